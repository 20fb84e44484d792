package defaultpackage;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide's DiskCacheStrategy under the name the code uses.
 */
public final class hf {

    /** DiskCacheStrategy.NONE */
    public static final DiskCacheStrategy WWwWWWWW = DiskCacheStrategy.NONE;

    private hf() {
    }
}
