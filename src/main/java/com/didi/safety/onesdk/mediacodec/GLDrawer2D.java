/*
 * Renders one textured full-screen quad. The constructor compiles and links the two shaders, looks
 * up their attribute and uniform locations once and puts the quad into direct buffers, so it must
 * run with a GL context current. setMatrix stores the position transform in mvpMatrix. draw
 * uploads mvpMatrix and the caller's texture transform on each call, then draws the strip. release
 * deletes the program.
 */
package com.didi.safety.onesdk.mediacodec;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external (camera) texture over the whole current surface, with a model-view-projection
 * matrix (setMatrix) and the texture's own transform (draw).
 */
public class GLDrawer2D {

    /**
     * Positions go through uMVPMatrix; texture coordinates go through uTexMatrix, and only their x
     * and y reach the fragment shader.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    /**
     * Samples an external OES texture, which needs the extension line and samplerExternalOES
     * rather than sampler2D.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}";
    /**
     * Four x,y corners in triangle-strip order (top-right, top-left, bottom-right, bottom-left),
     * spanning clip space from -1 to 1 so the quad fills the viewport.
     */
    private static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f};
    /**
     * Texture corners in the same order as VERTICES, so clip corner (1,1) samples texture corner
     * (1,1) and (-1,-1) samples (0,0).
     */
    private static final float[] TEXCOORDS = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    /**
     * Starts as identity, so without setMatrix the quad fills the viewport unchanged.
     */
    public final float[] mvpMatrix = new float[16];
    public int program;
    public final int positionLoc;
    public final int texCoordLoc;
    public final int mvpMatrixLoc;
    public final int texMatrixLoc;

    public GLDrawer2D() {
        vertexBuffer = asBuffer(VERTICES);
        texCoordBuffer = asBuffer(TEXCOORDS);
        program = loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glUseProgram(program);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    private static FloatBuffer asBuffer(float[] values) {
        // Four bytes per float, so each 8-value array takes 32 bytes; GL reads client-side vertex
        // data from direct buffers in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // flip moves the position back to 0 so GL reads from the first value.
        buffer.put(values).flip();
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static int loadProgram(String vertex, String fragment) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Deleting after linking only flags the shaders; GL frees them when the program they are
        // attached to is deleted.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    /** Takes the 16 values at offset as the model-view-projection matrix. */
    public void setMatrix(float[] matrix, int offset) {
        // Needs 16 values from offset on: offset 16 in a 32-value array copies values 16 to 31,
        // while null or a shorter array falls back to identity.
        if (matrix != null && matrix.length >= offset + 16) {
            System.arraycopy(matrix, offset, mvpMatrix, 0, 16);
        } else {
            Matrix.setIdentityM(mvpMatrix, 0);
        }
    }

    /** Draws texture texId turned by texMatrix (its first 16 values). */
    public void draw(int texId, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
        // texMatrix must hold at least 16 values from index 0.
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        // Stride 8 is two floats of four bytes, so each vertex is one x,y pair.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // sTexture is never set, so it keeps the sampler default of unit 0, which is why the
        // texture is bound on that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding the texture and program afterwards leaves none of this drawer's state bound
        // for other GL code on the thread.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program >= 0) {
            GLES20.glDeleteProgram(program);
        }
        // program is -1 afterwards, so a second release deletes nothing.
        program = -1;
    }
}
