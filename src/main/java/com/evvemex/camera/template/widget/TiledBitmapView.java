/*
 * A relative layout that inflates tiled_bitmap_layout into itself and hands out its rotatable
 * image, a display image and the layout holding it, plus a position number for PositionedView.
 * setCacheMiniBitmap acts only while the display image is visible. A usable bitmap is shown fitted
 * and centred, while a null or recycled one makes the listener hide the display.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvemex.camera.R;

import defaultpackage.PositionedView;
import defaultpackage.Releasable;
import defaultpackage.TiledBitmapListener;

public class TiledBitmapView extends RelativeLayout implements PositionedView, Releasable {

    private RotatableImageView imageView;

    private ImageView displayView;

    private RelativeLayout displayLayout;

    private String path;

    private int position;

    /**
     * Public and may be null, so setCacheMiniBitmap checks it first.
     */
    public TiledBitmapListener listener;

    public TiledBitmapView(Context context) {
        super(context);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the inflated children under this view, so the findViewById calls
        // below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.tiled_bitmap_layout, this, true);
        imageView = this.findViewById(R.id.image_view);
        displayView = this.findViewById(R.id.display_view);
        displayLayout = this.findViewById(R.id.display_layout);
    }

    public RotatableImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    public void hideDisplayView() {
        // post lets callers outside the UI thread ask for the hide. The change runs after messages
        // already queued.
        this.post(new Runnable() {
            @Override
            public void run() {
                displayView.setVisibility(View.GONE);
            }
        });
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    public void setDisplayLayoutPaddingBottom(int paddingBottom) {
        // Takes a dimension resource id, not pixels. It is converted here, and the other three
        // paddings are set to 0.
        displayLayout.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(paddingBottom));
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void release() {

    }

    public void setCacheMiniBitmap(Bitmap bitmap) {
        ImageView display = getDisplayView();
        // When the display is not visible, neither branch runs and nothing changes.
        if (bitmap != null && !bitmap.isRecycled() && display.getVisibility() == View.VISIBLE) {
            display.setScaleType(ImageView.ScaleType.FIT_CENTER);
            display.setImageBitmap(bitmap);
        } else if ((bitmap == null || bitmap.isRecycled()) && display.getVisibility() == View.VISIBLE) {
            if (listener != null)
                listener.hideDisplayView();
        }
    }

    public String getPath() {
        return path;
    }

}
