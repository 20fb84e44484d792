/*
 * loadTemplates gives the listener three built-in templates backed by drawables. applyTemplate
 * draws a template's layer, or reuses one already drawn, and sets it on the listener's secondary
 * image view. Layers are cached by template id and never removed, so a later call for the same
 * template reuses the first layer even when the face or scale differ.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FacePoint;
import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The animal face templates, and their layering over the face: the template picture is drawn over
 * the face's box on a clear layer as large as the photo, which the listener shows over the photo.
 * Each layer is kept per template id.
 */
public class AnimalFacePresenter implements Presenter {
    private final FaceScanView.FaceScanListener listener;
    private final Map<String, Bitmap> results = new HashMap<>();

    public AnimalFacePresenter(FaceScanView.FaceScanListener listener) {
        this.listener = listener;
    }

    public void loadTemplates() {
        List<FaceTemplateBean> templates = new ArrayList<>();
        templates.add(new FaceTemplateBean("animal_cat", "猫", null, R.drawable.reports_animal_cat, R.drawable.reports_animal_cat));
        templates.add(new FaceTemplateBean("animal_dog", "狗", null, R.drawable.reports_animal_dog, R.drawable.reports_animal_dog));
        templates.add(new FaceTemplateBean("animal_panda", "熊猫", null, R.drawable.reports_animal_panda, R.drawable.reports_animal_panda));
        listener.onFaceTemplates(templates);
    }

    public Bitmap getCachedResult(String templateId) {
        return results.get(templateId);
    }

    /**
     * Lays the template over the face; scale is the template's size relative to the face box. A
     * missing face or photo is reported as a failure.
     */
    public void applyTemplate(String imagePath, FaceTemplateBean template, CommonFaceBean face, float scale) {
        // A cache hit skips decoding the photo altogether.
        Bitmap layer = results.get(template.getTemplateId());
        if (layer == null) {
            layer = drawLayer(imagePath, template, face, scale);
        }
        if (layer == null) {
            listener.onTemplateApplied(false);
            return;
        }
        results.put(template.getTemplateId(), layer);
        // Set on the listener's secondary image view, the one shown over the photo.
        listener.getSecondaryImage().setImageBitmap(layer);
        listener.onTemplateApplied(true);
    }

    private Bitmap drawLayer(String imagePath, FaceTemplateBean template, CommonFaceBean face, float scale) {
        Bitmap photo = BitmapDecoder.decodeFile(imagePath);
        // Any missing input gives null, which applyTemplate reports as a failure.
        if (photo == null || face == null || face.faceOval == null || face.faceOval.isEmpty()) {
            return null;
        }
        // The box for the face oval starts out inverted, and union then widens it from the oval's
        // points.
        RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (FacePoint p : face.faceOval) {
            box.union(p.x, p.y);
        }
        // The scale is floored at 0.1 and then enlarged by 1.3, so scale 1 gives 1.3 and scale 0
        // gives 0.13. A 200x240 face box at scale 1 gets a 260x312 template centred on the face.
        float grow = Math.max(scale, 0.1f) * 1.3f;
        float halfW = box.width() * grow / 2;
        float halfH = box.height() * grow / 2;
        // The layer is the photo's size so it lines up with the photo pixel for pixel. A new
        // ARGB_8888 bitmap starts transparent, so only the template shows.
        Bitmap layer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // Resources come from the secondary view because this presenter holds no Context.
        Drawable drawable = listener.getSecondaryImage().getResources().getDrawable(template.getDrawableId());
        drawable.setBounds(Math.round(box.centerX() - halfW), Math.round(box.centerY() - halfH),
                Math.round(box.centerX() + halfW), Math.round(box.centerY() + halfH));
        drawable.draw(new Canvas(layer));
        return layer;
    }
}
