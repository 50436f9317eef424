package io.flutter.view;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the Flutter engine's texture registry.
 */
public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
