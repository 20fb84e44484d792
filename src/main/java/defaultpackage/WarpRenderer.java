/*
 * Warps a texture by drawing it as a triangle list whose vertices come from caller-supplied face
 * points. init copies the vertex data into a native buffer and links the shader program, so it has
 * to run on the GL thread before draw. setImageSize only sets the viewport. draw points both
 * attributes at the interleaved buffer, binds the texture to unit 0 and draws whole triangles.
 */
package defaultpackage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the input texture through a mesh of face points: each vertex of vertexData holds stride
 * floats, its x, y position (normalised device coordinates) starting at offset and its texture
 * u, v right after. Consecutive triples of vertices make triangles, so moving a point warps the
 * picture around it. Needs a GL context.
 */
public class WarpRenderer {
    /**
     * Passes the position through unchanged, so the vertex data must already be in clip space.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec2 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_Position = position;\n"
                    + "  textureCoordinate = inputTextureCoordinate;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";

    /**
     * Stays 0 until init has run, and draw checks this.
     */
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int textureHandle;
    private FloatBuffer vertices;
    private int pointCount;
    private int stride;
    private int offset;

    public void init(float[] vertexData, int pointCount, int stride, int offset) {
        this.pointCount = pointCount;
        this.stride = stride;
        this.offset = offset;
        // The size is pointCount times stride floats. For example, 30 points with stride 4 need
        // 480 bytes. vertexData must hold at least that many floats, or put throws.
        vertices = ByteBuffer.allocateDirect(pointCount * stride * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Resetting the position to 0 leaves the buffer ready for the per-attribute offsets set in
        // draw.
        vertices.put(vertexData, 0, pointCount * stride).position(0);
        program = GlPrograms.link(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public void setImageSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // At least one triangle needs three points, and before init there is no program to use.
        if (program == 0 || pointCount < 3) {
            return;
        }
        GLES20.glUseProgram(program);
        vertices.position(offset);
        // The stride is in bytes, stride times 4. Each attribute reads 2 floats from where the
        // buffer's position was set.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, stride * Float.BYTES, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // The texture u and v come right after x and y in each vertex.
        vertices.position(offset + 2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, stride * Float.BYTES, vertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        // pointCount is rounded down to a multiple of 3, so with 10 points 9 vertices draw 3
        // triangles and the last point is ignored.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pointCount / 3 * 3);
        // The attribute arrays are disabled again so that later draws on the same context do not
        // read this buffer.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }
}
