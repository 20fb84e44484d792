// Stand-in for the GPUImage fork's com.ox.gpuimage.GPUImageFilter. The real filter is an OpenGL ES
// shader program; here no GL context exists, so a filter works on the CPU: GPUImage hands its
// pixels to onDrawPixels, which leaves them unchanged unless a subclass says how to change them.
package com.ox.gpuimage;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter {
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private boolean isInitialized;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected Rotation mRotation = Rotation.NORMAL;
    protected boolean mFlipHorizontal;
    protected boolean mFlipVertical;

    public final void init() {
        onInit();
        isInitialized = true;
    }

    public void onInit() {
    }

    public void setImageSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        onRotationChanged();
    }

    public void onRotationChanged() {
    }

    /**
     * This stub draws nothing and only runs the queued tasks. The GPUImage filter, by contrast,
     * binds its shader program and draws the texture in this call.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
    }

    /** Changes the ARGB pixels of a width x height image in place; the base filter keeps them. */
    public void onDrawPixels(int[] pixels, int width, int height) {
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    /** No GL program exists without a GL context. */
    public int getProgram() {
        return 0;
    }

    public boolean isInitialized() {
        return isInitialized;
    }
}
