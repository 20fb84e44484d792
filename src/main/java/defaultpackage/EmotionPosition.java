/*
 * An immutable value: the constructor fixes all four numbers and the getters only read them back,
 * so moving or resizing a layer means building a new position.
 */
package defaultpackage;

/**
 * Where a layer sits in the meme frame: its centre as fractions (0..1) of the frame's width and
 * height, its rotation in degrees, and its width in dp.
 */
public class EmotionPosition {
    /**
     * Example: centerX 0.5 with centerY 0.25 puts the layer's centre halfway across the frame's
     * width and a quarter of the way along its height.
     */
    private final float centerX;
    private final float centerY;
    private final float degree;
    private final float width;

    public EmotionPosition(float centerX, float centerY, float degree, float width) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.degree = degree;
        this.width = width;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDegree() {
        return degree;
    }

    public float getWidth() {
        return width;
    }
}
