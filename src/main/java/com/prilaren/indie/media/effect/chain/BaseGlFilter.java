/*
 * Base for shader filters: it holds a quad vertex buffer, a lazily built GL program, cached
 * uniform locations and a queue of GL commands that runs on the next useProgram, so uniform
 * setters can be called before any program exists. Filters chain through attach: recycle renders
 * this filter into its own frame buffer, then setInputTexture pushes that buffer's texture into
 * each attached target's slot, marks it ready, and recycles every target that becomes ready, so
 * the chain renders depth first. destroy deletes the program and frame buffer and drops all
 * targets.
 */
package com.prilaren.indie.media.effect.chain;

import android.opengl.GLES20;
import android.util.ArrayMap;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.util.TextureCoords;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description 执行 shader 的基类
 */
public abstract class BaseGlFilter implements Filter2 {
    protected final String className = getClass().getSimpleName();

    /**
     * Set by onSizeChanged and used for viewports and frame buffer sizes. Both stay 0 until the
     * first size change.
     */
    protected int outputWidth, outputHeight;

    // 顶点数据
    protected FloatBuffer vertexBuffer;
    // shader 程序
    protected int program;
    // 顶点句柄
    protected int positionHandle;
    // 顶点矩阵句柄
    protected int vertexMatrixHandle;
    // 待执行图形渲染命令
    protected final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    // 顶点矩阵
    private final float[] vertexMatrix = new float[16];
    // 顶点坐标
    private final float[] vertexCoords = TextureCoords.vertexCoords();
    // uniform 索引表
    private final ArrayMap<String, Integer> uniformLocations = new ArrayMap<>();

    // 纹理数量
    private final int textureCount;
    // 纹理索引
    private final int[] textureIds;

    // combination targets
    private final List<Filter2> targets = new ArrayList<>();
    /**
     * Parallel to targets: entry i is the input slot of target i. attach and finish keep both
     * lists the same length.
     */
    private final List<Integer> targetTypes = new ArrayList<>();

    private boolean clearEnabled = true;

    // 顶点着色器
    protected String vertexShader;
    // 片段着色器
    protected String fragmentShader;

    // frame output
    private FrameBuffer frameBuffer;

    /**
     * initVertexBuffer and getTextureCount are virtual calls made before any subclass field
     * initializer runs, so overrides must not rely on subclass fields. The vertex matrix is only
     * queued here, since no program exists yet.
     */
    public BaseGlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

        initVertexBuffer();
        // 纹理索引初始化
        textureCount = getTextureCount();
        textureIds = new int[textureCount];
        // -1 marks a slot with no input yet, the same value getTextureId returns for an
        // out-of-range index.
        Arrays.fill(textureIds, -1);

