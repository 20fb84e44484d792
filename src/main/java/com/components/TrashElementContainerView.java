/*
 * Deletes a released element when its centre lies outside the container. Only the element's bounds
 * centre is tested, not its whole box.
 */
package com.components;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import defaultpackage.BaseElement;

/**
 * An element container that throws an element away when it is let go with its centre dragged
 * outside the container.
 */
public class TrashElementContainerView extends ElementContainerView {

    public TrashElementContainerView(Context context) {
        super(context);
    }

    public TrashElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onElementReleased(BaseElement element) {
        RectF bounds = element.getBounds();
        // The bounds are compared with 0 to width and 0 to height, in the container's own
        // coordinates. A centre exactly on an edge counts as inside.
        if (bounds.centerX() < 0 || bounds.centerY() < 0 || bounds.centerX() > getWidth() || bounds.centerY() > getHeight()) {
            deleteElement(element);
        }
    }
}
