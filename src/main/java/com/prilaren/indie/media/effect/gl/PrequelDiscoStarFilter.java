/*
 * Finds lit spots in a thresholded copy of the input and draws one star sprite per spot.
 * drawEffect runs the threshold pass into a 512×512 framebuffer and reads it back. It scans for
 * pixels with enough lit neighbours, merges consecutive nearby hits into stars and passes their
 * clip-space positions and brightness to the point renderer, which draws into the currently bound
 * target. drawComposite is a separate call that blends two textures. setStarTexture must be called
 * before drawEffect, and the threshold range and found flag persist between draws.
 */
package com.prilaren.indie.media.effect.gl;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.indie.manager.TextureLoader;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.model.PrequelEffect2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PrequelDiscoStarFilter extends PrequelEffect2 {

    /**
     * -1 means no star texture is loaded; drawEffect then logs and returns.
     */
    private int starTexId = -1;
    /**
     * Range that prequelParams[0] is interpolated across; shifted up by 0.1 per empty round until
     * something is found.
     */
    private float thresholdMin = 0.1f;
    private float thresholdMax = 0.5f;
    private boolean found = false;

    /**
     * Fixed detection buffer size; drawEffect's own w and h parameters shadow these, so it reads
     * them through this.
     */
    private int w = 512, h = 512;
    /**
     * Every pass is kept here so release frees all three.
     */
    private List<StarProgram> passes = new ArrayList<>();
    private LumThresholdFilter pointPass;
    private DiscoPointFilter pointRenderer;
    private StarProgram blurPass;
    private FrameBuffer[] fbos;

    public PrequelDiscoStarFilter() {
        pointPass = new LumThresholdFilter();
        pointRenderer = new DiscoPointFilter();
        blurPass = new BlendAddFilter();

        passes.add(pointPass);
        passes.add(pointRenderer);
        passes.add(blurPass);

        fbos = new FrameBuffer[1];
        for (int i = 0; i < fbos.length; i++) {
            fbos[i] = new FrameBuffer();
        }
    }

    /**
     * Deletes any previously loaded star texture before loading the new one.
     */
    public void setStarTexture(String file) {
        if (starTexId != -1) {
            GLES20.glDeleteTextures(1, new int[]{starTexId}, 0);
        }
        starTexId = TextureLoader.loadTexture(file);
    }

    /**
     * prequelParams needs at least four entries: threshold, quantity, light size and shininess.
     */
    @Override
    public void drawEffect(int textureId, int w, int h, float[] prequelParams) {
        if (starTexId == -1) {
            Log.e("PrequelDiscoStarFilter", "draw: starTexId=-1");
            return;
        }

        Random random;
        // Seed 47 repeats the same brightness jitter on every draw; otherwise the clock seeds it.
        if (useFixedSeed) {
            random = new Random(47);
        } else {
            random = new Random(System.currentTimeMillis());
        }
        float prequelParams_thresold = prequelParams[0];
        // Quantity and light size are both rescaled into 0–0.5; quantity becomes the threshold
        // pass's third parameter.
        float prequelParams_quantity = lerp(0f, 0.5f, prequelParams[1]);
        float prequelParams_lightSize = lerp(0f, 0.5f, prequelParams[2]);
        float prequelParams_shinness = prequelParams[3];

        // point detection runs at the fixed buffer size, the final pass at the output size
        int texW = this.w;
        int texH = this.h;

        List<Float> points = new ArrayList<>();
        int lumPointTexId = -1;
        while (points.isEmpty()) {
            GLES20.glViewport(0, 0, texW, texH);
            fbos[0].bind(texW, texH);
            pointPass.draw(new int[]{textureId}, texW, texH, new float[]{lerp(thresholdMin, thresholdMax, prequelParams_thresold),
                    20f, prequelParams_quantity});
            ByteBuffer buffer = ByteBuffer.allocateDirect(texW * texH * 4).order(ByteOrder.nativeOrder());
            // Reads the thresholded map while fbos[0] is still bound.
            GLES20.glReadPixels(0, 0, texW, texH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            lumPointTexId = fbos[0].getTextureId();
            fbos[0].unbind();

            byte[] bytes = new byte[buffer.capacity()];
            // Copies the read-back RGBA bytes; pixel (row i, column j) starts at index (i × texW +
            // j) × 4.
            buffer.get(bytes);

            // 512 / 15 = 34 pixels.
            int detectionRadius = texW / 15;
            // The float step is 1.28, but the compound assignment truncates i + 1.28 to an int, so
            // rows and columns still advance by one.
            for (int i = 0; i < texH; i += texW / 400f) {
                int discoNum = 0;
                for (int j = 0; j < texW; j += texW / 400f) {
                    int r = bytes[j * 4 + i * texW * 4] & 0xFF;
                    if (r > 5) {
                        // count lit pixels around the candidate; enough of them make it a star
                        int halfD = detectionRadius / 2;
                        // halfD = 17. The window counts pixels whose first byte is non-zero and
                        // stops as soon as more than 34 are found, which makes the point a star.
                        int l = 0;
                        for (int k = Math.max(0, i - halfD); k < Math.min(i + halfD, texH); k++) {
                            for (int l1 = Math.max(0, j - halfD); l1 < Math.min(j + halfD, texW); l1++) {
                                int r2 = bytes[l1 * 4 + k * texW * 4] & 0xFF;
                                if (r2 > 0) {
                                    l++;
                                }
                                if (l > detectionRadius) {
                                    break;
                                }
                            }

                            if (l > detectionRadius) {
                                break;
                            }
                        }

                        if (l > detectionRadius) {
                            points.add((float) j);
                            points.add((float) i);
                            discoNum++;
                        }
                        // Each candidate skips j ahead by 17 pixels so its neighbours on the same
                        // row are not retested.
                        j += detectionRadius * 0.5f;
                    }
                }
                // A row containing a star skips 8 more rows, since (int)(i + 8.5) drops the
                // fraction.
                i += Math.min(discoNum, 1) * detectionRadius * 0.25;
            }

            List<Float> formCn = new ArrayList<>();
            List<Float> brightCn = new ArrayList<>();
            float wx = 0;
            float wy = 0;
            float lx = 0;
            float ly = 0;
            int curCount = 0;
            int maxCount = 0;
            // merge consecutive nearby points into one star, counting how many were merged
            for (int i = 0; i < points.size(); i += 2) {
                // Zero in both wx and wy marks that no cluster is open, so this point starts one.
                if (wx == 0 && wy == 0) {
                    wx = points.get(i);
                    wy = points.get(i + 1);
                    lx = points.get(i);
                    ly = points.get(i + 1);
                    curCount = 1;
                } else {
                    float x = points.get(i);
                    float y = points.get(i + 1);
                    float distance = distance(lx, ly, x, y);
                    // Consecutive points closer than 27.2 pixels to the previous one join the same
                    // star. The running position averages toward the latest point.
                    if (distance < detectionRadius * 0.8) {
                        wx = (wx + lx) * 0.5f;
                        wy = (wy + ly) * 0.5f;
                        lx = points.get(i);
                        ly = points.get(i + 1);
                        curCount++;

                    } else {
                        // Emits the finished cluster at the midpoint of its running average and
                        // last point, mapped to −1…1, e.g. 256 of 512 gives 0.
                        formCn.add(((wx + lx) * 0.5f / (float) texW) * 2f - 1f);
                        formCn.add(((wy + ly) * 0.5f / (float) texH) * 2f - 1f);
                        brightCn.add((float) curCount);
                        maxCount = Math.max(maxCount, curCount);
                        wx = points.get(i);
                        wy = points.get(i + 1);
                        lx = points.get(i);
                        ly = points.get(i + 1);
                        curCount = 1;
                    }
                }

            }
            // Flushes the last open cluster, which the loop never emits itself.
            if (points.size() > 0) {
                formCn.add(((wx + lx) * 0.5f / (float) texW) * 2f - 1f);
                formCn.add(((wy + ly) * 0.5f / (float) texH) * 2f - 1f);
                maxCount = Math.max(maxCount, curCount);
                brightCn.add((float) curCount);
            }

            if (!formCn.isEmpty()) {
                found = true;
                float[] formArray = new float[formCn.size()];
                for (int i = 0; i < formArray.length; i++) {
                    formArray[i] = formCn.get(i);
                }

                float[] brightArray = new float[formCn.size() / 2];
                for (int i = 0; i < brightArray.length; i++) {
                    // Count is scaled into 1–2, then multiplied by jitter 0.80–0.99 and by 2.
                    // Example: maxCount 5, count 3, nextInt 10 gives (2/4 + 1) × 0.9 × 2 = 2.7.
                    brightArray[i] = (0.8f + random.nextInt(20) / 100f) * ((brightCn.get(i) - 1) / Math.max(maxCount - 1, 1) + 1) * 2f;
                }

                pointRenderer.setVertices(formArray);
                pointRenderer.setColors(brightArray);
            } else {
                if (!found) {
                    // Each empty round before any success shifts the range up by 0.1, with the top
                    // capped at 0.7.
                    thresholdMin = thresholdMin + 0.1f;
                    thresholdMax = thresholdMax + 0.1f;
                    thresholdMax = Math.min(thresholdMax, 0.7f);
                }
            }

            // Stops once stars exist or the range is exhausted. With no stars, one zero vertex and
            // colour are set. Otherwise formCn is empty here, so points stays empty and the loop
            // retries with the raised threshold.
            if (found || thresholdMin > thresholdMax) {
                if (formCn.isEmpty()) {
                    pointRenderer.setVertices(new float[]{0});
                    pointRenderer.setColors(new float[]{0});
                }
                break;
            } else {
                points = formCn;
                continue;
            }

        }

        // Final pass uses the caller's output size and draws into whatever target is bound.
        GLES20.glViewport(0, 0, w, h);
        pointRenderer.draw(new int[]{
                        starTexId, lumPointTexId, textureId
                }, w, h,
                new float[]{prequelParams_lightSize, prequelParams_shinness});
    }

    /**
     * Blends two caller-supplied textures with the blend pass at fixed strength 1.
     */
    public void drawComposite(int textureId, int textureId2, int w, int h) {
        blurPass.draw(new int[]{textureId, textureId2}, w, h, new float[]{1f});
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        float v = (float) Math.sqrt(x * x + y * y);
        return v;
    }

    /**
     * Read by drawEffect at the start of each draw.
     */
    private boolean useFixedSeed = false;
    public void setUseFixedSeed(boolean useFixedSeed) {
        this.useFixedSeed = useFixedSeed;
    }

    /**
     * Deletes starTexId and resets it to -1, so drawEffect returns early until setStarTexture is
     * called again.
     */
    @Override
    public void release() {
        super.release();

        for (int i = 0; i < fbos.length; i++) {
            fbos[i].destroy();
        }

        for (int i = 0; i < passes.size(); i++) {
            passes.get(i).release();
        }

        GLES20.glDeleteTextures(1, new int[]{starTexId}, 0);
        starTexId = -1;
    }

    /**
     * Linear interpolation, e.g. (0, 0.5, 0.4) → 0.2.
     */
    private float lerp(float min, float max, float point) {
        return (max - min) * point + min;
    }
}
