/*
 * Holds on a singleton the hair picture, its eyebrow anchors, the user's photo and the views, all
 * set by callers before getHairBounds runs. getHairBounds finds the face's two eyebrow centres in
 * photo pixels and converts them to container pixels by the container-to-photo width ratio. It
 * then scales the hair so its anchor distance matches theirs and places it so the anchors'
 * midpoint lands on the brows' midpoint.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.FacePoint;

import java.util.List;

/**
 * Fits the chosen hair picture to a face: the hair's two eyebrow anchors (in the hair picture's
 * pixels) are laid on the face's eyebrows, scaled to their distance, in the coordinates of the
 * container that shows the user's photo across its width.
 */
public class HairStyleManager {
    private static final HairStyleManager INSTANCE = new HairStyleManager();

    private boolean male;
    private int leftEyebrowX;
    private int leftEyebrowY;
    private int rightEyebrowX;
    private int rightEyebrowY;
    private Bitmap hairBitmap;
    private Bitmap faceBitmap;
    private View containerView;
    private ImageView userImageView;

    public static HairStyleManager getInstance() {
        return INSTANCE;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public boolean isMale() {
        return male;
    }

    public void setEyebrowPoints(int leftX, int leftY, int rightX, int rightY) {
        leftEyebrowX = leftX;
        leftEyebrowY = leftY;
        rightEyebrowX = rightX;
        rightEyebrowY = rightY;
    }

    public void setHairBitmap(Bitmap hairBitmap) {
        this.hairBitmap = hairBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public void setUserImageView(ImageView userImageView) {
        this.userImageView = userImageView;
    }

    /**
     * Returns the hair view's width and height and the negated left and top of its place in the
     * container.
     */
    public int[] getHairBounds(FaceDetectBeanV4 face) {
        // Falls back to the layout params before the view has been laid out.
        int containerWidth = containerView.getWidth() > 0 ? containerView.getWidth() : containerView.getLayoutParams().width;
        // k maps photo pixels to container pixels; with no usable photo it is 1.
        float k = faceBitmap != null && faceBitmap.getWidth() > 0 ? (float) containerWidth / faceBitmap.getWidth() : 1f;
        PointF[] brows = findBrows(face.getLandMark());
        if (brows == null) {
            int height = containerView.getHeight() > 0 ? containerView.getHeight() : containerView.getLayoutParams().height;
            // With no landmarks, the brows go 35% and 65% across and 40% down the container,
            // divided by k so that the later multiplication by k returns them to container pixels.
            brows = new PointF[]{new PointF(containerWidth * 0.35f / k, height * 0.4f / k), new PointF(containerWidth * 0.65f / k, height * 0.4f / k)};
        }
        float faceDistance = distance(brows[0].x, brows[0].y, brows[1].x, brows[1].y) * k;
        // The floor of 1 keeps the division below finite when both anchors coincide.
        float hairDistance = Math.max(1f, distance(leftEyebrowX, leftEyebrowY, rightEyebrowX, rightEyebrowY));
        float s = faceDistance / hairDistance;
        int width = Math.max(1, Math.round(hairBitmap.getWidth() * s));
        int height = Math.max(1, Math.round(hairBitmap.getHeight() * s));
        // Example: container 1080 wide and photo 720 (k = 1.5), brows at (300,400) and (420,400),
        // anchors at (100,200) and (190,200). The face distance is 180 and the hair distance 90,
        // so s = 2. A 300x400 hair becomes 600x800 with left 540 - 290 = 250 and top 600 - 400 =
        // 200, returned as {600, 800, -250, -200}.
        float left = (brows[0].x + brows[1].x) / 2 * k - (leftEyebrowX + rightEyebrowX) / 2f * s;
        float top = (brows[0].y + brows[1].y) / 2 * k - (leftEyebrowY + rightEyebrowY) / 2f * s;
        return new int[]{width, height, -Math.round(left), -Math.round(top)};
    }

    /** The two eyebrow centres, left then right; from the face box when the brows are missing. */
    private static PointF[] findBrows(CommonFaceBean landmark) {
        if (landmark == null) {
            return null;
        }
        PointF left = centre(landmark.leftEyeBrowTop);
        PointF right = centre(landmark.rightEyeBrowTop);
        if (left != null && right != null) {
            // Ordered by x, so index 0 is always the one further left.
            return left.x <= right.x ? new PointF[]{left, right} : new PointF[]{right, left};
        }
        if (landmark.faceOval == null || landmark.faceOval.isEmpty()) {
            return null;
        }
        RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (FacePoint p : landmark.faceOval) {
            box.union(p.x, p.y);
        }
        // Brows are guessed from the oval's box: 30% down, at 30% and 70% across.
        float y = box.top + box.height() * 0.3f;
        return new PointF[]{new PointF(box.left + box.width() * 0.3f, y), new PointF(box.left + box.width() * 0.7f, y)};
    }

    private static PointF centre(List<FacePoint> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        float x = 0;
        float y = 0;
        for (FacePoint p : points) {
            x += p.x;
            y += p.y;
        }
        return new PointF(x / points.size(), y / points.size());
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
