/*
 * Bridges MagazineSelectListener to the collage's own callbacks through default methods, so an
 * implementer writes only the three collage methods.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.evvemex.camera.template.bean.MagazineBean;

/**
 * The collage's side of the template bar's selection callbacks: a selected template with its mask
 * and ratio, the start of a selection, and download progress.
 */
public interface TemplateBarListener extends MagazineSelectListener {
    void onTemplateSelected(Object ob, int position, float rate, MagazineBean magazineBean);

    void onTemplateShown();

    void onProgress(int progress);

    @Override
    default void onMagazineSelected(Bitmap maskBitmap, int position, float ratio, MagazineBean bean) {
        // The mask bitmap is passed on as the Object argument.
        onTemplateSelected(maskBitmap, position, ratio, bean);
    }

    @Override
    default void onSelectStart() {
        onTemplateShown();
    }

    @Override
    default void onReselected(int position) {
    }
}
