/*
 * Plain AppCompatImageView that keeps all three standard constructors, so it can be inflated from
 * XML with or without a style.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image of a TiledBitmapView; it is turned with the view's own rotation.
 */
public class RotatableImageView extends AppCompatImageView {

    public RotatableImageView(Context context) {
        super(context);
    }

    public RotatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
