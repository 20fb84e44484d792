/*
 * An abstract element that passes its pixel size to BaseElement and adds no behaviour.
 */
package defaultpackage;

/**
 * An element whose picture is a view that the caller creates, of the given size in pixels.
 */
public abstract class ViewElement extends BaseElement {

    public ViewElement(int width, int height) {
        super(width, height);
    }
}
