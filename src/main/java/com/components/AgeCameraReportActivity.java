/*
 * Shows the photo next to aged versions of it, one per entry in AgeStyleRegistry.ageStyles, each
 * rendered on the device when its item is picked. getEffectDataList puts the original at id 0 and
 * style i at id i+1, and loadEffectData maps an id back to its style with id-1. Rendering runs on
 * the io scheduler. ImageEncoder turns the aged bitmap into a string, which goes to
 * loadEffectFromPath on the main thread, or null goes there on failure. onDestroy disposes the
 * pending render.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.ScanInfo;

import defaultpackage.AgeStyle;
import defaultpackage.AgeStyleRegistry;
import defaultpackage.BitmapDecoder;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.ImageEncoder;
import defaultpackage.SchedulerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Report of the age camera: the photo aged to each preset of AgeStyleRegistry (50, 70, 90), drawn
 * here with the preset's skin fading and wrinkle texture.
 */
public class AgeCameraReportActivity extends CommonUIReportActivity<AgeCameraResultBean> {
    /**
     * Holds the latest render subscription so onDestroy can cancel it; each loadEffectData call
     * replaces it.
     */
    private Disposable renderDisposable;

    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, AgeCameraReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    /** A photo without a scan result is scanned by the face server, not on the device. */
    public static boolean useRemoteScan() {
        return true;
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> types = new ArrayList<>();
        // The item count is the original plus one per style: with three styles this is 4, matching
        // the list built in getEffectDataList.
        types.add(new EffectType(getString(R.string.age_camera), 0, AgeStyleRegistry.ageStyles.size() + 1));
        return types;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        List<EffectTypeData> items = new ArrayList<>();
        items.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), getString(R.string.original), true));
        for (int i = 0; i < AgeStyleRegistry.ageStyles.size(); i++) {
            AgeStyle style = AgeStyleRegistry.ageStyles.get(i);
            // Style ids start at 1 because id 0 is taken by the original photo.
            items.add(new EffectTypeData(i + 1, style.getImageResId(), style.getAge() + "岁"));
        }
        return items;
    }

    @Override
    protected int getDefaultTypeIndex() {
        return 1;
    }

    @Override
    protected void loadEffectData(EffectTypeData data) {
        // Precondition: data is a style item with an id of at least 1; id 3 reads style index 2.
        AgeStyle style = AgeStyleRegistry.ageStyles.get(data.getId() - 1);
        // Copies imagePath now so the background callable reads the path as it was when this item
        // was picked.
        String path = imagePath;
        // Decoding, aging and encoding all run off the main thread, and any exception in them
        // reaches the error branch, which passes null to loadEffectFromPath.
        renderDisposable = Observable.fromCallable(() -> ImageEncoder.encodeToString(age(BitmapDecoder.decodeFile(path), style)))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::loadEffectFromPath, e -> loadEffectFromPath(null));
    }

    /** Fades the colours by the preset's skin strength and lays its texture over the whole photo. */
    private Bitmap age(Bitmap photo, AgeStyle style) {
        // Draws onto a fresh ARGB_8888 bitmap of the photo's size, so the decoded photo itself is
        // never drawn on.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation falls as skin strength rises: strength 0.5 gives 1 - 0.35 = 0.65, strength 1
        // gives 0.3.
        matrix.setSaturation(1f - 0.7f * style.getSkinStrength());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(photo, 0, 0, paint);
        // If the texture can't be decoded, only the faded photo is returned.
        Bitmap texture = BitmapFactory.decodeResource(getResources(), style.getTextureResId());
        if (texture != null) {
            Paint texturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Maps the texture alpha onto the paint's 0 to 255 alpha: 0.4 gives round(102.0) =
            // 102.
            texturePaint.setAlpha(Math.round(255 * style.getTextureAlpha()));
            // A null source rect takes the whole texture and stretches it over the full photo.
            canvas.drawBitmap(texture, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), texturePaint);
        }
        return result;
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return true;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.age_camera);
    }

    @Override
    protected String getRetainTag() {
        return "AgeCamera";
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
        return "ACTION_AGE_CAMERA";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops a finished render from calling loadEffectFromPath
        // on a destroyed screen.
        if (renderDisposable != null) {
            renderDisposable.dispose();
        }
        super.onDestroy();
    }
}
