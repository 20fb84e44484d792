package defaultpackage;

import com.bumptech.glide.request.target.Target;

/**
 * Glide's Target under the name the code uses, as na's callbacks receive it.
 */
public class nm<R> {

    private final Target<R> target;

    public nm(Target<R> target) {
        this.target = target;
    }

    public Target<R> getTarget() {
        return target;
    }
}
