/*
 * Declares the face-processing server endpoints as a Retrofit service interface, and
 * ApiHelper.getApiService creates the implementation. Each method POSTs its request bean as the
 * body and returns an RxJava Observable of BaseResponse wrapping the payload type. Some payloads
 * are typed beans, some are plain Strings, and some are raw Gson JsonObject or JsonArray trees
 * that callers must pick apart themselves.
 */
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

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every path starts with "/", so Retrofit resolves it from the host root and drops any path
 * segment in the base URL. "/facesecret/previousLife" and "/facesecret/previousLife/v2" are
 * separate endpoints with different request and response types, so swapping one for the other
 * needs matching beans.
 */
public interface FaceSecretApi {

    //照片内容是否合格
    @POST("/facesecret/check/v4")
    Observable<BaseResponse<JsonObject>> checkFace(@Body DetectFaceRequest requestBody);

    //未来宝宝
    @POST("/facesecret/baby")
    Observable<BaseResponse<BabyPredictResultBean.BabyBean>> predictBaby(@Body BabyReportRequest requestBody);

    //性别转换
    @POST("/facesecret/changeSex")
    Observable<BaseResponse<String>> changeSex(@Body GenderSwapReportRequest requestBody);

    //变新衣
    @POST("/facesecret/changeClothes")
    Observable<BaseResponse<ClothingResponse>> changeClothes(@Body ClothingRequest requestBody);

    /**
     * Like changeSex and ancientCostume, this endpoint returns its result as a bare String payload
     * inside BaseResponse.
     */
    @POST("/facesecret/faceCamKidFace")
    Observable<BaseResponse<String>> kidFace(@Body KidFaceRequest requestBody);

    //前世今生
    @POST("/facesecret/previousLife/v2")
    Observable<BaseResponse<PastAndPresentResponse>> pastAndPresentLife(@Body PastAndPresentRequest requestBody);

    //返回年龄和坐标
    @POST("/facesecret/getAgeAndCoordinate")
    Observable<BaseResponse<List<JsonObject>>> getAgeAndCoordinate(@Body DetectAgeCoordinateRequest requestBody);

    //美化
    @POST("/facesecret/beauty/v2")
    Observable<BaseResponse<JsonArray>> beautify(@Body BeautyRequest requestBody);

    //变外国人
    @POST("/facesecret/foreign")
    Observable<BaseResponse<ForeignResponse>> foreignStyle(@Body ForeignRequest requestBody);

    //古装换脸
    @POST("/facesecret/ancientCostume")
    Observable<BaseResponse<String>> ancientCostume(@Body OldStyleRequest requestBody);

    //前世分析 & 今生轨迹
    @POST("/facesecret/previousLife")
    Observable<BaseResponse<PreviousLifeResponse>> previousLife(@Body PreviousLifeRequest requestBody);

}
