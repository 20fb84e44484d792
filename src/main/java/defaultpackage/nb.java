package defaultpackage;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's RequestOptions under the name the code uses.
 */
public class nb extends RequestOptions {

    /** bitmapTransform(transformation) */
    public static nb wWWWWWWW(Transformation<Bitmap> transformation) {
        nb options = new nb();
        options.transform(transformation);
        return options;
    }

    /** diskCacheStrategy(strategy) */
    public nb WWwWWWWW(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
        return this;
    }

    /** placeholder(resourceId) */
    public nb WWwWWWWW(int resourceId) {
        placeholder(resourceId);
        return this;
    }
}
