/*
 * Picks one of three animal pictures from the shape of a face found on the device and stretches it
 * over the face box on a copy of the photo. It then writes the animal's name under the picture and
 * shows the result. loadEffectData starts the scan with processImagePath, and the face comes back
 * through onCommonFaceBean or onFaceScan, both of which lead to showPrediction. No face or no
 * decodable photo goes to handleDetectResult(true).
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FacePoint;
import com.evvemex.camera.bean.face.ScanInfo;

import defaultpackage.BitmapDecoder;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.ImageEncoder;
import defaultpackage.ScanResultBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Report of the animal predict: which animal the face looks like, told by the face's shape (a
 * long face a dog, a round one a panda, others a cat), drawn with that animal over the face and
 * its name under the photo. The face is found on the device.
 */
public class AnimalPredictReportActivity extends CommonUIReportActivity<AgeCameraResultBean> {
    /**
     * NAMES and ANIMALS are read with the same index, so the two arrays must keep the same order
     * and length.
     */
    private static final String[] NAMES = {"猫", "狗", "熊猫"};
    private static final int[] ANIMALS = {R.drawable.reports_animal_cat, R.drawable.reports_animal_dog, R.drawable.reports_animal_panda};

    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, AnimalPredictReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> types = new ArrayList<>();
        types.add(new EffectType(getString(R.string.animal_predict), 0, 2));
        return types;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        List<EffectTypeData> items = new ArrayList<>();
        items.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), getString(R.string.original), true));
        items.add(new EffectTypeData(1, R.drawable.reports_animal_cat, getString(R.string.animal_predict)));
        return items;
    }

    @Override
    protected int getDefaultTypeIndex() {
        return 1;
    }

    @Override
    protected void loadEffectData(EffectTypeData data) {
        // The picked item is ignored; every pick rescans the same photo.
        processImagePath(imagePath);
    }

    @Override
    protected void onCommonFaceBean(CommonFaceBean face) {
        showPrediction(face);
    }

    @Override
    public void onFaceScan(BaseFaceScanBean bean) {
        // Precondition: the bean is an AgeCameraFaceBean, otherwise the cast throws
        // ClassCastException.
        AgeCameraFaceBean face = (AgeCameraFaceBean) bean;
        showPrediction(ScanResultBuilder.build(face.getFaceContour(), face.getRoll_angle(), face.getImgScale(), face.getImgScale()));
    }

    private void showPrediction(CommonFaceBean face) {
        Bitmap photo = BitmapDecoder.decodeFile(imagePath);
        if (photo == null || face.faceOval.isEmpty()) {
            handleDetectResult(true);
            return;
        }
        // The box starts inverted so the union calls below grow it from the face points alone.
        RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (FacePoint p : face.faceOval) {
            box.union(p.x, p.y);
        }
        // Height over width; the max keeps a zero-width box from dividing by zero.
        float ratio = box.height() / Math.max(1f, box.width());
        // Example: a box 200 wide and 300 tall gives 1.5, index 1; 200 by 220 gives 1.1, index 2;
        // 200 by 250 gives 1.25, index 0.
        int animal = ratio >= 1.35f ? 1 : ratio <= 1.15f ? 2 : 0;
        // The copy is mutable, which Canvas needs, and the decoded photo stays untouched.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Drawable drawable = getResources().getDrawable(ANIMALS[animal]);
        // The animal picture is stretched to the face box, so its aspect follows the face.
        drawable.setBounds(Math.round(box.left), Math.round(box.top), Math.round(box.right), Math.round(box.bottom));
        drawable.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
        // Text size is a tenth of the width: a photo 1080 pixels wide gets 108-pixel text.
        paint.setTextSize(result.getWidth() / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred horizontally, with the baseline half a text height above the bottom edge: 54
        // pixels up for 108-pixel text.
        canvas.drawText(NAMES[animal], result.getWidth() / 2f, result.getHeight() - paint.getTextSize() / 2, paint);
        // Stays null if encoding throws, and that null is then passed on to loadEffectFromPath.
        String path = null;
        try {
            path = ImageEncoder.encodeToString(result);
        } catch (Exception e) {
            hideLoading();
        }
        loadEffectFromPath(path);
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return false;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.animal_predict);
    }

    @Override
    protected String getRetainTag() {
        return "AnimalPredict";
    }

    @Override
    protected String getStatisticKey() {
        return "FilterResultShare";
    }

    @Override
    protected String getPageEntrance() {
        return "FilterResultSave";
    }

    @Override
    protected String getActionKey() {
        return "ACTION_ANIMAL_PREDICT";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }
}
