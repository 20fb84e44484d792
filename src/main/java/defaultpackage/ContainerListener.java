/*
 * Callbacks for FreeStyleContainerView's touch handling; onBeanRemoved passes the layer's former
 * index alongside the layer itself.
 */
package defaultpackage;

/**
 * Told of the gestures on a FreeStyleContainerView and the layers they pick, move or remove.
 */
public interface ContainerListener {

    void onTouchStart();

    void onBeanSelected(ContainerBean bean);

    void onOuterTouchEnd();

    void onTouchEnd(ContainerBean bean, boolean selectedBeanTouched);

    void onTouchFinished();

    void onMoveStart();

    void onBeanRemoved(int index, ContainerBean bean);
}
