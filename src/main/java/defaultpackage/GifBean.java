/*
 * Wraps a GifDecoder as a drawable layer. The constructor decodes the file, takes frame 0 as the
 * shown bitmap and fits the inherited positionRect to the bound. start() registers this bean as
 * the decoder's frame callback and starts playback; each delivered frame replaces currentFrame and
 * asks the RefreshCallback to redraw, so getBitmap() returns the latest frame. stop() pauses
 * playback, and release() drops the decoder, after which every query answers as an empty layer.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;

/**
 * An animated layer (type 5) read from a GIF file, fitted whole and centred into the frame. While
 * started it shows the decoder's current frame and asks for a redraw on each one.
 */
public class GifBean extends ContainerBean implements GifDecoder.FrameCallback {

    /** Asked to redraw the container when the shown frame changes. */
    public interface RefreshCallback {
        void onRefreshRequested();
    }

    /**
     * Null when the file could not be decoded, or after release(); every method checks it before
     * use.
     */
    private GifDecoder decoder;
    private Bitmap currentFrame;
    private RefreshCallback refreshCallback;

    /** A file that can't be read gives an empty layer of zero duration. */
    public GifBean(String path, RectF bound, float scale) {
        try {
            decoder = new GifDecoder(path);
            // Frame at 0 ms, so the layer has a bitmap to show and to size itself by before
            // playback starts.
            currentFrame = decoder.getFrame(0);
        } catch (IOException e) {
            Logger.debug("GifBean", "unreadable gif " + path);
        }
        fitToBound(bound, scale);
    }

    public void fitToBound(RectF bound, float scale) {
        if (bound == null || currentFrame == null) {
            return;
        }
        // Scales by the smaller of the two ratios so the whole frame fits. Example: a 400x300
        // bound and a 200x100 frame give fit min(2, 3) = 2, a 400x200 rect centred in the bound.
        float fit = Math.min(bound.width() / currentFrame.getWidth(), bound.height() / currentFrame.getHeight());
        float w = currentFrame.getWidth() * fit;
        float h = currentFrame.getHeight() * fit;
        positionRect.set(bound.centerX() - w / 2, bound.centerY() - h / 2,
                bound.centerX() + w / 2, bound.centerY() + h / 2);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public void start() {
        if (decoder != null) {
            decoder.setFrameCallback(this);
            decoder.start();
        }
    }

    public void stop() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        currentFrame = bitmap;
        if (refreshCallback != null) {
            refreshCallback.onRefreshRequested();
        }
    }

    /** Loop length in ms. */
    public int getDuration() {
        return decoder == null ? 0 : decoder.getDuration();
    }

    public int getFrameTotal() {
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    /** The frame shown at ms into the loop. */
    public Bitmap getFrame(int ms) {
        return decoder == null ? null : decoder.getFrame(ms);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Bitmap getBitmap() {
        return currentFrame;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        currentFrame = null;
    }
}
