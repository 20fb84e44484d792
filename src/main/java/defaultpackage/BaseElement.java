/*
 * Holds an element's size and offset, and creates its view lazily: obtainView calls createView
 * only while no view is held. setOffset pushes the offset into the view's translation only when a
 * view exists. An offset set before obtainView is therefore kept in offsetX/offsetY but not
 * applied to the new view until the next setOffset or moveBy.
 */
package defaultpackage;

import android.graphics.RectF;
import android.view.View;

/**
 * An item laid over an ElementContainerView: its view, size and the position of its top-left
 * corner in the container.
 */
public abstract class BaseElement {
    protected int width;
    protected int height;
    protected float offsetX;
    protected float offsetY;
    protected View view;

    public BaseElement(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract View createView();

    public View getView() {
        return view;
    }

    public View obtainView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        if (view != null) {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
    }

    public void moveBy(float dx, float dy) {
        setOffset(offsetX + dx, offsetY + dy);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Built from the stored offset and size rather than the view, so it works before a view
     * exists; e.g. offset (10, 20) and size 100x50 give (10, 20, 110, 70).
     */
    public RectF getBounds() {
        return new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
    }

    /**
     * Only drops the reference; the next obtainView creates a fresh view.
     */
    public void release() {
        view = null;
    }
}
