/*
 * Butter Knife binding that, on top of the parent binding, looks up the container_sticker view
 * into containerSticker and clears that field again on unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.freestyle.ContainerView;

public class StickerAndFilterEditActivity_ViewBinding extends CommonUIReportActivity_ViewBinding {
    private StickerAndFilterEditActivity target;

    @UiThread
    public StickerAndFilterEditActivity_ViewBinding(StickerAndFilterEditActivity target, View source) {
        super(target, source);
        this.target = target;

        target.containerSticker = Utils.findRequiredViewAsType(source, R.id.container_sticker, "field 'containerSticker'", ContainerView.class);
    }

    @Override
    public void unbind() {
        StickerAndFilterEditActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerSticker = null;

        super.unbind();
    }
}
