/*
 * A list item that reports its position and the image view showing it.
 */
package defaultpackage;

import android.widget.ImageView;

/**
 * A view that stands at a position in a list and shows its content in a display image.
 */
public interface PositionedView {

    int getPosition();

    ImageView getDisplayView();
}
