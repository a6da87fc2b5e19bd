/*
 * Builds one output texture from an input texture by running a list of shapes, each deriving its
 * own layer from that same input and merging it into a running result, with an optional masked
 * pass at the end. setSize must run before setShapes, which sizes each shape filter at creation,
 * and before process, which draws into the three frame buffers setSize makes. The blur, blend, mix
 * and final filters come from the setters and are used only by process. After release, process
 * returns its input unchanged.
 */
package com.prilaren.indie.media.shader.prism;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prilaren.indie.media.effect.gl.BlurFilter;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.BlendFilter;

import java.util.List;

public class PrismRenderer {

    private List<PrismShape> shapes;

    private FrameBuffer[] frameBuffers;
    private int width;
    private int height;
    private BlurFilter blurFilter;
    private BlendFilter mixFilter;
    private BlendFilter blendFilter;
    private BlendFilter finalFilter;

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
        this.frameBuffers = new FrameBuffer[3];
        for (int i = 0; i < 3; i++){
            frameBuffers[i] = new FrameBuffer();
        }
    }

    /**
     * A null list is ignored and the earlier shapes stay. Shapes without a shader name get no
     * filter and skip that pass in process.
     */
    public void setShapes(List<PrismShape> shapes) {
        if (shapes == null)
            return;
        this.shapes = shapes;
        for (PrismShape shape : shapes){
            if (shape.shaderName != null) {
                shape.shapeFilter = new PrismShapeFilter(shape.shaderName);
                shape.shapeFilter.setSize(width,height);
            }
            shape.texMatrix =  new float[16];
            Matrix.setIdentityM(shape.texMatrix ,0);
            // Scales x and y by blurScale, so a blurScale of 0.5 gives the diagonal 0.5, 0.5, 1,
            // 1.
            Matrix.scaleM(shape.texMatrix ,0, shape.blurScale, shape.blurScale, 1);
            if (shape.blur){
            }
        }
    }
    public void setBlurFilter(BlurFilter blurFilter){
        this.blurFilter = blurFilter;
    }
    public void setBlendFilter(BlendFilter blendFilter){
        this.blendFilter = blendFilter;
    }
    public void setFinalFilter(BlendFilter finalFilter){
        this.finalFilter = finalFilter;
    }
    public void setMixFilter(BlendFilter mixFilter){
        this.mixFilter = mixFilter;
    }
    public int process(int texture,int bgTexture,int maskTexture,float alpha){
        if (shapes == null)
            return texture;
        // frame buffers are used in turn, so a pass never writes into its own input
        int index = 0;
        int result = texture;
        for (PrismShape shape : shapes){
            // Each shape starts from the original texture, not from the previous shape's layer.
            // bgBlend applies only when bgTexture is positive, and blur runs at half the view
            // size, e.g. 360x640 for 720x1280.
            int src = texture;
            if (shape.blur){
                src = blurFilter.blur(src, (int) (0.5f * width), (int) (0.5f * height),shape.blurStrength );
            }
            if (shape.bgBlend && bgTexture > 0){
                FrameBuffer frameBuffer = frameBuffers[index%frameBuffers.length];
                frameBuffer.bind(width,height);
                GLES20.glViewport(0, 0, width, height);
                blendFilter.draw(src,bgTexture,alpha);
                frameBuffer.unbind();
                src = frameBuffer.getTexture();
                index++;
            }
            if (shape.shapeFilter != null){
                FrameBuffer frameBuffer = frameBuffers[index%frameBuffers.length];
                frameBuffer.bind(width,height);
                GLES20.glViewport(0, 0, width, height);
                shape.shapeFilter.draw(src);
                frameBuffer.unbind();
                src = frameBuffer.getTexture();
                index++;
            }
            // Until some shape yields a texture other than the input, its layer becomes the result
            // directly. Later layers are mixed over it with weight 1.
            if (result != texture){
                // Skips buffers holding the result or the layer, since the mix reads both.
                // Example: shape one blends into buffer 0 and shades into 1, and shape two only
                // shades into 2. The mix then starts at index 3, lands on buffer 0, and holds
                // neither input.
                while (frameBuffers[index%frameBuffers.length].getTexture() == result
                        || frameBuffers[index%frameBuffers.length].getTexture() == src){
                    index++;
                }
                FrameBuffer frameBuffer = frameBuffers[index%frameBuffers.length];
                frameBuffer.bind(width,height);
                GLES20.glViewport(0, 0, width, height);
                mixFilter.draw(result,src,1);
                frameBuffer.unbind();
                result = frameBuffer.getTexture();
                index++;
            }else {
                result = src;
            }
        }
        // A positive mask texture adds a last pass that combines the result with the mask and
        // alpha.
        if (maskTexture > 0){
            FrameBuffer frameBuffer = frameBuffers[index%frameBuffers.length];
            frameBuffer.bind(width,height);
            GLES20.glViewport(0, 0, width, height);
            finalFilter.draw(result,maskTexture,alpha);
            frameBuffer.unbind();
            result = frameBuffer.getTexture();
        }

        return result;
    }

    public void release(){
        if (frameBuffers != null){
            for (FrameBuffer frameBuffer : frameBuffers){
                frameBuffer.release();
            }
            frameBuffers = null;
        }
        if (shapes != null){
            for (PrismShape shape : shapes){
                if (shape.shapeFilter == null)
                    continue;
                shape.shapeFilter.release();
            }
            shapes = null;
        }
    }
}
