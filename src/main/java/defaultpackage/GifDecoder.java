/*
 * Decodes the whole GIF up front into frames and their start times within the loop, then plays
 * them with a Runnable posted to a main-thread Handler. Each tick works out the loop position from
 * the time since playStart, hands the frame at that position to the FrameCallback, and reposts
 * itself for the next frame's start. stop() removes the pending tick and start() resumes from
 * currentTime; once release() has run, start() does nothing.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every frame of a GIF file (with Glide's GIF decoder) and plays them in a loop on the main
 * thread, handing each frame to the FrameCallback. getFrame(ms) gives the frame at any time of
 * the loop, whether playing or not.
 */
public class GifDecoder {

    public interface FrameCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Frames with no delay of their own are shown this long, in ms. */
    private static final int DEFAULT_DELAY = 100;

    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Start of each frame in ms from the loop's start, ascending from 0 and parallel to frames.
     */
    private final List<Integer> startTimes = new ArrayList<>();
    /**
     * Sum of all frame delays, each of them positive, so always above 0 once the constructor
     * returns; the modulo in tick and getFrame relies on this.
     */
    private int duration;
    private FrameCallback frameCallback;
    /**
     * Bound to the main looper, so the callback runs on the main thread whichever thread calls
     * start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean released;
    private long playStart;
    private int currentTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Position in the loop comes from real elapsed time, so a late tick skips ahead
            // instead of drifting.
            currentTime = (int) ((SystemClock.uptimeMillis() - playStart) % duration);
            int index = indexAt(currentTime);
            if (frameCallback != null) {
                frameCallback.onBitmapReady(frames.get(index));
            }
            // Waits until the next frame's start, or the loop's end for the last frame. Example:
            // delays 100, 0 and 50 give starts 0, 100 and 200 and duration 250; at 120 ms frame 1
            // shows and the next tick comes 80 ms later. The 1 ms floor keeps the delay positive.
            int next = index + 1 < frames.size() ? startTimes.get(index + 1) : duration;
            handler.postDelayed(this, Math.max(1, next - currentTime));
        }
    };

    public GifDecoder(String path) throws IOException {
        byte[] data = readFile(path);
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        // Fails on bad data or a file with no frames, so every instance holds at least one frame.
        if (decoder.read(data) != StandardGifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a gif: " + path);
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                throw new IOException("bad gif frame " + i + " in " + path);
            }
            int delay = decoder.getDelay(i);
            // The frame starts where the previous delays end; a delay of 0 or less counts as
            // DEFAULT_DELAY.
            startTimes.add(duration);
            // Each stored frame is its own immutable copy, kept after decoder.clear() below.
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            duration += delay > 0 ? delay : DEFAULT_DELAY;
        }
        decoder.clear();
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        return data;
    }

    /**
     * Returns the last frame whose start is at or before ms; a negative ms gives frame 0.
     */
    private int indexAt(int ms) {
        int index = 0;
        for (int i = 0; i < startTimes.size(); i++) {
            if (startTimes.get(i) <= ms) {
                index = i;
            }
        }
        return index;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void start() {
        if (running || released) {
            return;
        }
        running = true;
        // Backdates playStart by currentTime so playback resumes where stop() left it.
        playStart = SystemClock.uptimeMillis() - currentTime;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        released = true;
    }

    public boolean isFinished() {
        return released;
    }

    /** Where playback is in the loop, in ms. */
    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** The frame shown at ms (taken modulo the loop length). */
    public Bitmap getFrame(int ms) {
        return frames.get(indexAt(duration > 0 ? ms % duration : 0));
    }

    /**
     * Allocates a fresh bitmap or array on every request and does nothing on release, leaving the
     * memory to the garbage collector.
     */
    private static class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
