/*
 * Each method is a one-way notification that returns nothing. onThumbnailSelected also passes the
 * chosen thumbnail's position in the list, and onDataLoaded carries no data.
 */
package defaultpackage;

import android.view.View;

import com.evvemex.camera.image.model.ThumbnailBean;

/**
 * The gallery screen's actions as its list page handles them: leave (or leave multi-select),
 * share, delete, a thumbnail's selection, and the data being ready.
 */
public interface GalleryCallback {
    void onViewSelected(View view);

    void onViewClicked(View view);

    void onDeleteClicked(View view);

    void onThumbnailSelected(ThumbnailBean thumbnail, int position);

    void onDataLoaded();
}
