/*
 * Collects a model, RequestOptions and an optional listener through chained calls that each return
 * the same builder; loading only starts when into is called. into builds a bitmap or drawable
 * request on the RequestManager the builder was made with, then applies the collected options.
 * Builders come from ImageRequests.load, which supplies the manager and the model.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * One image request being built: the model, the options and a listener, handed to Glide when it
 * goes into an ImageView.
 */
public class ImageRequestBuilder {

    private final RequestManager manager;
    private final Object model;
    /**
     * Every option method stores the options object Glide returns, so later calls build on it and
     * the last call for a given setting wins.
     */
    private RequestOptions options = new RequestOptions();
    private boolean asBitmap;
    private RequestListener<Drawable> listener;

    ImageRequestBuilder(RequestManager manager, Object model) {
        this.manager = manager;
        this.model = model;
    }

    /**
     * Makes into load a Bitmap; that request is built without the listener.
     */
    public ImageRequestBuilder asBitmap() {
        asBitmap = true;
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public ImageRequestBuilder placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    /**
     * Adds nothing; it returns the builder so that chains ending in build still reach into.
     */
    public ImageRequestBuilder build() {
        return this;
    }

    public void into(ImageView imageView) {
        // The listener is typed for Drawable, so only the drawable branch below attaches it.
        if (asBitmap) {
            manager.asBitmap().load(model).apply(options).into(imageView);
            return;
        }
        RequestBuilder<Drawable> request = manager.load(model).apply(options);
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /**
     * Decodes at width by height pixels instead of at the target view's size.
     */
    public ImageRequestBuilder override(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    public ImageRequestBuilder priority(Priority priority) {
        options = options.priority(priority);
        return this;
    }

    /** Only a size above 0 is applied; 0 keeps the target's size. */
    public ImageRequestBuilder override(int size) {
        if (size > 0) {
            options = options.override(size);
        }
        return this;
    }

    public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    public ImageRequestBuilder skipMemoryCache(boolean skip) {
        options = options.skipMemoryCache(skip);
        return this;
    }

    public ImageRequestBuilder dontAnimate() {
        options = options.dontAnimate();
        return this;
    }

    public ImageRequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequestBuilder placeholder(Drawable placeholder) {
        options = options.placeholder(placeholder);
        return this;
    }

    /**
     * Merges the given options into the collected ones; any setting they hold replaces the earlier
     * one.
     */
    public ImageRequestBuilder apply(RequestOptions requestOptions) {
        options = options.apply(requestOptions);
        return this;
    }
}
