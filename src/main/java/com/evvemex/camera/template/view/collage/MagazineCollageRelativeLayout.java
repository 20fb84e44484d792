/*
 * applyTemplate and setSourceBitmaps both rebuild one child view per slot. The slots come from the
 * mask's transparent areas, or from an even grid when there is no mask. onLayout fits a content
 * rectangle of the collage's ratio into the view and places each child from its fractional slot.
 * dispatchDraw then paints the mask and a progress bar over the children, and getCollageBitmap
 * repeats the same drawing at a fixed output width. Every touch is handled here. A tap selects a
 * slot or finishes a pending swap, and a long press hands the drag to the exchange listener, which
 * must later call onCoverDismissed. Photo changes are reported to the host when its context
 * implements EditCallback.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.evvemex.camera.template.bean.MagazineBean;

import defaultpackage.CollageItem;
import defaultpackage.EditCallback;
import defaultpackage.ViewRectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays the photos into a template. The template's mask is drawn over the photos; its fully
 * transparent areas are the photo slots, one photo each in reading order. Tapping a slot selects
 * it; a long press drags its photo onto another slot to swap them.
 */
public class MagazineCollageRelativeLayout extends RelativeLayout {

    public interface OnBitmapExchangeListener {
        void onDragStart(CollageItem view, MagazineChildRectfView childView, float x, float y);

        void onDragStartWithOffset(CollageItem view, MagazineChildRectfView childView, float x, float y, float offsetX, float offsetY);

        void onDragMove(float x, float y);

        void onDragEnd();

        void onDragRestore();
    }

    public interface OnOperationListener {
        void onItemClick(CollageItem view);

        void onChildClick(MagazineChildRectfView view);

        void closePopMenu();
    }

    /** The saved picture's width in pixels. */
    private static final int OUTPUT_WIDTH = 1080;
    /** Transparent areas smaller than this share of the mask are not slots. */
    private static final float MIN_SLOT_AREA = 0.01f;

    /**
     * In slot order; child i starts with sourceBitmaps entry i, and swaps keep the two lists in
     * step.
     */
    private final List<MagazineChildRectfView> children = new ArrayList<>();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint progressPaint = new Paint();
    private final RectF content = new RectF();
    /**
     * The caller's own list, reordered in place whenever two slots swap.
     */
    private ArrayList<Bitmap> sourceBitmaps = new ArrayList<>();
    /**
     * Empty when there is no mask, in which case buildChildren uses gridSlots instead.
     */
    private List<RectF> slots = new ArrayList<>();
    private Bitmap maskBitmap;
    /**
     * Stays 0 until a template is applied, and contentRatio then falls back to the first photo.
     */
    private float ratio;
    private MagazineBean magazineBean;
    /**
     * The bar shows only for values 1 to 99, so -1, 0 and 100 all hide it.
     */
    private int progress = -1;

