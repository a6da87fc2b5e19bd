package com.prilaren.indie.media.effect;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.prilaren.indie.media.effect.chain.ShaderLoader;
import com.prilaren.indie.media.gl.FrameBuffer;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A timed full-frame effect in the GPUImage style: the vertex shader takes "position" and
 * "inputTextureCoordinate", the fragment shader samples "inputImageTexture". Uniform changes are
 * queued with runOnDraw and applied on the next draw, on the GL thread. The effect keeps its own
 * clock in seconds (currentTime): it starts at 0 in onStart, runs while drawing unless paused, can
 * be moved with setProgress, and reaches subclasses through setTime before each draw.
 */
public class FilterEffect {

    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private boolean initialized;
    private boolean paused;
    private long lastFrameTime = -1;

    protected int outputWidth;
    protected int outputHeight;
    private FrameBuffer frameBuffer;

    /**
     * Effect time in seconds.
     */
    protected float currentTime;

    public FilterEffect(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program (on the GL thread), then runs onInit and onStart. Later calls do nothing.
     */
    public void init() {
        if (initialized) {
            return;
        }
        program = ShaderLoader.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
        onInit();
        onStart();
    }

    /**
     * Called once the program exists; look up uniforms here.
     */
    public void onInit() {
    }

    /**
     * Called when the effect starts running; the clock is back at 0.
     */
    public void onStart() {
        currentTime = 0f;
        lastFrameTime = -1;
    }

    /**
     * Hands the effect time to the subclass, before every draw.
     */
    public void setTime(float time) {
    }

    public int getProgram() {
        return program;
    }

    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Whether the effect's clock runs; a disabled effect is still drawn, frozen at its current
     * time. The same as setPaused(!enabled).
     */
    public void setEnabled(boolean enabled) {
        setPaused(!enabled);
    }

    /**
     * While paused the clock stands still.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        lastFrameTime = -1;
    }

    /**
     * Moves the clock to the given time in seconds.
     */
    public void setProgress(float time) {
        currentTime = time;
        lastFrameTime = -1;
    }

    /**
     * Draws the effect into its own frame buffer at the size from setSize and returns that buffer's
     * texture, which the next draw overwrites. Returns the input before init.
     */
    public int draw(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        if (!initialized) {
            return textureId;
        }
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        drawFrame(textureId, vertex, texture);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    /**
     * Draws the effect into the bound target. Returns 1 when drawn, -1 before init.
     */
    public int drawFrame(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        if (!initialized) {
            return -1;
        }
        GLES20.glUseProgram(program);
        advanceClock();
        setTime(currentTime);
        runPendingOnDrawTasks();

        vertex.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texture.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        onPostDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    private void advanceClock() {
        long now = SystemClock.uptimeMillis();
        if (!paused && lastFrameTime != -1) {
            currentTime += (now - lastFrameTime) / 1000f;
        }
        lastFrameTime = paused ? -1 : now;
    }

    /**
     * Runs after the input is bound and before the quad is drawn; bind extra inputs here.
     */
    protected void onPreDraw() {
    }

    /**
     * Runs after the quad is drawn.
     */
    protected void onPostDraw() {
    }

    /**
     * Frees the program and frame buffer, then runs onDestroy. init may be called again.
     */
    public void release() {
        initialized = false;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * Queues GL work for the start of the next draw.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (runOnDraw) {
                if (runOnDraw.isEmpty()) {
                    return;
                }
                task = runOnDraw.removeFirst();
            }
            task.run();
        }
    }

    public void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }
}
