/*
 * Draws a quad that samples two textures at once: slot 0 on texture unit 0 as inputImageTexture,
 * and slot 1 on unit 1 as inputImageTexture2. A draw sets the viewport, clears, binds both
 * textures and feeds texture coordinates from a second buffer alongside the base vertices, then
 * unbinds. Render wraps the same draw in a framebuffer. Two flags record which slots have been
 * marked ready, and resetReady clears both.
 */
package com.prilaren.indie.media.effect.chain;

import android.opengl.GLES20;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.util.TextureCoords;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DualTextureFilter extends BaseGlFilter implements TextureProcessor {
    /**
     * Location of inputTextureCoordinate, filled in after the program is built.
     */
    protected int texCoordAttrib;
    /**
     * Location of uTextureMatrix.
     */
    protected int textureMatrixLoc;

    /**
     * texture location
     */
    protected int texture1Loc;
    protected int texture2Loc;

    /**
     * vertices coords for texture2
     */
    protected FloatBuffer vertexBuffer2;
    /**
     * Private copy of the last accepted texture matrix, so later changes to the caller's array
     * have no effect.
     */
    private final float[] textureMatrix = new float[16];

    /**
     * Set by markReady(0) and markReady(1), and cleared together by resetReady.
     */
    private boolean firstReady;
    private boolean secondReady;

    public DualTextureFilter(String vertexShaderString, String fragmentShaderString) {
        super(vertexShaderString, fragmentShaderString);
        // Starts from the identity matrix, so coordinates pass through unchanged until another
        // matrix is set.
        setTextureMatrix(ShaderLoader.IDENTITY_MATRIX);
    }

    public DualTextureFilter(String fragmentShaderString) {
        // Default vertex shader: both varyings get the same matrix-transformed coordinate, so both
        // textures are sampled at identical positions.
        this(
                "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "    textureCoordinate2 = textureCoordinate;\n" +
                        "}", fragmentShaderString
        );
    }

    @Override
    protected void initProgram() {
        super.initProgram();

        // Looked up only after super.initProgram has produced program.
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");

        textureMatrixLoc = getUniformLocation("uTextureMatrix");

        texture1Loc = getUniformLocation("inputImageTexture");
        texture2Loc = getUniformLocation("inputImageTexture2");
    }

    @Override
    public void resetReady() {
        firstReady = false;
        secondReady = false;
    }

    @Override
    protected void initVertexBuffer() {
        super.initVertexBuffer();

        // init vertex buffer of texture 2
        ByteBuffer bbTex2 = ByteBuffer.allocateDirect(8 * 4);
        // 8 floats (four corners, two coordinates each) at 4 bytes each gives 32 bytes; GL reads
        // the raw bytes, so they must be in the device's native order.
        bbTex2.order(ByteOrder.nativeOrder());
        vertexBuffer2 = bbTex2.asFloatBuffer();
        // After filling with the default corner coordinates, the position is rewound so GL reads
        // from the first value.
        vertexBuffer2.put(TextureCoords.defaultCoords());
        ((Buffer) vertexBuffer2).position(0);
    }

    /**
     * Each texture goes to its own unit, and each sampler uniform is set to that unit number, 0
     * and 1.
     */
    protected void bindTextures(int texture, int texture2) {

        // set texture1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(texture1Loc, 0);

        // set texture2
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(texture2Loc, 1);
    }

    /**
     * Leaves units 0 and 1 with no 2D texture bound after a draw.
     */
    protected void unbindTextures() {

        // unbind texture1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // unbind texture2
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void drawVertices() {
        // texture2 coord
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        // Two floats per vertex, tightly packed (stride 0); the array is enabled only around the
        // base draw and disabled right after.
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        super.drawVertices();
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
    }

    public void setTextureMatrix(float[] matrix) {
        // A null matrix, or any length other than 16, is ignored and the old matrix stays.
        if (matrix != null && matrix.length == 16) {
            System.arraycopy(matrix, 0, textureMatrix, 0, 16);
            setMatrix4("uTextureMatrix", textureMatrix);
        }
    }

    @Override
    public void draw() {
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        clearCanvas();

        // initialize runs on every draw, before the program is used.
        initialize();

        useProgram();

        // Slot 0 feeds unit 0 and slot 1 feeds unit 1.
        int texId1 = getTextureId(0 >> 1);
        int texId2 = getTextureId(1);

        bindTextures(texId1, texId2);

        // vertex coordinates
        drawVertices();
        unbindTextures();
    }

    @Override
    public void render(FrameBuffer fb) {
        // Output goes to fb at this filter's output size.
        fb.begin(outputWidth, outputHeight);
        draw();
        fb.end();
    }

    @Override
    public boolean isFirstReady() {
        return firstReady;
    }

    @Override
    public boolean isSecondReady() {
        return secondReady;
    }

    @Override
    public void markReady(int index) {
        // Indices other than 0 and 1 change nothing.
        if (index == 0) {
            firstReady = true;
        } else if (index == 1) {
            secondReady = true;
        }
    }

    @Override
    public void attachFilter(Filter2 filter) {
        Filter2Defaults.attachFilter(this, filter);
    }

    @Override
    protected int getTextureCount() {
        // Two input slots, read by draw through getTextureId(0) and getTextureId(1).
        return 2;
    }

    @Override
    public boolean isReady() {
        return TextureProcessor.super.isReady();
    }
}
