/*
 * Flattens a face's thirteen landmark groups into one interleaved x,y float array. The array
 * length is twice the total point count across all groups. It is then filled group by group in the
 * fixed order given by partIds, so each group lands at a predictable offset.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FacePoint;

import java.util.List;

public class FaceLandmarkUtils {
    public static float[] flattenLandmarks(CommonFaceBean faceBean) {
        // Each group is read with size(), so every one of these lists must be non-null here or a
        // NullPointerException is thrown before any copying starts.
        int ptNum = faceBean.faceOval.size() + faceBean.leftEyeBrowTop.size() + faceBean.leftEyeBrowBottom.size()
                + faceBean.rightEyeBrowTop.size() + faceBean.rightEyeBrowBottom.size()
                + faceBean.leftEye.size() + faceBean.rightEye.size()
                + faceBean.upperLipTop.size() + faceBean.upperLipBottom.size()
                + faceBean.lowLipTop.size() + faceBean.lowLipBottom.size()
                + faceBean.noseBridge.size() + faceBean.noseBottom.size();

        float[] vertexBuffer = new float[ptNum * 2];

        // Fill order: right eyebrow top and bottom, left eyebrow top and bottom, right eye, left
        // eye, nose bridge, nose bottom, the four lip groups, then face oval. Reordering this
        // shifts every point's position in the output.
        int[] partIds = {
                5, 6,
                3, 4,
                8, 7,
                13, 14,
                9, 10, 11, 12,
                2
        };

        // idx advances by two per point and ends at exactly ptNum * 2, because the same thirteen
        // groups are both counted and copied. For example, if the right eyebrow top has 5 points,
        // they fill indices 0 to 9, and the right eyebrow bottom starts at 10.
        int idx = 0;
        for (int partId : partIds) {
            List<FacePoint> subPart = null;
            switch (partId) {
                case 2:
                    subPart = faceBean.faceOval;
                    break;
                case 3:
                    subPart = faceBean.leftEyeBrowTop;
                    break;
                case 4:
                    subPart = faceBean.leftEyeBrowBottom;
                    break;
                case 5:
                    subPart = faceBean.rightEyeBrowTop;
                    break;
                case 6:
                    subPart = faceBean.rightEyeBrowBottom;
                    break;
                case 7:
                    subPart = faceBean.leftEye;
                    break;
                case 8:
                    subPart = faceBean.rightEye;
                    break;
                case 9:
                    subPart = faceBean.upperLipTop;
                    break;
                case 10:
                    subPart = faceBean.upperLipBottom;
                    break;
                case 11:
                    subPart = faceBean.lowLipTop;
                    break;
                case 12:
                    subPart = faceBean.lowLipBottom;
                    break;
                case 13:
                    subPart = faceBean.noseBridge;
                    break;
                case 14:
                    subPart = faceBean.noseBottom;
                    break;
            }

            // An id with no matching case leaves subPart null and contributes no points.
            if (subPart != null) {
                for (FacePoint pt : subPart) {
                    vertexBuffer[idx++] = pt.x;
                    vertexBuffer[idx++] = pt.y;
                }
            }
        }

        return vertexBuffer;
    }
}
