/*
 * Wraps a LandmarkRenderer in a GPUImage filter. The renderer is built from a landmark vertex
 * array and a point count. It is created in onInit, so onInit must run before setImageSize or draw
 * calls reach it. Each draw runs the base pass first, using this filter's own rotation- and
 * flip-adjusted texture coordinates, then hands the incoming texture and the caller's buffers to
 * the renderer.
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

public class LandmarkFilter extends GPUImageFilter {
    private LandmarkRenderer renderer;
    private int pointCount;
    private float[] vertexData;
    private FloatBuffer mGLTextureBuffer;

    public LandmarkFilter(float[] vertexData, int pointCount) {
        this.pointCount = pointCount;
        this.vertexData = vertexData;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The coordinates are built before the renderer so that the first onDraw already has
        // mGLTextureBuffer to pass to the base pass.
        updateTextureCoords();
        renderer = new LandmarkRenderer();
        renderer.init(vertexData, pointCount);
    }

    @Override
    public void setImageSize(int width, int height) {
        super.setImageSize(width, height);
        renderer.setImageSize(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The base pass uses mGLTextureBuffer rather than the caller's textureBuffer, so this
        // filter's orientation applies to it.
        super.onDraw(textureId, cubeBuffer, mGLTextureBuffer);
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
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
        updateTextureCoords();
    }

    /**
     * Starts from the quad corners (0,1), (1,1), (0,0), (1,0) and transforms them about the centre
     * (0.5, 0.5): horizontal flip first, then vertical, then rotation. For example, a horizontal
     * flip maps x to 1 - x, so (0,1) becomes (1,1).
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
        // GL reads vertex data from a direct buffer in native byte order. The flip rewinds the
        // position to 0 so that reads begin at the first coordinate.
        mGLTextureBuffer = ByteBuffer.allocateDirect(textureCords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(textureCords);
        ((Buffer) mGLTextureBuffer).flip();
    }
}
