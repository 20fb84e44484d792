/*
 * Wraps a WarpRenderer in a GPUImage filter. The vertex data, point count, stride and offset are
 * passed unchanged to the renderer's init. Because the renderer is created in onInit, setImageSize
 * and draw depend on onInit having run first. Each draw runs the base pass with locally oriented
 * texture coordinates, then passes the incoming texture and the caller's cube and texture buffers
 * to the renderer.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.Rotation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LandmarkWarpFilter extends GPUImageFilter {
    private WarpRenderer renderer;
    private int pointCount;
    private float[] vertexData;
    private int stride;
    private int offset;
    private FloatBuffer mGLTextureBuffer;

    public LandmarkWarpFilter(float[] vertexData, int pointCount, int stride, int offset) {
        this.pointCount = pointCount;
        this.vertexData = vertexData;
        this.stride = stride;
        this.offset = offset;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Building the texture buffer first means onDraw never passes a null buffer to the base
        // pass after init.
        updateTextureCoords();
        renderer = new WarpRenderer();
        renderer.init(vertexData, pointCount, stride, offset);
    }

    @Override
    public void setImageSize(int width, int height) {
        super.setImageSize(width, height);
        renderer.setImageSize(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The caller's textureBuffer is not used for the base pass; it goes only to the warp
        // renderer below.
        super.onDraw(textureId, cubeBuffer, mGLTextureBuffer);
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        // The renderer draws only once the base filter reports itself initialized.
        if (isInitialized()) {
            renderer.draw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
    }

    @Override
    public void onRotationChanged() {
        super.onRotationChanged();
        // A rotation or flip change rebuilds the coordinates so that the next draw reflects it.
        updateTextureCoords();
    }

    /**
     * Applies the flips, then the rotation about (0.5, 0.5), to the unit quad's texture
     * coordinates. With a 90 degree rotation, Android's Matrix maps (x, y) to (1 - y, x), so the
     * first corner (0,1) becomes (0,0).
     */
    public void updateTextureCoords() {
        float[] textureCords = new float[]{
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f
        };
        Matrix matrix = new Matrix();
        if (mFlipHorizontal) {
            matrix.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
        }
        if (mFlipVertical) {
            matrix.postScale(1.0f, -1.0f, 0.5f, 0.5f);
        }
        if (mRotation.asInt() != 0) {
            matrix.postRotate(mRotation.asInt(), 0.5f, 0.5f);
        }
        matrix.mapPoints(textureCords, textureCords);
        // The buffer is sized at 4 bytes per float for 8 floats, and is direct and in native order
        // for GL. The flip makes its readable range start at 0.
        mGLTextureBuffer = ByteBuffer.allocateDirect(textureCords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(textureCords);
        ((Buffer) mGLTextureBuffer).flip();
    }
}
