/*
 * Collects two face photos, shows them side by side, and once both slots are filled sends them to
 * the face server, then shows either a decoded baby image or a win or lose verdict. The action
 * extra picks both the mode (baby or beauty) and which slot the incoming photo fills. The first
 * photo lives in a static field, so it outlasts this activity when a slot tap finishes it for the
 * photo flow. The request runs on the io scheduler and delivers on the main thread. onDestroy
 * disposes the request so no result reaches a destroyed screen.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.request.BabyReportRequest;
import com.evvemex.camera.bean.request.BeautyRequest;
import com.google.gson.JsonArray;

import defaultpackage.ApiHelper;
import defaultpackage.BitmapDecoder;
import defaultpackage.FaceImageCodec;
import defaultpackage.SchedulerProvider;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Future baby and beauty contest: your photo and your partner's (or rival's), then the face
 * server's baby picture (/facesecret/baby) or both beauty scores (/facesecret/beauty/v2). Your
 * photo is kept while the partner's photo is taken; a group photo stands for both parents.
 */
public class FutureBabyActivity extends BaseReportActivity<BabyPredictResultBean> {
    /** Your photo, kept across the photo flow of the second photo. */
    private static String firstPhoto;

    /**
     * Set only from this instance's intent, so it is empty until a second-slot action or group
     * mode supplies it.
     */
    private String secondPhoto;
    private ImageView firstView;
    private ImageView secondView;
    private ImageView resultImage;
    private TextView resultText;
    private View resultContainer;
    private View loadingView;
    /**
     * Held so onDestroy can dispose the running request.
     */
    private Disposable requestDisposable;

    /**
     * Starts with no photo, an empty ScanInfo list and group mode off, so initView fills neither
     * slot from the intent and sends no request.
     */
    public static void start(Activity activity, String action, String from) {
        start(activity, action, null, null, from, false, false);
    }

    public static void start(Activity activity, String action, String imagePath, String circleImagePath, String from, boolean groupMode, boolean lockFun) {
        Intent intent = new Intent(activity, FutureBabyActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        // The scan info carries the single image path, or an empty list when no path is given.
        intent.putExtra("EXTRA_KEY_SCAN_INFO", new ScanInfo(imagePath == null ? Collections.<String>emptyList() : Collections.singletonList(imagePath)));
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_GROUP_MODE", groupMode);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        // The statistics prefix is derived from the action by TakePhotoActivity.
        intent.putExtra("EXTRA_STATISTIC_PREFIX", TakePhotoActivity.getStatisticPrefix(action));
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.reports_activity_future_baby;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        firstView = findViewById(R.id.reports_iv_first);
        secondView = findViewById(R.id.reports_iv_second);
        resultImage = findViewById(R.id.reports_iv_result);
        resultText = findViewById(R.id.reports_tv_result);
        resultContainer = findViewById(R.id.reports_result_container);
        loadingView = findViewById(R.id.iv_loading);
        findViewById(R.id.tv_save).setOnClickListener(v -> saveResultImage());
        findViewById(R.id.tv_share).setOnClickListener(v -> shareResult());
        String path = getIntent().getStringExtra("EXTRA_IMG_PATH");
        // A first-slot action replaces the static firstPhoto even when path is null. In group mode
        // one picture fills both slots: for example, path "g.jpg" with group mode sets both fields
        // to "g.jpg", and the request fires at once.
        if (isFirstAction()) {
            firstPhoto = path;
            if (path != null && getIntent().getBooleanExtra("EXTRA_GROUP_MODE", false)) {
                secondPhoto = path;
            }
        } else {
            // Any other action fills the second slot and keeps the firstPhoto left by an earlier
            // instance.
            secondPhoto = path;
        }
        firstView.setImageBitmap(BitmapDecoder.decodeFile(firstPhoto));
        secondView.setImageBitmap(BitmapDecoder.decodeFile(secondPhoto));
        // takePhoto finishes this activity, so only the static firstPhoto survives into the next
        // instance.
        firstView.setOnClickListener(v -> takePhoto(isBaby() ? "ACTION_PREDICT_BABY_YOU" : "ACTION_BEAUTY_CONTEST_YOU"));
        secondView.setOnClickListener(v -> takePhoto(isBaby() ? "ACTION_PREDICT_BABY_PARTNER" : "ACTION_BEAUTY_CONTEST_RIVAL"));
        // Both slots must be filled, because each request encodes both photos.
        if (firstPhoto != null && secondPhoto != null) {
            request();
        }
    }

    private boolean isFirstAction() {
        return TextUtils.equals(getActionKey(), "ACTION_PREDICT_BABY_YOU") || TextUtils.equals(getActionKey(), "ACTION_BEAUTY_CONTEST_YOU");
    }

    /**
     * A null action falls through to the beauty contest branch everywhere isBaby is asked.
     */
    private boolean isBaby() {
        return getActionKey() != null && getActionKey().startsWith("ACTION_PREDICT_BABY");
    }

    private void takePhoto(String photoAction) {
        TakePhotoActivity.startPhotoFlow(this, photoAction, fromSource);
        finish();
    }

    /**
     * Copies both paths into locals so the lambdas use the values read now, not fields changed
     * later.
     */
    private void request() {
        showLoading();
        String first = firstPhoto;
        String second = secondPhoto;
        Observable<String> result;
        if (isBaby()) {
            // Both photos are encoded on the io scheduler inside fromCallable, so encoding
            // failures reach the error handler. The map step stores resultBean before it returns
            // the decoded file path, and showResult depends on that to read the gender.
            result = Observable.fromCallable(() -> new BabyReportRequest(FaceImageCodec.encode(first), FaceImageCodec.encode(second), null))
                    .subscribeOn(SchedulerProvider.getInstance().io())
                    .flatMap(body -> ApiHelper.getApiService().predictBaby(body))
                    .observeOn(SchedulerProvider.getInstance().io())
                    .map(response -> {
                        BabyPredictResultBean bean = new BabyPredictResultBean();
                        bean.setBaby(response.getData());
                        resultBean = bean;
                        return FaceImageCodec.decodeToFile(bean.getBaby().getImage(), "baby_");
                    });
        } else {
            // The two beauty calls run one after the other, yours first. The two scores are joined
            // as "yours:theirs", so scores 80 and 75 become "80:75".
            result = Observable.fromCallable(() -> FaceImageCodec.encode(first))
                    .subscribeOn(SchedulerProvider.getInstance().io())
                    .flatMap(image -> ApiHelper.getApiService().beautify(new BeautyRequest(image)))
                    .flatMap(yours -> Observable.fromCallable(() -> FaceImageCodec.encode(second))
                            .flatMap(image -> ApiHelper.getApiService().beautify(new BeautyRequest(image)))
                            .map(theirs -> score(yours.getData()) + ":" + score(theirs.getData())));
        }
        // Errors from encoding, the calls or decoding all land in one handler. It reports the
        // error under the endpoint name and passes false to handleDetectResult.
        requestDisposable = result.observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::showResult, e -> {
                    ApiHelper.reportApiError(isBaby() ? "baby" : "beauty/v2", e);
                    handleDetectResult(false);
                });
    }

