package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.request.BabyReportRequest;
import com.evvemex.camera.bean.request.BeautyRequest;
import com.evvemex.camera.bean.request.ClothingRequest;
import com.evvemex.camera.bean.request.DetectAgeCoordinateRequest;
import com.evvemex.camera.bean.request.DetectFaceRequest;
import com.evvemex.camera.bean.request.ForeignRequest;
import com.evvemex.camera.bean.request.GenderSwapReportRequest;
import com.evvemex.camera.bean.request.KidFaceRequest;
import com.evvemex.camera.bean.request.OldStyleRequest;
import com.evvemex.camera.bean.request.PastAndPresentRequest;
import com.evvemex.camera.bean.request.PreviousLifeRequest;
import com.evvemex.camera.bean.response.ClothingResponse;
import com.evvemex.camera.bean.response.ForeignResponse;
import com.evvemex.camera.bean.response.PastAndPresentResponse;
import com.evvemex.camera.bean.response.PreviousLifeResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Each method binds one endpoint path, given in its annotation, to a typed BaseResponse payload.
 * Suffixed paths are separate endpoints from the bare ones: /facesecret/previousLife and
 * /facesecret/previousLife/v2 take different request and response types, so keep each pairing
 * intact when editing.
 */
public interface FaceSecretApi {

    //照片内容是否合格
    @czd(WWwWWWWW = "/facesecret/check/v4")
    ceu<BaseResponse<JsonObject>> checkFace(@cyp DetectFaceRequest requestBody);

    //未来宝宝
    @czd(WWwWWWWW = "/facesecret/baby")
    ceu<BaseResponse<BabyPredictResultBean.BabyBean>> predictBaby(@cyp BabyReportRequest requestBody);

    //性别转换
    @czd(WWwWWWWW = "/facesecret/changeSex")
    ceu<BaseResponse<String>> changeSex(@cyp GenderSwapReportRequest requestBody);

    //变新衣
    @czd(WWwWWWWW = "/facesecret/changeClothes")
    ceu<BaseResponse<ClothingResponse>> changeClothes(@cyp ClothingRequest requestBody);

    /**
     * The payload is a bare String, as with changeSex and ancientCostume, so callers get no
     * structured fields back.
     */
    @czd(WWwWWWWW = "/facesecret/faceCamKidFace")
    ceu<BaseResponse<String>> kidFace(@cyp KidFaceRequest requestBody);

    //前世今生
    @czd(WWwWWWWW = "/facesecret/previousLife/v2")
    ceu<BaseResponse<PastAndPresentResponse>> pastAndPresentLife(@cyp PastAndPresentRequest requestBody);

    //返回年龄和坐标
    @czd(WWwWWWWW = "/facesecret/getAgeAndCoordinate")
    ceu<BaseResponse<List<JsonObject>>> getAgeAndCoordinate(@cyp DetectAgeCoordinateRequest requestBody);

    //美化
    @czd(WWwWWWWW = "/facesecret/beauty/v2")
    ceu<BaseResponse<JsonArray>> beautify(@cyp BeautyRequest requestBody);

    //变外国人
    @czd(WWwWWWWW = "/facesecret/foreign")
    ceu<BaseResponse<ForeignResponse>> foreignStyle(@cyp ForeignRequest requestBody);

    //古装换脸
    @czd(WWwWWWWW = "/facesecret/ancientCostume")
    ceu<BaseResponse<String>> ancientCostume(@cyp OldStyleRequest requestBody);

    //前世分析 & 今生轨迹
    @czd(WWwWWWWW = "/facesecret/previousLife")
    ceu<BaseResponse<PreviousLifeResponse>> previousLife(@cyp PreviousLifeRequest requestBody);

}
