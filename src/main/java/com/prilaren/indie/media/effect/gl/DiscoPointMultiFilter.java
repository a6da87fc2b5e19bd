/*
 * Multi-texture variant of the disco point drawer. It clears to transparent black rather than
 * opaque, then draws one point per vertex pair with GL_ONE, GL_ONE_MINUS_SRC_COLOR blending and
 * one brightness float per point. It binds each input texture to its own unit under the names
 * sTexture and u_TextureN. onBind counts how many inputs are present at indices 0, 3, 4 and 5.
 * From that count it picks the threshold vector, which it sends along with the angle and four
 * per-layer scales taken from values.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

public class DiscoPointMultiFilter extends StarProgram {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer colorBuffer;

    /**
     * One brightness value per point; this array must be at least as long as the number of vertex
     * pairs.
     */
    private float[] colors = {1.0f, 1.0f, 1.0f, 1.0f};
    private float[] vertices = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};

    // attribute and uniforms location
    private int brightnessLoc = glGetAttribLocation(program, "brightness");
    private int sizeLoc = glGetUniformLocation(program, "u_Size");
    private int scale1Loc = glGetUniformLocation(program, "scale1");
    private int scale2Loc = glGetUniformLocation(program, "scale2");
    private int scale3Loc = glGetUniformLocation(program, "scale3");
    private int scale4Loc = glGetUniformLocation(program, "scale4");
    private int angleLoc = glGetUniformLocation(program, "angle");
    private int texNumLoc = glGetUniformLocation(program, "tex_num");
    private int thresholdLoc = glGetUniformLocation(program, "thresold");

    public DiscoPointMultiFilter() {
        super("tjh_pq_disco_point_multi_vsh.glsl", "tjh_pq_disco_point_multi_fsh.glsl");
        setVertices(vertices);
        setColors(colors);
    }

    public void setVertices(float[] value) {
        this.vertices = value;
        // Direct native-order float buffer, rewound so that GL reads from the first vertex.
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
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT);

        glUseProgram(program);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_COLOR);

        onBind(inputTextures, width, height, values);

        // Always 0, so texture unit i carries input i.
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

        // Each point takes two floats, so the default array draws 4 points.
        int vertexCount = vertices.length / 2;
        glDrawArrays(GL_POINTS, 0, vertexCount);

        glDisableVertexAttribArray(positionLoc);
        glDisableVertexAttribArray(texCoordLoc);
        glDisableVertexAttribArray(brightnessLoc);

        glBindTexture(GL_TEXTURE_2D, 0);

        // Restores the GL_ONE, GL_ZERO blend function before blending is disabled.
        glBlendFunc(GL_ONE, GL_ZERO);
        glDisable(GL_BLEND);

        glUseProgram(0);
    }

    @Override
    protected void onBind(int[] inputTexs, int width, int height, float[] values) {
        super.onBind(inputTexs, width, height, values);
        // values must hold at least five floats: angle, then scale1 to scale4.
        float angle = values[0];
        float scale1 = values[1];
        float scale2 = values[2];
        float scale3 = values[3];
        float scale4 = values[4];

        // Only inputs at these indices count toward tex_num. Inputs 1 and 2 are still bound as
        // textures but never counted.
        List<Integer> validIndexList = Arrays.asList(0, 3, 4, 5);

        // count the bound textures at the counted slots
        float tex_num = 0.0f;
        for (int i = 0; i < inputTexs.length; i++) {
            // A texture id of 0 or less counts as absent. For example, inputs {5, 7, 0, 9, 0, 0}
            // count index 0 and index 3, which gives 2.
            tex_num += (validIndexList.contains(i) && inputTexs[i] > 0) ? 1.0f : 0.0f;
        }

        float[] thresold = new float[4];
        // A count of 2 gives (3,0,0,0), 3 gives (2,4,0,0), and 4 gives (2,3,4,0). A count of 0 or
        // 1 leaves all four at 0.
        if (tex_num == 2.0f) {
            thresold[0] = 3.0f;
        } else if (tex_num == 3.0f) {
            thresold[0] = 2.0f;
            thresold[1] = 4.0f;
        } else if (tex_num == 4.0f) {
            thresold[0] = 2.0f;
            thresold[1] = 3.0f;
            thresold[2] = 4.0f;
        }
        glUniform4f(thresholdLoc, thresold[0], thresold[1], thresold[2], thresold[3]);

        glUniform2f(sizeLoc, width, height);
        glUniform1f(scale1Loc, scale1);
        glUniform1f(scale2Loc, scale2);
        glUniform1f(scale3Loc, scale3);
        glUniform1f(scale4Loc, scale4);
        glUniform1f(angleLoc, angle);

        glUniform1f(texNumLoc, tex_num);
    }
}
