/*
 * Stores a pair of denominators and a flip flag and derives two float ratios by dividing the
 * stored numerators by them; setSize replaces the sizes and recomputes the ratios straight away.
 */
package defaultpackage;

public class AspectRatioCalculator {

    private boolean isFlipped;
    private float ratioX;
    private float ratioY;
    private int numeratorX;
    private int numeratorY;
    private int denominatorX;
    private int denominatorY;

    private static final byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};


    public void setSize(int denominatorX, int denominatorY, boolean isFlipped) {
        this.denominatorX = denominatorX;
        this.denominatorY = denominatorY;

        this.isFlipped = isFlipped;

        computeRatios();
    }

    private void computeRatios() {
        // With a zero denominator on either axis, both ratios keep their previous values instead
        // of becoming infinite or NaN.
        if (denominatorX == 0 || denominatorY == 0) {
            return;
        }

        ratioX = (float) numeratorX / denominatorX;
        ratioY = (float) numeratorY / denominatorY;
    }

}
