/*
 * Builds the face beans for the report screens from three kinds of input. A locally detected face
 * has only a bounding box, so its landmarks are laid out at fixed fractions of that box. A scanned
 * face already has landmarks, which are only rescaled to the photo's pixels. A scan result becomes
 * a result bean with sex, ethnicity and photo list.
 */
package defaultpackage;

import android.graphics.Rect;
import android.text.TextUtils;

import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FacePoint;
import com.evvemex.camera.bean.face.ScanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns face scan results into the beans the report screens work with.
 */
public class ScanResultBuilder {

    /**
     * The landmarks of a locally detected face, which has only its box: an oval through the box,
     * and brows, eyes, nose and lips at the usual proportions of a face.
     */
    public static CommonFaceBean build(FaceInfo faceInfo) {
        Rect box = faceInfo.getBoundingBox();
        CommonFaceBean bean = new CommonFaceBean();
        float cx = box.exactCenterX();
        float cy = box.exactCenterY();
        float rx = box.width() / 2f;
        float ry = box.height() / 2f;
        // Places 36 points at 10 degree steps, starting at the box's right edge. In a 100 x 200
        // box at 0,0 the center is 50,100, point 0 is 100,100 and point 9 is 50,200, since y grows
        // downward.
        for (int i = 0; i < 36; i++) {
            double a = Math.PI * 2 * i / 36;
            bean.faceOval.add(new FacePoint((float) (cx + rx * Math.cos(a)), (float) (cy + ry * Math.sin(a))));
        }
        line(bean.leftEyeBrowTop, box, 0.15f, 0.42f, 0.30f);
        line(bean.leftEyeBrowBottom, box, 0.15f, 0.42f, 0.33f);
        line(bean.rightEyeBrowTop, box, 0.58f, 0.85f, 0.30f);
        line(bean.rightEyeBrowBottom, box, 0.58f, 0.85f, 0.33f);
        line(bean.leftEye, box, 0.20f, 0.40f, 0.42f);
        line(bean.rightEye, box, 0.60f, 0.80f, 0.42f);
        line(bean.noseBridge, box, 0.50f, 0.50f, 0.45f);
        line(bean.noseBottom, box, 0.42f, 0.58f, 0.62f);
        line(bean.upperLipTop, box, 0.35f, 0.65f, 0.72f);
        line(bean.upperLipBottom, box, 0.37f, 0.63f, 0.75f);
        line(bean.lowLipTop, box, 0.37f, 0.63f, 0.76f);
        line(bean.lowLipBottom, box, 0.35f, 0.65f, 0.80f);
        return bean;
    }

    /**
     * Adds five points, evenly spaced from fromX to toX of the box width, at height y of the box.
     * In a 100 x 200 box at 0,0 the left eye (0.20 to 0.40 at 0.42) gets x 20, 25, 30, 35, 40 at y
     * 84. When fromX equals toX, as for the nose bridge, all five points fall on one spot.
     */
    private static void line(List<FacePoint> points, Rect box, float fromX, float toX, float y) {
        for (int i = 0; i < 5; i++) {
            float fx = fromX + (toX - fromX) * i / 4f;
            points.add(new FacePoint(box.left + box.width() * fx, box.top + box.height() * y));
        }
    }

    /**
     * The landmarks of a scanned face in the photo's own pixels: the scan's points divided by the
     * scale the photo was scanned at. The head roll needs no change, since it is measured on the
     * same picture.
     */
    public static CommonFaceBean build(CommonFaceBean contour, float roll, float scaleX, float scaleY) {
        CommonFaceBean bean = new CommonFaceBean();
        if (contour == null) {
            return bean;
        }
        // A zero or negative scale is taken as 1, so the points are copied unchanged instead of
        // being divided by zero.
        float sx = scaleX > 0 ? scaleX : 1f;
        float sy = scaleY > 0 ? scaleY : 1f;
        copy(contour.faceOval, bean.faceOval, sx, sy);
        copy(contour.leftEyeBrowTop, bean.leftEyeBrowTop, sx, sy);
        copy(contour.leftEyeBrowBottom, bean.leftEyeBrowBottom, sx, sy);
        copy(contour.rightEyeBrowTop, bean.rightEyeBrowTop, sx, sy);
        copy(contour.rightEyeBrowBottom, bean.rightEyeBrowBottom, sx, sy);
        copy(contour.leftEye, bean.leftEye, sx, sy);
        copy(contour.rightEye, bean.rightEye, sx, sy);
        copy(contour.upperLipTop, bean.upperLipTop, sx, sy);
        copy(contour.upperLipBottom, bean.upperLipBottom, sx, sy);
        copy(contour.lowLipTop, bean.lowLipTop, sx, sy);
        copy(contour.lowLipBottom, bean.lowLipBottom, sx, sy);
        copy(contour.noseBridge, bean.noseBridge, sx, sy);
        copy(contour.noseBottom, bean.noseBottom, sx, sy);
        return bean;
    }

    private static void copy(List<FacePoint> from, List<FacePoint> to, float sx, float sy) {
        // A missing list is skipped, leaving that feature empty in the result.
        if (from != null) {
            for (FacePoint p : from) {
                // For a photo scanned at half size (scale 0.5), a point at 200,100 becomes
                // 400,200.
                to.add(new FacePoint(p.x / sx, p.y / sy));
            }
        }
    }

    /**
     * The result of a scanned face: sex 0 for "Male" and 1 otherwise, its ethnicity, and the
     * scanned photos when the scan info is given.
     */
    public static AgeCameraResultBean build(AgeCameraFaceBean face, ScanInfo scanInfo) {
        AgeCameraResultBean bean = new AgeCameraResultBean();
        // TextUtils.equals accepts null, so a face without a gender gets 1, as does any value
        // other than exactly "Male".
        bean.sex = TextUtils.equals("Male", face.getGender()) ? 0 : 1;
        bean.ethnicity = face.getEthnicity();
        if (scanInfo != null) {
            // The list is copied, so later changes to the scan info's list do not reach the bean.
            bean.setImgList(new ArrayList<>(scanInfo.getImgList()));
        }
        return bean;
    }
}
