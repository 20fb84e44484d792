/*
 * Wraps the Glide RequestManager picked by the lifecycle owner passed to with, and hands out
 * ImageRequestBuilders bound to it through load. pause and resume act on that manager, so they
 * reach every request it started. The context taken from the owner is used only to clear Glide's
 * memory cache.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image request manager over Glide: requests started through it follow the lifecycle
 * of the given context, activity, fragment or view, and can be paused and resumed together. URLs
 * are mapped through NetworkManager.mapUrl.
 */
public class ImageRequests {

    private final Context context;
    private final RequestManager manager;

    private ImageRequests(Context context, RequestManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public static ImageRequests with(Context context) {
        return new ImageRequests(context, Glide.with(context));
    }

    public static ImageRequests with(Activity activity) {
        return new ImageRequests(activity, Glide.with(activity));
    }

    public static ImageRequests with(Fragment fragment) {
        // The fragment's context is kept only for clearMemory; the request manager follows the
        // fragment itself.
        return new ImageRequests(fragment.getContext(), Glide.with(fragment));
    }

    public static ImageRequests with(View view) {
        return new ImageRequests(view.getContext(), Glide.with(view));
    }

    /**
     * Same as with(Context); a new wrapper is made on every call.
     */
    public static ImageRequests getManager(Context context) {
        return with(context);
    }

    public void pause() {
        manager.pauseRequests();
    }

    public void resume() {
        manager.resumeRequests();
    }

    /** Clears Glide's memory cache. */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    public ImageRequestBuilder load(String url) {
        // A String model goes through NetworkManager.mapUrl before reaching the builder; a Bitmap,
        // below, is used as given.
        return new ImageRequestBuilder(manager, NetworkManager.mapUrl(url));
    }

    public ImageRequestBuilder load(Bitmap bitmap) {
        return new ImageRequestBuilder(manager, bitmap);
    }
}
