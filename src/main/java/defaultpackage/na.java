package defaultpackage;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Glide's RequestListener under the name the code uses: the first method is onLoadFailed, the
 * second onResourceReady; returning true means the listener handled the target itself.
 */
public interface na<R> {

    boolean WWwWWWWW(GlideException e, Object model, nm<R> target, boolean isFirstResource);

    boolean WWwWWWWW(R resource, Object model, nm<R> target, DataSource dataSource, boolean isFirstResource);
}
