/*
 * init copies the points into a native buffer and links the shader pair, setImageSize sets the dot
 * size, and draw binds the buffer to the position attribute and draws one GL point per landmark.
 * draw does nothing until init has run with at least one point. The shaders pass positions through
 * unchanged and paint every dot in one fixed colour.
 */
package defaultpackage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws face landmark points (x, y pairs in normalised device coordinates) as dots over the
 * current frame, with its own small GL program. Needs a GL context: init, setImageSize and draw
 * run on the GL thread.
 */
public class LandmarkRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "uniform float pointSize;\n"
                    + "void main() {\n"
                    + "  gl_Position = position;\n"
                    + "  gl_PointSize = pointSize;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = vec4(1.0, 0.33, 0.38, 1.0);\n"
                    + "}\n";

    private int program;
    private int positionHandle;
    private int pointSizeHandle;
    private FloatBuffer points;
    private int pointCount;
    private float pointSize = 4f;

    public void init(float[] vertexData, int pointCount) {
        this.pointCount = pointCount;
        // Direct memory in native byte order lets GL read the floats in place. vertexData must
        // hold at least pointCount * 2 values, or put throws.
        points = ByteBuffer.allocateDirect(pointCount * 2 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding after put makes reads start from the first point.
        points.put(vertexData, 0, pointCount * 2).position(0);
        program = GlPrograms.link(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        pointSizeHandle = GLES20.glGetUniformLocation(program, "pointSize");
    }

    /** Dots are a hundredth of the image's shorter side, at least 2 px. */
    public void setImageSize(int width, int height) {
        // Example: a 1080x1920 image gives 10.8 px dots; a 150x100 image gives 1, which is raised
        // to 2.
        pointSize = Math.max(2f, Math.min(width, height) / 100f);
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (program == 0 || pointCount == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(pointSizeHandle, pointSize);
        points.position(0);
        // Two floats per vertex, tightly packed with stride 0.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, points);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount);
        // Disabled again so the attribute array isn't left enabled for whatever draws next.
        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
