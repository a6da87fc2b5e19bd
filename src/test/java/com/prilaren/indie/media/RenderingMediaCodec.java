package com.prilaren.indie.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's MediaCodec (input handed straight back as output), plus what a device's decoder
 * does with a Surface: an output released with render set reaches the SurfaceTexture behind the
 * Surface, which reports it to its frame listener. Neither graphics mode's Surface shadow keeps
 * that texture in both modes, so Textures (to be listed beside this shadow) records each texture
 * under the name that a Surface made on it takes.
 */
@Implements(MediaCodec.class)
public class RenderingMediaCodec extends ShadowMediaCodec {

    private static final Map<String, WeakReference<SurfaceTexture>> TEXTURES = new ConcurrentHashMap<>();

    private Surface surface;

    @Override
    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    Object descramblerBinder, int flags) {
        this.surface = surface;
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render && surface != null) {
            WeakReference<SurfaceTexture> texture = TEXTURES.get(ReflectionHelpers.<String>getField(surface, "mName"));
            if (texture != null) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, texture));
            }
        }
    }

    /** Records each SurfaceTexture by its name. */
    @Implements(SurfaceTexture.class)
    public static class Textures extends ShadowSurfaceTexture {
        @RealObject
        private SurfaceTexture realTexture;

        @Implementation
        protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode,
                                  WeakReference<SurfaceTexture> weakSelf) {
            TEXTURES.put(realTexture.toString(), weakSelf);
        }
    }
}
