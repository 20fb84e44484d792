/*
 * Butter Knife binding for OldStyleClothesListActivity. The constructor finds the required
 * RecyclerView under R.id.recycler_view in the given root view and stores it in the activity's
 * field. unbind clears both that field and its own activity reference.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class OldStyleClothesListActivity_ViewBinding implements Unbinder {
    private OldStyleClothesListActivity activity;

    @UiThread
    public OldStyleClothesListActivity_ViewBinding(OldStyleClothesListActivity activity, View view) {
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first call nulls the reference that this check
        // reads.
        OldStyleClothesListActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mRecyclerView = null;
    }
}