    private OnBitmapExchangeListener exchangeListener;
    private OnOperationListener operationListener;
    private MagazineChildRectfView selected;
    /**
     * The slot under the finger from ACTION_DOWN until the gesture ends.
     */
    private MagazineChildRectfView touched;
    /**
     * The slot hidden during a drag; it stays hidden until onCoverDismissed.
     */
    private MagazineChildRectfView dragged;
    /**
     * Set by startSwap and used up by the next tap on a slot.
     */
    private boolean swapping;
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;
    /**
     * Posted on ACTION_DOWN over a slot. It is removed on ACTION_UP, on ACTION_CANCEL, or once the
     * finger moves past touchSlop.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public MagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressPaint.setColor(Color.rgb(0xFF, 0x5A, 0x5F));
    }

    public void setOnBitmapExchangeListener(OnBitmapExchangeListener listener) {
        exchangeListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        operationListener = listener;
    }

    /**
     * The photos to lay out, in slot order. The list is kept, not copied: swaps change its order.
     */
    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        // Null is replaced by a new empty list.
        sourceBitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        buildChildren();
    }

    /**
     * Shows a template: its mask (a Bitmap, or null for a plain grid), the mask's width/height ratio
     * and its row.
     */
    public void applyTemplate(float ratio, int position, Object mask, MagazineBean bean) {
        // A mask that is not a Bitmap counts as no mask, so the photos are laid out in a grid.
        maskBitmap = mask instanceof Bitmap ? (Bitmap) mask : null;
        this.ratio = ratio;
        magazineBean = bean;
        slots = maskBitmap != null ? findSlots(maskBitmap) : new ArrayList<RectF>();
        buildChildren();
        // A new template changes the picture, so the host is told of the edit.
        notifyAdjusted();
    }

    public MagazineBean getMagazineBean() {
        return magazineBean;
    }

    public int getSlotCount() {
        return children.size();
    }

    public MagazineChildRectfView getSlotView(int index) {
        return children.get(index);
    }

    private void buildChildren() {
        // Only the old slot views are removed; any other children of this layout stay.
        for (MagazineChildRectfView child : children) {
            removeView(child);
        }
        children.clear();
        // The selected view has just been removed, so the selection is dropped.
        selected = null;
        List<RectF> layout = slots.isEmpty() ? gridSlots(sourceBitmaps.size()) : slots;
        // Photos or slots beyond the shorter list are left out: 3 slots and 5 photos give 3
        // children. The grid is sized to the photo count, so without a mask every photo gets a
        // slot.
        int count = Math.min(layout.size(), sourceBitmaps.size());
        for (int i = 0; i < count; i++) {
            MagazineChildRectfView child = new MagazineChildRectfView(getContext());
            child.setSlot(layout.get(i));
            child.setBitmap(sourceBitmaps.get(i));
            children.add(child);
            addView(child);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Equal cells, as near to square as the count allows.
     */
    static List<RectF> gridSlots(int count) {
        List<RectF> result = new ArrayList<>();
        if (count <= 0) {
            return result;
        }
        // For 5 photos: cols = ceil(2.24) = 3 and rows = ceil(5 / 3) = 2. Cell 4 is row 1, column
        // 1, giving (0.343, 0.51, 0.657, 0.99), and the last row's third cell stays empty.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) cols);
        // Each cell is inset by 0.01 on every side, so neighbours are 0.02 apart and the outer
        // edges 0.01 in.
        float gap = 0.01f;
        for (int i = 0; i < count; i++) {
            int r = i / cols;
            int c = i % cols;
            result.add(new RectF(c / (float) cols + gap, r / (float) rows + gap,
                    (c + 1) / (float) cols - gap, (r + 1) / (float) rows - gap));
        }
        return result;
    }

    /**
     * The mask's fully transparent areas, as fractions of its size, top to bottom then left to
     * right.
     */
    static List<RectF> findSlots(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        // The mask is sampled on a coarse grid of about 80 cells across its shorter side. A
        // 1080x1920 mask gives step 13 and a 84x148 grid.
        int step = Math.max(1, Math.min(w, h) / 80);
        int gw = (w + step - 1) / step;
        int gh = (h + step - 1) / step;
        boolean[] clear = new boolean[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                // Only the top-left pixel of each cell is read, clamped to the last row and
                // column. A cell counts as clear only when that pixel's alpha is exactly 0.
                clear[y * gw + x] = Color.alpha(mask.getPixel(Math.min(w - 1, x * step), Math.min(h - 1, y * step))) == 0;
            }
        }
        List<RectF> result = new ArrayList<>();
        boolean[] seen = new boolean[clear.length];
        // Cells are marked seen when they are queued, so each enters the queue at most once and
        // the array never overflows.
        int[] queue = new int[clear.length];
        for (int start = 0; start < clear.length; start++) {
            if (!clear[start] || seen[start]) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minX = gw, minY = gh, maxX = -1, maxY = -1;
            while (head < tail) {
                int cell = queue[head++];
                int cx = cell % gw;
                int cy = cell / gw;
                minX = Math.min(minX, cx);
                maxX = Math.max(maxX, cx);
                minY = Math.min(minY, cy);
                maxY = Math.max(maxY, cy);
                // -1 marks a neighbour outside the grid, so the search does not wrap from one
                // row's end to the next row's start.
                int[] next = {cx > 0 ? cell - 1 : -1, cx < gw - 1 ? cell + 1 : -1, cy > 0 ? cell - gw : -1, cy < gh - 1 ? cell + gw : -1};
                for (int n : next) {
                    if (n >= 0 && clear[n] && !seen[n]) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            // tail counts the cells in the area. On a 84x148 grid of 12432 cells, an area needs at
            // least 124.32 cells, which drops small holes.
            if (tail >= MIN_SLOT_AREA * clear.length) {
                // The area's bounding box becomes fractions of the mask. For a 1080-wide mask,
                // maxX 83 gives 84 * 13 = 1092, which is capped at 1080, so the right edge is 1.0.
                // A hole that is not rectangular still gets its whole bounding box, and the mask
                // covers the rest.
                result.add(new RectF(minX * step / (float) w, minY * step / (float) h,
                        Math.min(w, (maxX + 1) * step) / (float) w, Math.min(h, (maxY + 1) * step) / (float) h));
            }
        }
        // Tops within 0.01 of each other count as one row and are ordered by left; otherwise the
        // higher slot comes first.
        Collections.sort(result, (a, b) -> Math.abs(a.top - b.top) > 0.01f ? Float.compare(a.top, b.top) : Float.compare(a.left, b.left));
        return result;
    }

    /**
     * The collage's own width/height ratio: the mask's, else the first photo's.
     */
    private float contentRatio() {
        // Zero, negative, NaN and infinite ratios are all rejected.
        if (ratio > 0 && !Float.isNaN(ratio) && !Float.isInfinite(ratio)) {
            return ratio;
        }
        if (!sourceBitmaps.isEmpty() && sourceBitmaps.get(0) != null && sourceBitmaps.get(0).getHeight() > 0) {
            return sourceBitmaps.get(0).getWidth() / (float) sourceBitmaps.get(0).getHeight();
        }
        return 1f;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float fit = contentRatio();
        float cw = width;
        // Fits the ratio inside the view. In 1080x1500 with fit 0.75, ch is 1440 and the content
        // is centred at top 30. In 1080x1200, ch would be 1440, so it becomes 1200 and cw 900,
        // with left 90.
        float ch = width / fit;
        if (ch > height) {
            ch = height;
            cw = height * fit;
        }
        content.set((width - cw) / 2, (height - ch) / 2, (width + cw) / 2, (height + ch) / 2);
        for (MagazineChildRectfView child : children) {
            RectF s = child.getSlot();
            // The base RelativeLayout layout is not run, so slot views are positioned only here.
            int left = Math.round(content.left + s.left * cw);
            int top = Math.round(content.top + s.top * ch);
            int right = Math.round(content.left + s.right * cw);
            int bottom = Math.round(content.top + s.bottom * ch);
            // Measuring at the exact slot size makes each child's measured size match the bounds
            // given next.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask covers them and photos show only through its
        // transparent areas.
        super.dispatchDraw(canvas);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, null, content, maskPaint);
        }
        if (progress > 0 && progress < 100) {
            // The bar is 6 px tall along the content's top edge; at 50 on 900 px of content it is
            // 450 px long.
            canvas.drawRect(content.left, content.top, content.left + content.width() * progress / 100f, content.top + 6, progressPaint);
        }
    }

    /**
     * The collage as a picture OUTPUT_WIDTH wide: photos, then the mask over them.
     */
    public Bitmap getCollageBitmap() {
        float fit = contentRatio();
        int width = OUTPUT_WIDTH;
        // At fit 0.75 the picture is 1080x1440.
        int height = Math.max(1, Math.round(OUTPUT_WIDTH / fit));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White shows wherever no photo covers the picture and the mask is clear.
        canvas.drawColor(Color.WHITE);
        for (MagazineChildRectfView child : children) {
            RectF s = child.getSlot();
            // The slots are fractions, so the saved picture matches the screen's layout whatever
            // the view's size.
            child.drawPhoto(canvas, new RectF(s.left * width, s.top * height, s.right * width, s.bottom * height));
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, width, height), maskPaint);
        }
        return result;
    }

    public RectF getViewRect() {
        return ViewRectUtil.getViewRect(this);
    }

    public boolean isInOperation() {
        return swapping || dragging;
    }

    public void clearSelection() {
        swapping = false;
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = null;
    }

    /**
     * The next tap on another slot swaps its photo with the selected one.
     */
    public void startSwap() {
        // Has no effect without a selected slot.
        swapping = selected != null;
    }

    public void rotate(int degrees) {
        if (selected != null) {
            selected.rotate(degrees);
            notifyAdjusted();
        }
    }

    public void flip(boolean horizontal) {
        if (selected != null) {
            selected.flip(horizontal);
            notifyAdjusted();
        }
    }

    /**
     * Puts the bitmap into the selected slot; returns the slot's index, or -1 without a selection.
     */
    public int replaceSelectedBitmap(Bitmap bitmap) {
        if (selected == null) {
            return -1;
        }
        // The new photo starts with no rotation, mirror or flip.
        selected.copyPhoto(bitmap, 0, false, false);
        notifyAdjusted();
        // The index matches the slot's place in children.
        return children.indexOf(selected);
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
        for (MagazineChildRectfView child : children) {
            child.invalidate();
        }
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void onCoverDismissed() {
        if (dragged != null) {
            // The host calls this when the cover is gone, which ends the drag and shows the hidden
            // slot again.
            dragged.setVisibility(VISIBLE);
            dragged = null;
        }
        dragging = false;
    }

    public void release() {
        // Cancels a pending long press. Bitmaps are only dropped, not recycled.
        removeCallbacks(longPress);
        for (MagazineChildRectfView child : children) {
            child.setBitmap(null);
        }
        maskBitmap = null;
    }

    private void swap(MagazineChildRectfView a, MagazineChildRectfView b) {
        // a's photo and its turns are saved before b's overwrite them.
        Bitmap bitmap = a.getBitmap();
        int rotation = a.getPhotoRotation();
        boolean mirrored = a.isMirrored();
        boolean flipped = a.isFlipped();
        a.copyPhoto(b.getBitmap(), b.getPhotoRotation(), b.isMirrored(), b.isFlipped());
        b.copyPhoto(bitmap, rotation, mirrored, flipped);
        int i = children.indexOf(a);
        int j = children.indexOf(b);
        // Swapping the same positions in sourceBitmaps keeps the new order if buildChildren runs
        // again.
        if (i >= 0 && j >= 0 && i < sourceBitmaps.size() && j < sourceBitmaps.size()) {
            Collections.swap(sourceBitmaps, i, j);
        }
        notifyAdjusted();
    }

    private void notifyAdjusted() {
        // A host that doesn't implement EditCallback gets no notice.
        if (getContext() instanceof EditCallback) {
            ((EditCallback) getContext()).onAdjust(false);
        }
    }

    private MagazineChildRectfView childAt(float x, float y) {
        for (MagazineChildRectfView child : children) {
            // Right and bottom edges are exclusive, so a point on a shared edge belongs to one
            // slot, the first in list order.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void select(MagazineChildRectfView child) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = child;
        child.setSelected(true);
    }

    private void startDrag() {
        // A drag needs a touched slot, a listener, and at least two slots to swap with.
        if (touched == null || exchangeListener == null || children.size() < 2) {
            return;
        }
        dragging = true;
        dragged = touched;
        // No CollageItem exists here, so the listener gets null for it.
        exchangeListener.onDragStart(null, touched, downX, downY);
        // The original is hidden, so only the cover shows the photo while it moves.
        touched.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is taken here, so the slot views never get touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touched = childAt(x, y);
                if (touched != null) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // dragging is only set in startDrag when a listener exists.
                    exchangeListener.onDragMove(x, y);
                } else if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    // Moving past the slop cancels the drag only. The release still counts as a
                    // tap on the slot under the finger at that point.
                    removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    MagazineChildRectfView target = childAt(x, y);
                    // A drop outside any slot or back on the same slot puts the photo back.
                    // dragging stays set until onCoverDismissed.
                    if (target != null && target != dragged) {
                        swap(dragged, target);
                        exchangeListener.onDragEnd();
                    } else {
                        exchangeListener.onDragRestore();
                    }
                } else {
                    onTap(childAt(x, y));
                }
                touched = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    // A cancelled gesture during a drag puts the photo back.
                    exchangeListener.onDragRestore();
                }
                touched = null;
                return true;
            default:
                return true;
        }
    }

    private void onTap(MagazineChildRectfView child) {
        if (child == null) {
            // A tap outside every slot clears the selection and the swap mode.
            clearSelection();
            if (operationListener != null) {
                operationListener.closePopMenu();
            }
            return;
        }
        // In swap mode, a tap on another slot trades photos with the selected one and then clears
        // the selection.
        if (swapping && selected != null && child != selected) {
            swap(selected, child);
            clearSelection();
            if (operationListener != null) {
                operationListener.closePopMenu();
            }
            return;
        }
        // Any other tap leaves swap mode and selects the slot; tapping the selected slot again
        // keeps it selected.
        swapping = false;
        select(child);
        if (operationListener != null) {
            operationListener.onChildClick(child);
        }
    }
}
