/*
 * Draws one GL point per vertex pair over a cleared opaque-black target, blending with GL_ONE,
 * GL_ONE_MINUS_SRC_COLOR. Each point reads one brightness float from the colors array. By default
 * there are four points at the corners of clip space, each with brightness 1. Input i is bound to
 * texture unit i and named sTexture for i 0 and u_TextureN otherwise. values[0] and values[1]
 * arrive as the scale and angle. Blending is reset to GL_ONE, GL_ZERO and disabled after drawing.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DiscoPointFilter extends StarProgram {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer colorBuffer;

    private float scale = 0.3f;
    private float angle = 0.0f;
    private float[] colors = { 1.0f, 1.0f, 1.0f, 1.0f };
    /**
     * Read as x,y pairs, so 8 floats give 4 points. The colors array needs at least one entry per
     * point.
     */
    private float[] vertices = { -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f };

    // attribute and uniforms location
    private int brightnessLoc = glGetAttribLocation(program, "brightness");
    private int sizeLoc = glGetUniformLocation(program, "u_Size");
    private int scaleLoc = glGetUniformLocation(program, "scale");
    private int angleLoc = glGetUniformLocation(program, "angle");

    public DiscoPointFilter() {
        super("tjh_pq_disco_point_vsh.glsl", "tjh_pq_disco_point_fsh.glsl");
        setVertices(vertices);
        setColors(colors);
    }

    public void setVertices(float[] value) {
        this.vertices = value;
        // Uses a direct, native-order buffer with 4 bytes per float. Rewinding to 0 afterwards is
        // needed because put advances the position and GL reads from the current position.
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    public void setColors(float[] value) {
        this.colors = value;
        this.colorBuffer = ByteBuffer.allocateDirect(colors.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(colors);
        ((Buffer) colorBuffer).position(0);
    }

    @Override
    public void draw(int[] inputTextures, int width, int height, float[] values) {
        glClearColor(0f, 0f, 0f, 1f);
        glClear(GL_COLOR_BUFFER_BIT);

        glUseProgram(program);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_COLOR);

        onBind(inputTextures, width, height, values);

        // Always 0, so each input's texture unit equals its index. Uniform locations are looked up
        // by name on every draw.
        int offset = 0;
        for (int i = 0; i < inputTextures.length; i++) {
            int tex = inputTextures[i];
            glActiveTexture(GL_TEXTURE0 + offset + i);
            glBindTexture(GL_TEXTURE_2D, tex);

            String name = (i == 0) ? "sTexture" : "u_Texture" + i;
            int texLoc = glGetUniformLocation(program, name);
            glUniform1i(texLoc, offset + i);
        }

        glEnableVertexAttribArray(positionLoc);
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, vertexBuffer);
        glEnableVertexAttribArray(brightnessLoc);
        glVertexAttribPointer(brightnessLoc, 1, GL_FLOAT, false, 0, colorBuffer);

        // With the default 8 vertex floats, this draws 4 points.
        int vertexCount = vertices.length / 2;
        glDrawArrays(GL_POINTS, 0, vertexCount);

        glDisableVertexAttribArray(positionLoc);
        glDisableVertexAttribArray(texCoordLoc);
        glDisableVertexAttribArray(brightnessLoc);

        glBindTexture(GL_TEXTURE_2D, 0);

        // Puts the blend function back to plain source replacement before turning blending off.
        glBlendFunc(GL_ONE, GL_ZERO);
        glDisable(GL_BLEND);

        glUseProgram(0);
    }

    @Override
    protected void onBind(int[] inputTexs, int width, int height, float[] values) {
        super.onBind(inputTexs, width, height, values);

        // Needs at least two values, otherwise this throws. The stored fields only mirror what was
        // last sent.
        scale = values[0];
        angle = values[1];

        glUniform2f(sizeLoc, width, height);
        glUniform1f(scaleLoc, scale);
        glUniform1f(angleLoc, angle);
    }
}
