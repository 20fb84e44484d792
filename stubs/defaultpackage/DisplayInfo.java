// Stand-in for the Sketch image library's image attributes (not served by Maven Central), under
// the name the code uses: what SketchImageView displayed.
package defaultpackage;

public class DisplayInfo {

    private final String uri;
    private final int width;
    private final int height;

    public DisplayInfo(String uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
