package defaultpackage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * One image request being built: the model, the options and a listener, handed to Glide when it
 * goes into an ImageView.
 */
public class ImageRequestBuilder {

    private final RequestManager manager;
    private final Object model;
    private RequestOptions options = new RequestOptions();
    private boolean asBitmap;
    private na<Drawable> listener;

    ImageRequestBuilder(RequestManager manager, Object model) {
        this.manager = manager;
        this.model = model;
    }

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

    public ImageRequestBuilder build() {
        return this;
    }

    public void into(ImageView imageView) {
        if (asBitmap) {
            manager.asBitmap().load(model).apply(options).into(imageView);
            return;
        }
        RequestBuilder<Drawable> request = manager.load(model).apply(options);
        if (listener != null) {
            request = request.listener(toGlide(listener));
        }
        request.into(imageView);
    }

    /** override(width, height) */
    public ImageRequestBuilder wWWWWWWW(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    /** priority(priority) */
    public ImageRequestBuilder wWWWWWWW(Priority priority) {
        options = options.priority(priority);
        return this;
    }

    /** override(size) for a size above 0; 0 keeps the target's size */
    public ImageRequestBuilder wWWWWWWW(int size) {
        if (size > 0) {
            options = options.override(size);
        }
        return this;
    }

    /** diskCacheStrategy(strategy) */
    public ImageRequestBuilder wWWWWWWW(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    /** skipMemoryCache(true) */
    public ImageRequestBuilder WWwWWWWWW() {
        options = options.skipMemoryCache(true);
        return this;
    }

    /** dontAnimate() */
    public ImageRequestBuilder wwwwwwWW() {
        options = options.dontAnimate();
        return this;
    }

    /** listener(listener) */
    public ImageRequestBuilder wWWwWwWW(na<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /** placeholder(drawable) */
    public ImageRequestBuilder wWWwWwWW(Drawable placeholder) {
        options = options.placeholder(placeholder);
        return this;
    }

    /** apply(options) */
    public ImageRequestBuilder WWwWWWWW(nb requestOptions) {
        options = options.apply(requestOptions);
        return this;
    }

    /** into(imageView) */
    public void WWwWWWWW(ImageView imageView) {
        into(imageView);
    }

    private static RequestListener<Drawable> toGlide(na<Drawable> listener) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return listener.WWwWWWWW(e, model, new nm<>(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return listener.WWwWWWWW(resource, model, new nm<>(target), dataSource, isFirstResource);
            }
        };
    }
}
