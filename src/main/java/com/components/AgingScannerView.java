package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceRectBean;

import defaultpackage.DensityUtils;
import defaultpackage.Logger;
import defaultpackage.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view that draws the source bitmap, with rounded corners and inset by margins, and puts a
 * gender label bitmap with the age as text above each face. On its first draw it may make itself
 * 20dp taller and draw again.
 */
public class AgingScannerView extends AppCompatImageView {
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private Bitmap maleBitmap;
    private Bitmap femaleBitmap;
    private int sideMargin;
    private int topMargin;
    private int bottomMargin;
    private Paint textPaint;
    private List<FaceRectBean> faceBeans;
    private int viewWidth;
    private int viewHeight;
    private boolean needsLayout = true; //Check if layout for male/female labels has not been set
    private boolean heightAdjusted = false; //Was height adjusted (if so, top margin must be considered)

    public AgingScannerView(Context context) {
        this(context, null);
    }

    public AgingScannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgingScannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources();
    }

    /**
     * Init resources
     */
    private void initResources() {

        //Load label images
        maleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
        femaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);

        // Margins are dp converted to pixels. Both drawing and layout use the same side, top and
        // bottom values, so they must stay in step.
        sideMargin = DensityUtils.dp(16.0F);
        topMargin = DensityUtils.dp(36.0F);
        bottomMargin = DensityUtils.dp(16.0F);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DensityUtils.dp(16.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
    }

    /**
     * Set source bitmap
     *
     * @param bitmap Source bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        //Round the corners of the source bitmap
        this.sourceBitmap = roundBitmap(bitmap, DensityUtils.dp(12.0F), 0);
    }

    /**
     * Set face beans
     *
     * @param faces Detected faces
     */
    public void setFaceBeans(List<FaceRectBean> faces) {
        // Kept by reference: layout writes the effect coordinates into these beans. After the
        // first layout this field points to a new, filtered list. Layout runs only once, so a list
        // set after the first draw is never laid out.
        this.faceBeans = faces;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setBitmap has produced a non-null bitmap.
        if (sourceBitmap != null) {
            //Get width and height of view
            if (viewWidth == 0) {
                viewWidth = getWidth();
            }
            if (viewHeight == 0) {
                viewHeight = getHeight();
                // After the view grew, the labels are laid out again over its new height.
                if (heightAdjusted) {
                    layoutFaces(sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
                }
            }

            //Check for layout
            if (needsLayout) {
                // Cleared first so the layout, sort and filtering run only once per view. A null or
                // empty faceBeans draws the photo without labels.
                needsLayout = false;

                //Layout gender male/female and age labels
                heightAdjusted = layoutFaces(sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
                //Sort by right coordinate
                sortFaces();
                //Omit overlapping faces
                omitOverlaps();

                //If height was adjusted, re layout over new height of view
                if (heightAdjusted) {
                    // The view grows by 20dp. This frame is skipped, and postInvalidate draws
                    // again once the new layout params apply, reading the new height.
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = getHeight() + DensityUtils.dp(20.0F);
                    setLayoutParams(lp);
                    viewHeight = 0;

                    postInvalidate();
                    return;
                }
            }

            Logger.d("sLog", "height " + viewHeight);

            //If height was adjusted, draw source bitmap with top margin, else with side margin all around
            RectF targetBitmapRectF = heightAdjusted ?
                    new RectF(sideMargin, topMargin, viewWidth - sideMargin, viewHeight - bottomMargin) :
                    new RectF(sideMargin, sideMargin, viewWidth - sideMargin, viewHeight - sideMargin);
            // A null source rect draws the whole bitmap stretched into the target rect, so the
            // aspect ratio is not kept.
            canvas.drawBitmap(sourceBitmap, null, targetBitmapRectF, null);

            //Draw labels
            drawLabels(canvas);
        }
    }

    /**
     * Get source bitmap with (Male/Female) and (Age) labels set on it
     *
     * @return Snapshot of the view
     */
    public Bitmap getResultBitmap() {
        // The snapshot is taken once from the drawing cache and reused until it is recycled.
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            setDrawingCacheEnabled(true);
            resultBitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);
        }

        return resultBitmap;
    }

    /**
     * On window detach, release resources
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap returned by getResultBitmap is recycled here as well, so callers must not use
        // it after detach. If rounding failed, sourceBitmap is the caller's own bitmap and gets
        // recycled too.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
    }

    /**
     * Sets male/female and age labels for faces
     *
     * @param originalImageWidth  Width of the source image
     * @param originalImageHeight Height of the source image
     * @param firstPass           True on the first pass, false when laying out again with the top margin
     * @return Is new height necessary
     */
    private boolean layoutFaces(int originalImageWidth, int originalImageHeight, boolean firstPass) {

        //Calculate scale from original size to size of view
        float scaleX;
        float scaleY;
        // The first pass maps into the rect inset by sideMargin on all sides. The second pass uses
        // topMargin and bottomMargin vertically, matching the two draw rects in onDraw. For
        // example, a 360px-wide view, a 16px margin and a 1000px-wide image give scaleX = 328 /
        // 1000 = 0.328.
        if (firstPass) {
            scaleX = (float) (getWidth() - sideMargin * 2) / sourceBitmap.getWidth();
            scaleY = (float) (getHeight() - sideMargin * 2) / sourceBitmap.getHeight();
        } else {
            scaleX = (float) (getWidth() - sideMargin * 2) / sourceBitmap.getWidth();
            scaleY = (float) (getHeight() - topMargin - bottomMargin) / sourceBitmap.getHeight();
        }

        if (faceBeans != null && !faceBeans.isEmpty()) {
            for (FaceRectBean faceBean : faceBeans) {

                //Scale scaleX and scaleY by face scale
                float faceScaleX = scaleX * faceBean.getScale();
                float faceScaleY = scaleY * faceBean.getScale();

                // The match against "male" ignores case. A null, empty or any other gender counts
                // as female.
                boolean isMale = TextUtils.equals(TextUtils.isEmpty(faceBean.getGender()) ? "" : faceBean.getGender().toLowerCase(), "male");
                int labelWidth = isMale ? maleBitmap.getWidth() : femaleBitmap.getWidth();
                int labelHeight = isMale ? maleBitmap.getHeight() : femaleBitmap.getHeight();
                // The label sits one third of the scaled face height above the face.
                float facePadding = faceBean.getHeight() * faceScaleY / 3f;

                //Center the effectLeft and effectRight to center of face
                float centerOfFace = (faceBean.getLeft() + faceBean.getWidth() / 2) * faceScaleX;
                float effectLeft = centerOfFace + sideMargin - (labelWidth / 2);
                float effectRight = centerOfFace + sideMargin + (labelWidth / 2);
                // Clamping keeps the label's full width inside the left edge.
                if (effectLeft < 0) {
                    effectLeft = 0;
                    effectRight = labelWidth;
                }
                // The right clamp uses the screen width, not the view width.
                if (effectRight > DensityUtils.screenWidth()) {
                    effectRight = DensityUtils.screenWidth();
                    effectLeft = effectRight - labelWidth;
                }

                //Place the label bottom above the face, offset by the margin
                float effectBottom = faceBean.getTop() * faceScaleY - facePadding + (firstPass ? bottomMargin : topMargin);
                float effectTop = effectBottom - labelHeight;

                //If top is negative on the first pass
                //Restart layout with top margin
                if (effectTop < 0) {
                    if (firstPass) {
                        Logger.d("AgingScannerViewLog", "out of top " + effectTop);
                        layoutFaces(originalImageWidth, originalImageHeight, false);
                        return true;
                    } else {
                        effectTop = 0;
                        effectBottom = effectTop + labelHeight;
                    }
                }

                //Set face dimensions
                faceBean.setEffectLeft(effectLeft);
                faceBean.setEffectTop(effectTop);
                faceBean.setEffectRight(effectRight);
                faceBean.setEffectBottom(effectBottom);
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Sort dimensions of faces by right coordinate
     */
    private void sortFaces() {
        sortFacesByRight();
    }

    /**
     * Omit overlapping faces
     */
    private void omitOverlaps() {
        if (faceBeans == null) {
            return;
        }

        //Omit overlapping faces
        for (int i = faceBeans.size() - 1; i > 0; i--) {
            // Walks from the end. Each face still kept marks the earlier faces it overlaps as
            // omitted.
            FaceRectBean faceToTest = faceBeans.get(i);
            if (!faceToTest.isOmitted()) {
                for (int j = i - 1; j >= 0; j--) {
                    FaceRectBean actual = faceBeans.get(j);
                    // Effect coordinates are truncated to int for the overlap test.
                    Rect rectToTest = new Rect((int) faceToTest.getEffectLeft(), (int) faceToTest.getEffectTop(), (int) faceToTest.getEffectRight(), (int) faceToTest.getEffectBottom());
                    Rect rectActual = new Rect((int) actual.getEffectLeft(), (int) actual.getEffectTop(), (int) actual.getEffectRight(), (int) actual.getEffectBottom());
                    if (NetworkUtils.isOverlapping(rectActual, rectToTest, 0.5f)) {
                        actual.setOmitted(true);
                    }
                }
            }
        }

        //Remove omitted
        List<FaceRectBean> validBeans = new ArrayList<>();
        // The omitted flag stays on the beans. Only this view's list drops them; the list passed
        // to setFaceBeans keeps every bean.
        for (FaceRectBean faceRectBean : faceBeans) {
            if (!faceRectBean.isOmitted()) {
                validBeans.add(faceRectBean);
            } else {
                Logger.d("sLog", "omit one");
            }
        }
        faceBeans = validBeans;
    }

    /**
     * Quick sort registered faces by right coordinate
     */
    private void sortFacesByRight() {
        // Sorts in descending order of effectRight. A null or empty list has nothing to sort.
        if (faceBeans == null || faceBeans.isEmpty()) {
            return;
        }
        int length = faceBeans.size();
        quickSortFaces(faceBeans, 0, length - 1);
    }

    /**
     * Quick sort faces
     *
     * @param list  List of faces
     * @param start Start index
     * @param end   End index
     */
    private void quickSortFaces(List<FaceRectBean> list, int start, int end) {

        // The pivot value is copied because swaps move bean contents, not list slots.
        float key = list.get(start).getEffectRight();
        int i = start;
        int j = end;

        while (i < j) {

            while ((i < j) && (key >= list.get(j).getEffectRight())) {
                j--;
            }
            if (i < j) {
                // swapBeans exchanges field values between the two objects. The list's references
                // stay in place.
                swapBeans(list.get(j), list.get(i));
            }

            while ((i < j) && (list.get(i).getEffectRight() >= key)) {
                i++;
            }
            if (i < j) {
                swapBeans(list.get(j), list.get(i));
            }
        }

        // The loop ends with i == j on the pivot, so i - 1 and j + 1 bound the two partitions.
        i--;
        j++;

        if (i > start) {
            quickSortFaces(list, start, i);
        }
        if (j < end) {
            quickSortFaces(list, j, end);
        }
    }

    /**
     * Swap two face beans
     *
     * @param beanA First bean
     * @param beanB Second bean
     */
    private void swapBeans(FaceRectBean beanA, FaceRectBean beanB) {

        // A's values are saved first because A is overwritten before B receives them. Fields not
        // listed here, such as the omitted flag and scale, stay with their object.
        int ageStored = beanA.getAge();
        String genderStored = beanA.getGender();
        int leftStored = beanA.getLeft();
        int topStored = beanA.getTop();
        int widthStored = beanA.getWidth();
        int heightStored = beanA.getHeight();
        float effectLeftStored = beanA.getEffectLeft();
        float effectTopStored = beanA.getEffectTop();
        float effectRightStored = beanA.getEffectRight();
        float effectBottomStored = beanA.getEffectBottom();

        beanA.setAge(beanB.getAge());
        beanA.setGender(beanB.getGender());
        beanA.setLeft(beanB.getLeft());
        beanA.setTop(beanB.getTop());
        beanA.setWidth(beanB.getWidth());
        beanA.setHeight(beanB.getHeight());
        beanA.setEffectLeft(beanB.getEffectLeft());
        beanA.setEffectTop(beanB.getEffectTop());
        beanA.setEffectRight(beanB.getEffectRight());
        beanA.setEffectBottom(beanB.getEffectBottom());

        beanB.setAge(ageStored);
        beanB.setGender(genderStored);
        beanB.setLeft(leftStored);
        beanB.setTop(topStored);
        beanB.setWidth(widthStored);
        beanB.setHeight(heightStored);
        beanB.setEffectLeft(effectLeftStored);
        beanB.setEffectTop(effectTopStored);
        beanB.setEffectRight(effectRightStored);
        beanB.setEffectBottom(effectBottomStored);
    }

    /**
     * Draw labels of Male/Female and age to male or female faces
     *
     * @param canvas Draw to canvas
     */
    private void drawLabels(Canvas canvas) {

        if (faceBeans != null && !faceBeans.isEmpty()) {
            for (FaceRectBean faceBean : faceBeans) {

                //Boolean to check if face is male or female
                boolean isMale = TextUtils.equals(TextUtils.isEmpty(faceBean.getGender()) ? "" : faceBean.getGender().toLowerCase(), "male");
                int labelWidth;

                //Get destination rect of male/female label
                RectF targetRectF = new RectF(faceBean.getEffectLeft(), faceBean.getEffectTop(),
                        faceBean.getEffectRight(), faceBean.getEffectBottom());

                //Draw image of male or female label
                if (isMale) {
                    canvas.drawBitmap(maleBitmap, null, targetRectF, null);
                    labelWidth = maleBitmap.getWidth();
                } else {
                    canvas.drawBitmap(femaleBitmap, null, targetRectF, null);
                    labelWidth = femaleBitmap.getWidth();
                }

                //Get paint centers
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                float baseLineY = (bottom - top) / 2 - bottom;
                Logger.i("tests", "bottem:" + bottom + ", top:" + top + ", distance:" + baseLineY);

                //Set center of text
                float originalCenterY = (faceBean.getEffectTop() + faceBean.getEffectBottom()) / 2;

                // The text is shifted right by a sixth of the label width. For example, a 90px
                // label gives 15px.
                float offsetX = labelWidth / 6f;
                float originalCenterX = (faceBean.getEffectLeft() + faceBean.getEffectRight()) / 2 + offsetX;

                //Draw text age over face in labels
                canvas.drawText("" + faceBean.getAge(), originalCenterX, originalCenterY + baseLineY, textPaint);
            }
        } else {
            return;
        }
    }

    /**
     * Round bitmap by given radius
     *
     * @param bitmap      Source bitmap
     * @param radius      Radius
     * @param borderWidth Border width (not applied)
     * @return Bitmap
     */
    private Bitmap roundBitmap(Bitmap bitmap, int radius, int borderWidth) {

        // Any exception returns the input unchanged. A null bitmap throws here, so setBitmap(null)
        // leaves sourceBitmap null.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // ARGB_8888 keeps the alpha needed for transparent corners.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = Color.BLACK;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The opaque rounded rect acts as a mask; only its alpha matters under SRC_IN.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // SRC_IN keeps source pixels only where the mask is opaque, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception ex) {
            return bitmap;
        }
    }
}
