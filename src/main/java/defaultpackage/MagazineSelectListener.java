/*
 * Callbacks a template bar makes when a selection starts, when it finishes with its mask,
 * position, ratio and bean, and when the same position is chosen again.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.evvemex.camera.template.bean.MagazineBean;

/**
 * Selection callbacks of the template bar.
 */
public interface MagazineSelectListener {
    void onMagazineSelected(Bitmap maskBitmap, int position, float ratio, MagazineBean bean);

    void onSelectStart();

    void onReselected(int position);
}
