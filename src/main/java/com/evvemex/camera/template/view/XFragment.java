/*
 * Provides a base fragment whose hooks do nothing by default: selection, click and key handlers
 * report nothing handled, getAdapter returns null and getItemCount returns 0. Subclasses override
 * only the hooks they need and share the public reload, selection, presenter and loader fields
 * with callers.
 */
package com.evvemex.camera.template.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.template.view.gallery.ListGridAdapter;
import com.money.common.app.BaseFragment;

import defaultpackage.ThumbnailLoader;
import defaultpackage.FilterPresenter;

public class XFragment extends BaseFragment {

    /**
     * Set only through setReloadFlag here; nothing in this class reads it.
     */
    public boolean reloadFlag = false;

    public boolean selectionMode = false;

    public FilterPresenter presenter;

    public ThumbnailLoader loader;


    public void setReloadFlag(boolean reload) {
        reloadFlag = reload;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public ListGridAdapter getAdapter() {
        return null;
    }

    public void onViewSelected(View view) {

    }

    public void onViewClicked(View view) {
    }

    /**
     * Returning false reports the long click as not handled.
     */
    public boolean onViewLongClicked(View view) {
        return false;
    }

    public void dispatchViewAction(View view) {

    }

    public void onThumbnailSelected(ThumbnailBean item, int selectCount) {

    }

    public void refreshList() {

    }

    /**
     * False means the key event was not consumed.
     */
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDataLoaded() {

    }


    /**
     * The override does not call super, so the base fragment's result handling is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public int getItemCount() {
        return 0;
    }


    public void clearSelection() {
    }

}
