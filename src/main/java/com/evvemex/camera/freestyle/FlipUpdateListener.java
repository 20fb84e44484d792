package com.evvemex.camera.freestyle;

import android.animation.ValueAnimator;

/**
 * Passes each animated value to the container's dragged bean and requests a redraw.
 */
class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    boolean flipped;
    FreeStyleContainerView container;

    /**
     * Both fields must be set before the animator starts; each update flips dragBean.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        container.dragBean.flipBy(flipped, value);
        container.postRefresh();
    }
}
