/*
 * A filter that draws one input texture (slot 0) over a full quad. A vertex matrix positions the
 * quad and a texture matrix transforms its texture coordinates. Each draw sets the viewport,
 * clears, builds the program if needed, runs queued uniform uploads, binds the input to texture
 * unit 0, and draws. render and renderTexture wrap that in a frame buffer, and readiness for
 * chaining depends only on slot 0 being marked.
 */
package com.prilaren.indie.media.effect.chain;

import android.opengl.GLES20;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.util.TextureCoords;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * @Description 采样单个输入纹理的 shader 基类
 */
public class TextureShaderFilter extends BaseGlFilter implements Renderer {

    /**
     * Holds four texture coordinate pairs that match the four quad vertices in order.
     */
    protected FloatBuffer texCoordBuffer;
    // 输入纹理采样句柄
    protected int texCoordHandle;
    // 纹理矩阵句柄
    protected int textureMatrixHandle;
    // 输入纹理句柄
    protected int inputTextureHandle;

    /**
     * Set only by markReady(0) and cleared by resetReady after this filter has rendered in a chain
     * pass.
     */
    private boolean ready;

    // 纹理矩阵
    private final float[] textureMatrix = new float[16];

    public TextureShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setTextureMatrix(ShaderLoader.IDENTITY_MATRIX);
    }

    public TextureShaderFilter(String fragmentShader) {
        // The default vertex shader multiplies position by uVertexMatrix and transforms
        // inputTextureCoordinate by uTextureMatrix.
        this("precision mediump float;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\n\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\n\nvarying vec2 textureCoordinate;\n\nvoid main(){\n    gl_Position = uVertexMatrix*position;\n    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n}",
                fragmentShader);
    }

    public TextureShaderFilter() {
        // The default fragment shader copies the input texture unchanged.
        this("precision mediump float;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\n\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\n\nvarying vec2 textureCoordinate;\n\nvoid main(){\n    gl_Position = uVertexMatrix*position;\n    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() {\n     gl_FragColor = texture2D( inputImageTexture, textureCoordinate);\n}");
    }

    @Override
    protected void initProgram() {
        // The base must create the program first, because these lookups query it.
        super.initProgram();

        // 纹理顶点
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // 纹理矩阵
        textureMatrixHandle = getUniformLocation("uTextureMatrix");
        // 纹理输入句柄
        inputTextureHandle = getUniformLocation("inputImageTexture");
    }

    @Override
    protected void initVertexBuffer() {
        super.initVertexBuffer();

        // 构造默认纹理顶点数据
        ByteBuffer buffer = ByteBuffer.allocateDirect(32);
        buffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = buffer.asFloatBuffer();
        texCoordBuffer.put(TextureCoords.textureCoords());
        ((Buffer) texCoordBuffer).position(0);
    }

    // 绑定纹理
    protected void bindInputTexture(int textureId) {
        // The input always uses unit 0, and the sampler uniform is pointed at unit 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputTextureHandle, 0);
    }

    // 解绑纹理
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void drawVertices() {
        // The texture coordinate attribute must be enabled before the base issues glDrawArrays.
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        super.drawVertices();
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * 纹理矩阵，主要用于纹理内容反转或旋转
     */
    public void setTextureMatrix(float[] textureMatrix) {
        // Arrays that are not 16 long are ignored. The upload is queued until the next useProgram.
        if (textureMatrix != null && textureMatrix.length == 16) {
            System.arraycopy(textureMatrix, 0, this.textureMatrix, 0, 16);
            setMatrix4("uTextureMatrix", this.textureMatrix);
        }
    }

    // ///////////////////////////////
    // GL render
    // ///////////////////////////////
    @Override
    public void draw() {
        drawInput();
    }

    /**
     * Draws input 0 through this filter's own shader. drawWith and renderTexture use it directly,
     * so a subclass that overrides draw() (a filter group) can still fall back to it.
     */
    private void drawInput() {
        // The viewport is global GL state that other filters in the chain may change, so it is
        // reset to this filter's output size each draw.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // clear
        clearCanvas();
        // initialize gl program
        initialize();

        // 1. use program
        useProgram();

        // 2. bind input texture
        bindInputTexture(getTextureId(0));

        // 3. draw vertices
        drawVertices();

        // 4. unbind input texture
        unbindTexture();
    }

    @Override
    public void drawWith(int texture) {
        // Draws into whatever frame buffer is currently bound.
        setTexture(0, texture);
        drawInput();
    }

    @Override
    public int renderTexture(FrameBuffer fb, int texture) {
        setTexture(0, texture);
        // Renders into fb at the output size and returns its texture id for the next stage.
        fb.bind(outputWidth, outputHeight);
        drawInput();
        fb.unbind();
        return fb.getTextureId();
    }

    @Override
    public void attachFilter(Filter2 filter) {
        Filter2Defaults.attachFilter(this, filter);
    }

    @Override
    public void render(FrameBuffer buffer) {
        // bind frame buffer
        buffer.bind(outputWidth, outputHeight);
        draw();
        // unbind frame buffer
        buffer.unbind();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void markReady(int texType) {
        // Only slot 0 counts toward readiness, and other slot types are ignored.
        if (texType == 0) {
            ready = true;
        }
    }

    @Override
    public void resetReady() {
        ready = false;
    }

    @Override
    protected int getTextureCount() {
        // One input slot, so setTexture accepts only index 0.
        return 1;
    }
}
