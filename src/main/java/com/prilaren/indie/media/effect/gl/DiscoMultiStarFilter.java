/*
 * Finds bright spots in an input texture and draws star sprites over them, then blends a glow over
 * the original. drawStars renders a luminance-threshold pass into a 512×512 framebuffer and reads
 * it back. It weights sampled bright pixels by the brightness around them, clusters them greedily
 * and turns the densest clusters into clip-space positions and brightness values for the point
 * renderer. The renderer draws into a second framebuffer at output size, and the glow pass
 * combines that layer with the input in whatever target is bound. setStarTextures must run first,
 * and the threshold range and found flag carry over between calls.
 */
package com.prilaren.indie.media.effect.gl;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Pair;

import com.prilaren.indie.manager.TextureLoader;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.model.PrequelEffect2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class DiscoMultiStarFilter extends PrequelEffect2 {

    /**
     * When false and the caller asks for a time seed, brightness jitter uses the clock; otherwise
     * seed 47 makes the jitter repeat identically across calls.
     */
    private boolean seeded = false;
    /**
     * Passed to the glow pass as its second parameter.
     */
    private int mode = 1;

    /**
     * -1 means no star texture is loaded; drawStars then logs and draws nothing.
     */
    private int starTexId = -1;
    /**
     * Working list of texture ids handed to the renderer; drawStars may pad it with -1, so
     * deletion uses loadedTexIds instead.
     */
    private List<Integer> texIds = new ArrayList<>();
    private List<Integer> loadedTexIds = new ArrayList<>();
    /**
     * Range that prequelParams[0] is interpolated across for the threshold pass; raised after
     * rounds that detect nothing and kept for later calls.
     */
    private float thresholdMin = 0.1f;
    private float thresholdMax = 0.5f;
    /**
     * Set on the first successful detection; after that the threshold range stops moving.
     */
    private boolean found = false;

    /**
     * Holds every shader pass so release can free them in one loop.
     */
    private List<StarProgram> passes = new ArrayList<>();
    private StarProgram pointFinder;
    private DiscoPointMultiFilter renderer;
    private StarProgram glowPass;
    /**
     * Slot 0 holds the 512×512 luminance map that is read back; slot 1 holds the star layer at
     * output size.
     */
    private FrameBuffer[] fbos;
    public DiscoMultiStarFilter() {
        pointFinder = new LumThresholdFilter();
        renderer = new DiscoPointMultiFilter();
        glowPass = new BlendAllFilter();

        passes.add(pointFinder);
        passes.add(renderer);
        passes.add(glowPass);

        fbos = new FrameBuffer[2];
        for (int i = 0; i < fbos.length; i++) {
            fbos[i] = new FrameBuffer();
        }
    }

    /**
     * The first file becomes the primary star texture and the rest are extra star textures.
     * Textures from an earlier call are deleted first, and an empty list throws at files.get(0).
     */
    public void setStarTextures(List<String> files) {
        deleteLoadedTextures();
        loadedTexIds.clear();
        texIds.clear();
        starTexId = TextureLoader.loadTexture(files.get(0));
        loadedTexIds.add(starTexId);
        List<String> files1 = files.subList(1, files.size());
        for (String file : files1) {
            loadedTexIds.add(TextureLoader.loadTexture(file));
        }
        texIds.addAll(loadedTexIds);
    }


    /**
     * prequelParams needs at least eight entries: threshold, quantity, light size, shininess,
     * flare aspect ratio, flare width, flare rotation and glow intensity.
     */
    public void drawStars(int textureId, int w, int h, float[] prequelParams, boolean useTimeSeed) {
        if (starTexId == -1) {
            Log.e("DiscoMultiStarFilter", "draw: starTexId=-1");
            return;
        }

        long l = System.currentTimeMillis();

        Random random;
        if (!seeded && useTimeSeed) {
            random = new Random(System.currentTimeMillis());
        } else {
            random = new Random(47);
        }
        float prequelParams_thresold = prequelParams[0];
        float prequelParams_quantity = prequelParams[1];
        float prequelParams_lightSize = prequelParams[2];
        float prequelParams_shinness = prequelParams[3];
        float prequelParams_flareAR = prequelParams[4];
        float prequelParams_flareWidth = prequelParams[5];
        float prequelParams_flareRotation = prequelParams[6];
        float prequelParams_glowIntensity = prequelParams[7];

        // Detection always runs on a fixed 512 square, whatever the output size.
        int texSize = 512;

        List<Float> points = new ArrayList<>();
        int lumPointTexId = -1;
        // raise the threshold range until some bright points are found or the range is exhausted
        while (points.isEmpty()) {
            System.out.println("thresoldMin " + thresholdMin);
            GLES20.glViewport(0, 0, texSize, texSize);
            fbos[0].bind(texSize, texSize);
            // Threshold example: with the range 0.1–0.5 and prequelParams[0] = 0.5, the pass gets
            // 0.3, plus the fixed values 20 and 0.9.
            pointFinder.draw(new int[]{textureId}, texSize, texSize, new float[]{
                    lerp(thresholdMin, thresholdMax, prequelParams_thresold),
                    20f, 0.9f});
            ByteBuffer buffer = ByteBuffer.allocateDirect(texSize * texSize * 4).order(ByteOrder.nativeOrder());
            // Must run while fbos[0] is still bound so it reads the thresholded map, not the
            // screen.
            GLES20.glReadPixels(0, 0, texSize, texSize, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            lumPointTexId = fbos[0].getTextureId();
            fbos[0].unbind();

            System.out.println("prequelParams_thresold " + prequelParams_thresold);
            System.out.println("prequelParams_quantity " + prequelParams_quantity);

            byte[] bytes = new byte[buffer.capacity()];
            // 512 / 10 = 51 pixels; used as both the sampling window size and the merge radius.
            int detectionRadius = Math.max(texSize, texSize) / 10;
            IntBuffer intBuffer = buffer.asIntBuffer();
            intBuffer.rewind();
            List<Pair<PointF, Float>> point2Weight = new ArrayList<>();
            long l3 = System.currentTimeMillis();
            // sample every 10th pixel; bright samples are weighted by the summed luminance around them
            for (int i = 0; i < texSize; i += 10) {
                for (int j = 0; j < texSize; j += 10) {
                    // i is the row and j the column; the value used as luminance is the byte in
                    // bits 16–23 of the packed native-order int.
                    int pixel = intBuffer.get(i * texSize + j);
                    int r = (pixel >> 16) & 0xff;
                    float lum = (r - 0.0f) / 255f;
                    // With prequelParams[0] = 0.5 this is about 0.098, so only bytes above 25
                    // count.
                    float threshold = 50 / 255f * prequelParams_thresold;
                    if (lum > threshold) {
                        // halfD = 25, so the weight sums up to 10×10 samples taken every 5 pixels
                        // in a roughly 50-pixel window clipped to the image.
                        int halfD = detectionRadius / 2;
                        float l1 = 0;
                        for (int k = Math.max(0, i - halfD); k < Math.min(i + halfD, texSize); k += 5) {
                            for (int l2 = Math.max(0, j - halfD); l2 < Math.min(j + halfD, texSize); l2 += 5) {
                                int pixel1 = intBuffer.get(k * texSize + l2);
                                int r2 = (pixel1 >> 16) & 0xff;
                                float lum2 = (r2 - 0.0f) / 255f;
                                l1 += lum2;
                            }
                        }

                        // Stored as (column, row), i.e. x then y.
                        Pair<PointF, Float> pair = new Pair<>(new PointF(j, i), l1);
                        point2Weight.add(pair);
                    }
                }
            }

            System.out.println("point2Weight.size " + point2Weight.size() + " " + (System.currentTimeMillis() - l3));
            // Heaviest first, so clustering always starts from the brightest remaining area.
            Collections.sort(point2Weight, new Comparator<Pair<PointF, Float>>() {
                @Override
                public int compare(Pair<PointF, Float> o1, Pair<PointF, Float> o2) {
                    return Float.compare(o2.second, o1.second);
                }
            });

            long l1 = System.currentTimeMillis();
            List<Pair<PointF, Float>> point2MergeCount = new ArrayList<>();
            int maxMergeCount = 0;
            float mergeRadius = detectionRadius;
            // take the heaviest remaining point and absorb all points within the merge radius
            while (!point2Weight.isEmpty()) {
                Pair<PointF, Float> current = point2Weight.get(0);
                float wx = current.first.x;
                float wy = current.first.y;
                points.add(current.first.x);
                points.add(current.first.y);
                List<Pair<PointF, Float>> merged = new ArrayList<>();
                // The current point is at distance 0 and always lands in merged, so each pass
                // removes at least one entry and the loop ends.
                for (int i = 0; i < point2Weight.size(); i++) {
                    Pair<PointF, Float> p = point2Weight.get(i);
                    float distance = distance(current.first.x, current.first.y, p.first.x, p.first.y);
                    if (distance < mergeRadius) {
                        Pair<PointF, Float> data = point2Weight.get(i);
                        merged.add(data);
                    }
                }
                // Capped at 100 so one huge cluster cannot dwarf the rest when normalised by
                // maxMergeCount.
                int mergeCount = Math.min(100, merged.size());
                maxMergeCount = Math.max(maxMergeCount, mergeCount);
                point2Weight.removeAll(merged);
                point2MergeCount.add(new Pair<>(new PointF(wx, wy), (float) mergeCount));

                // Example: quantity 0.5 gives a limit of 30, so clustering stops once 31 clusters
                // exist; quantity 0 still allows two.
                if (point2MergeCount.size() > Math.max(1, (int) (60 * prequelParams_quantity))) {
                    break;
                }
            }

            System.out.println("point2MergeCount.size " + point2MergeCount.size() + " " + (System.currentTimeMillis() - l1));

            float[] formCn = null;
            float[] brightCn = null;
            if (!point2MergeCount.isEmpty()) {
                // Densest clusters first, so the sublist below keeps the most populated ones.
                Collections.sort(point2MergeCount, new Comparator<Pair<PointF, Float>>() {
                    @Override
                    public int compare(Pair<PointF, Float> o1, Pair<PointF, Float> o2) {
                        return Float.compare(o2.second, o1.second);
                    }
                });

                // Example: 31 clusters with quantity 0.5 gives min(60, 31) = 31, then 15 stars; at
                // least one is always kept.
                int size = Math.min(60, point2MergeCount.size());
                size = Math.max(1, (int) (size * prequelParams_quantity));
                List<Pair<PointF, Float>> subList = point2MergeCount.subList(0, size);
                formCn = new float[subList.size() * 2];
                brightCn = new float[subList.size()];
                for (int i = 0; i < subList.size(); i++) {
                    // Maps pixel coordinates into −1…1 clip space, e.g. x = 256 of 512 becomes 0.
                    formCn[i * 2] = subList.get(i).first.x / (float) texSize * 2f - 1f;
                    formCn[i * 2 + 1] = subList.get(i).first.y / (float) texSize * 2f - 1f;
                    // Random factor 0.80–0.99 times relative cluster size times 6; a cluster of 50
                    // with max 100 and nextInt 10 gives 0.9 × 0.5 × 6 = 2.7.
                    brightCn[i] = (0.8f + random.nextInt(20) / 100f) * (subList.get(i).second / maxMergeCount) * 6f;
                }
                System.out.println("pointData " + Arrays.toString(formCn));
                System.out.println("brightnessData " + Arrays.toString(brightCn));
            }


            if (!points.isEmpty()) {
                found = true;
                renderer.setVertices(formCn);
                renderer.setColors(brightCn);
            } else {
                renderer.setVertices(new float[0]);
                renderer.setColors(new float[0]);
                // Each empty round before any success shifts the range up by 0.2 and caps the top
                // at 0.7. After a few rounds the minimum reaches the cap and the check below ends
                // the loop.
                if (!found) {
                    thresholdMin = thresholdMin + 0.2f;
                    thresholdMax = thresholdMax + 0.2f;
                    thresholdMax = Math.min(thresholdMax, 0.7f);
                }
            }

            if (found) {
                break;
            }

            if (thresholdMin < thresholdMax) {
                continue;
            } else {
                break;
            }

        }


        GLES20.glViewport(0, 0, w, h);
        fbos[1].bind(w, h);
        // With extra star textures, the list is padded to four ids so indices 1–3 exist, and the
        // renderer receives six texture units; otherwise it receives three.
        if (texIds.size() > 1) {
            while (texIds.size() < 4) {
                texIds.add(-1);
            }
            renderer.draw(new int[]{
                            texIds.get(0), lumPointTexId, textureId, texIds.get(1), texIds.get(2), texIds.get(3)
                    }, w, h,
                    new float[]{prequelParams_lightSize, prequelParams_shinness, prequelParams_flareAR, prequelParams_flareWidth, prequelParams_flareRotation});
        } else {
            renderer.draw(new int[]{
                            starTexId, lumPointTexId, textureId
                    }, w, h,
                    new float[]{prequelParams_lightSize, prequelParams_shinness, prequelParams_flareAR, prequelParams_flareWidth, prequelParams_flareRotation});

        }
        // Must be read before unbinding, as the glow pass samples this star layer.
        int discoTex = fbos[1].getTextureId();
        fbos[1].unbind();

        // Draws into whatever target is bound after the unbind, mixing the input with the star
        // layer by glow intensity.
        glowPass.draw(new int[]{textureId, discoTex}, w, h, new float[]{prequelParams_glowIntensity, mode});
        System.out.println("render time : " + (System.currentTimeMillis() - l));
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        float v = (float) Math.sqrt(x * x + y * y);
        return v;
    }

    /**
     * Frees framebuffers, shader passes and star textures, and resets starTexId so later drawStars
     * calls return early.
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

        deleteLoadedTextures();
        loadedTexIds.clear();
        texIds.clear();
        starTexId = -1;
    }

    private void deleteLoadedTextures() {
        for (int id : loadedTexIds) {
            // Ids that are not positive are skipped, so only real texture names are deleted.
            if (id > 0) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
        }
    }

    /**
     * Linear interpolation: point 0 gives min and 1 gives max, e.g. (0.1, 0.5, 0.25) → 0.2.
     */
    private float lerp(float min, float max, float point) {
        return (max - min) * point + min;
    }
}