        // 初始化顶点矩阵
        setVertexMatrix(ShaderLoader.IDENTITY_MATRIX);
    }

    protected void initVertexBuffer() {
        // 32 bytes hold 8 floats, which is four 2D vertices for the triangle strip in
        // drawVertices. A direct, native-order buffer is what glVertexAttribPointer reads from.
        ByteBuffer buffer = ByteBuffer.allocateDirect(32);
        buffer.order(ByteOrder.nativeOrder());
        vertexBuffer = buffer.asFloatBuffer();
        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
    }

    /**
     * 设置顶点矩阵
     */
    public void setVertexMatrix(float[] vertexMatrix) {
        // Arrays of any other length are silently ignored. The queued upload captures the field
        // array itself, so several calls before one draw all upload the latest values.
        if (vertexMatrix != null && vertexMatrix.length == 16) {
            System.arraycopy(vertexMatrix, 0, this.vertexMatrix, 0, 16);
            setMatrix4("uVertexMatrix", this.vertexMatrix);
        }

    }

    protected void initProgram() {
        try {
            // If createProgram throws, the exception is only printed and program keeps its old
            // value (0 on first use), so the next initialize tries again.
            program = ShaderLoader.createProgram(vertexShader, fragmentShader);

            // 顶点
            positionHandle = GLES20.glGetAttribLocation(program, "position");
            // 顶点矩阵
            vertexMatrixHandle = getUniformLocation("uVertexMatrix");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染视窗大小初始化
     */
    protected void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void initialize() {
        // 0 means the program is not built or was destroyed, which makes initialize cheap to call
        // on every draw.
        if (program == 0) {
            initProgram();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // 初始化渲染尺寸
        outputWidth = width;
        outputHeight = height;
        setViewport(width, height);
    }

    @Override
    public void destroy() {
        // Cached locations belong to the deleted program, so the cache is cleared; program returns
        // to 0 so a later initialize rebuilds it. Queued runOnDraw tasks are left in place.
        GLES20.glDeleteProgram(program);
        program = 0;
        // 清理缓存，避免重用
        uniformLocations.clear();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        finish();
        onDestroy();
    }

    protected void onDestroy() {
    }

    //////////////////////
    // 纹理输入管理
    /////////////////////

    // texture input
    @Override
    public void setTexture(int texIndex, int texId) {
        // Indices outside 0..textureCount-1 are ignored.
        if (texIndex >= 0 && texIndex < textureCount) {
            textureIds[texIndex] = texId;
        }
    }

    // combination input
    @Override
    public void attach(Filter2 filter, int texIndex) {
        // Duplicates are not checked, so attaching the same filter twice feeds it twice per pass.
        targets.add(filter);
        targetTypes.add(texIndex);
    }

    @Override
    public void setInputTexture(int texId) {
        // Example: a one-input target attached at slot 0 gets the texture, slot 0 is marked ready,
        // and isReady turns true. The target then renders at once and forwards its own output,
        // recursing down the chain before the next target is handled.
        for (int i = 0, size = targets.size(); i < size; i++) {
            Filter2 target = targets.get(i);
            Integer targetType = targetTypes.get(i);

            target.setTexture(targetType, texId);
            // mark target's texture type is ready.
            target.markReady(targetType);

            if (target.isReady()) {
                target.recycle();
            }
        }
    }

    // texture output
    @Override
    public void recycle() {
        // The frame buffer is created lazily on the first render.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }

        // resetReady must follow rendering so that the next pass waits for inputs to be marked
        // again.
        render(frameBuffer);
        // 此filter render完成了，重置自身的接收状态
        resetReady();

        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        // 将帧缓冲的输出texture传给后置filter
        setInputTexture(frameBuffer.getTexture());
    }

    // clear targets
    @Override
    public void finish() {
        targets.clear();
        targetTypes.clear();
    }
    //////////////////////////////////


    // 执行待执行的命令
    protected void runPendingTasks() {
        // Tasks run in queue order and the queue ends empty. Tasks queued while draining also run
        // in this pass.
        while (!runOnDraw.isEmpty()) {
            runOnDraw.removeFirst().run();
        }
    }

    // 执行图形渲染
    protected void useProgram() {
        // The program must be current before pending tasks run, because glUniform calls apply to
        // the current program.
        GLES20.glUseProgram(program);
        // 执行待执行的命令
        runPendingTasks();
    }

    // 顶点渲染
    protected void drawVertices() {
        // Each vertex has 2 floats with stride 0, and 4 vertices as a triangle strip cover the
        // quad.
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    protected final void clearCanvas() {
        if (clearEnabled) {
            // Clears to opaque black, and only while clearEnabled is true.
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    // 命令在 useProgram 时执行，此 Runnable 方法内
    // 勿阻塞，耗时操作会影响帧率
    @Override
    public void queueRunnable(Runnable r) {
        runOnDraw.addLast(r);
    }

    /// ////////////////////////////////
    // 纹理渲染参数配置
    ///////////////////////////////////

    protected int getUniformLocation(String name) {
        // A missing uniform caches -1 as well. Entries are valid only for the current program,
        // which is why destroy clears them.
        if (!uniformLocations.containsKey(name)) {
            // 索引获取开销比较大，用个 map 存储
            uniformLocations.put(name, GLES20.glGetUniformLocation(program, name));
        }

        return uniformLocations.get(name);
    }

    public void setFloat(final String name, final float value) {
        // The value is captured now and uploaded at the next useProgram.
        queueRunnable(() -> setFloatUniform(name, value));
    }

    private void setFloatUniform(String name, float value) {
        int location = getUniformLocation(name);
        GLES20.glUniform1f(location, value);
    }

    public void setVec2(final String name, final float[] value) {
        // The array is captured, not copied, so its contents at draw time are what get uploaded.
        queueRunnable(() -> setVec2Uniform(name, value));
    }

    private void setVec2Uniform(String name, float[] value) {
        int location = getUniformLocation(name);
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
    }

    public void setVec3(final String name, final float[] value) {
        queueRunnable(() -> setVec3Uniform(name, value));
    }

    private void setVec3Uniform(String name, float[] value) {
        int location = getUniformLocation(name);
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(value));
    }

    public void setVec3Array(final String name, final int size, final float[] value) {
        queueRunnable(() -> setVec3ArrayUniform(name, size, value));
    }

    private void setVec3ArrayUniform(String name, int size, float[] value) {
        int location = getUniformLocation(name);
        // size counts vec3 elements, so value needs at least 3 × size floats; for example, size 2
        // reads 6 floats.
        GLES20.glUniform3fv(location, size, FloatBuffer.wrap(value));
    }

    public void setFloatArray(final String name, final float[] value) {
        queueRunnable(() -> setFloatArrayUniform(name, value));
    }

    private void setFloatArrayUniform(String name, float[] value) {
        int location = getUniformLocation(name);
        // The element count is value.length, so every float in the array is uploaded.
        GLES20.glUniform1fv(location, value.length, FloatBuffer.wrap(value));
    }

    public void setMatrix4(final String name, final float[] value) {
        queueRunnable(() -> setMatrix4Uniform(name, value));
    }

    private void setMatrix4Uniform(String name, float[] value) {
        int location = getUniformLocation(name);
        // transpose is false, so the matrix is read in column-major order.
        GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
    }

    /**
     * 预留子类配置
     */
    protected abstract int getTextureCount();

    /**
     * 获取纹理索引
     */
    protected int getTextureId(int texIndex) {
        // Out-of-range indices return -1, the same value as an unset slot.
        if (texIndex < 0 || texIndex >= textureIds.length) {
            return -1;
        }

        return textureIds[texIndex];
    }
}
