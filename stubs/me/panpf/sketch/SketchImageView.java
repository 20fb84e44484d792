// Stand-in for the Sketch image library's me.panpf.sketch.SketchImageView (not served by Maven
// Central). It shows the URI, URL or resource it is given, loading through Glide (URLs mapped by
// NetworkManager.mapUrl), wraps the result in a MaskDrawable and reports to its DisplayListener.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import defaultpackage.DisplayInfo;
import defaultpackage.DisplayListener;
import defaultpackage.MaskDrawable;
import defaultpackage.NetworkManager;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public class SketchImageView extends ImageView {

    private static final long FADE_IN_MILLIS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private int requestId;
    private boolean pending;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayListener(@Nullable DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public DisplayOptions getOptions() {
        return options;
    }

    /**
     * Shows an http(s) URL, a file path or file:// URI; the result arrives later on the main
     * thread. GIFs animate only when decodeGifImage is on, else their first frame shows.
     */
    public boolean displayImage(String uri) {
        int id = start();
        String model = NetworkManager.mapUrl(uri);
        if (options.decodeGifImage) {
            request(Glide.with(getContext()).load(model), id, uri);
        } else {
            request(Glide.with(getContext()).asBitmap().load(model), id, uri);
        }
        // Returns true for every call, even one whose load fails later, where Sketch's own
        // displayImage returns a display request object; here a failure shows only through the
        // listener's onError.
        return true;
    }

    private <R> void request(RequestBuilder<R> builder, int id, String uri) {
        builder.listener(new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
                mainHandler.post(() -> {
                    if (id == requestId) {
                        pending = false;
                        if (displayListener != null) {
                            displayListener.onError(ErrorCause.LOAD_FAILED);
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
                mainHandler.post(() -> {
                    if (id == requestId) {
                        Drawable drawable = resource instanceof Bitmap
                                ? new BitmapDrawable(getResources(), (Bitmap) resource) : (Drawable) resource;
                        show(drawable, fromOf(dataSource), uri);
                    }
                });
                return true;
            }
        }).submit();
    }

    /**
     * Shows a drawable resource at once.
     */
    public boolean displayResource(int resId) {
        start();
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            pending = false;
            if (displayListener != null) {
                displayListener.onError(ErrorCause.LOAD_FAILED);
            }
            return false;
        }
        show(drawable, ImageFrom.LOCAL, "drawable://" + resId);
        return true;
    }

    private int start() {
        if (pending && displayListener != null) {
            displayListener.onCanceled(CancelCause.REPLACED);
        }
        pending = true;
        if (displayListener != null) {
            displayListener.onStarted();
        }
        return ++requestId;
    }

    private void show(Drawable drawable, ImageFrom from, String uri) {
        pending = false;
        MaskDrawable shown = new MaskDrawable(drawable);
        setImageDrawable(shown);
        if (options.fadeInDisplay) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MILLIS);
        }
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        if (displayListener != null) {
            displayListener.onCompleted(shown, from,
                    new DisplayInfo(uri, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        }
    }

    private static ImageFrom fromOf(DataSource dataSource) {
        switch (dataSource) {
            case REMOTE:
                return ImageFrom.NETWORK;
            case MEMORY_CACHE:
                return ImageFrom.MEMORY_CACHE;
            case DATA_DISK_CACHE:
            case RESOURCE_DISK_CACHE:
                return ImageFrom.DISK_CACHE;
            default:
                return ImageFrom.LOCAL;
        }
    }

    /**
     * What the next display does: decode GIFs as animations, fade the image in.
     */
    public static class DisplayOptions {

        private boolean decodeGifImage;
        private boolean fadeInDisplay;

        public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
            this.decodeGifImage = decodeGifImage;
            return this;
        }

        public DisplayOptions setDecodeGif(boolean decodeGif) {
            return setDecodeGifImage(decodeGif);
        }

        public DisplayOptions setFadeInDisplay(boolean fadeInDisplay) {
            this.fadeInDisplay = fadeInDisplay;
            return this;
        }
    }
}