    /** The score of the first face of a beauty reply. */
    private static int score(JsonArray faces) {
        // Reads the integer "score" field of element 0 of the reply array.
        return faces.get(0).getAsJsonObject().get("score").getAsInt();
    }

    private void showResult(String result) {
        hideLoading();
        resultContainer.setVisibility(View.VISIBLE);
        if (isBaby()) {
            // In baby mode the result string is the path of the decoded image file.
            resultImage.setImageBitmap(BitmapDecoder.decodeFile(result));
            // The gender is compared without case, and any value other than "male" shows the girl
            // text.
            resultText.setText("male".equalsIgnoreCase(resultBean.getBaby().getGender()) ? R.string.reports_baby_boy : R.string.reports_baby_girl);
        } else {
            String[] scores = result.split(":");
            // A tie counts as your win: "75:75" gives 75 >= 75, so the win image and text are
            // shown.
            boolean youWin = Integer.parseInt(scores[0]) >= Integer.parseInt(scores[1]);
            resultImage.setImageResource(youWin ? R.drawable.reports_beauty_win : R.drawable.reports_beauty_lose);
            // The two score strings fill the format arguments of the win or lose text.
            resultText.setText(getString(youWin ? R.string.reports_beauty_win : R.string.reports_beauty_lose, scores[0], scores[1]));
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** A snapshot of the result: the picture with its text. */
    @Override
    protected Bitmap getResultBitmap() {
        // Returns null until the result is shown and laid out, because a zero width cannot make a
        // bitmap. Otherwise the container is drawn into an ARGB_8888 bitmap of its own size.
        if (resultContainer.getVisibility() != View.VISIBLE || resultContainer.getWidth() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(resultContainer.getWidth(), resultContainer.getHeight(), Bitmap.Config.ARGB_8888);
        resultContainer.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void setupSubclassView() {
        ((TextView) findViewById(R.id.tv_save)).setText(R.string.saved);
    }

    @Override
    protected String getImageKey() {
        return "default";
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        // The title follows the mode, so it is read from the action extra each time.
        return getString(isBaby() ? R.string.future_baby : R.string.beauty_contest);
    }

    @Override
    protected String getRetainTag() {
        return isBaby() ? "FutureBaby" : "beautycontest";
    }

    @Override
    protected String getStatisticKey() {
        return "CommonResultShare";
    }

    @Override
    protected String getPageEntrance() {
        return "CommonResultSave";
    }

    @Override
    protected String getActionKey() {
        return getIntent().getStringExtra("EXTRA_ACTION");
    }

    @Override
    protected String getActionName() {
        return "CommonResultShow";
    }

    @Override
    public void onDestroy() {
        // Disposing stops the chain, so the main-thread callbacks no longer run after the views
        // are gone.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}
