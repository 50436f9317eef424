package com.lib.bcloudsdk_flutter.media;

import android.content.Context;

import io.flutter.Log;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Flutter platform-view factory that builds a new `SurfacePlayView` on each `create` call and
 * keeps only the latest one for `getNativeView` and `dispose`.
 */
public class SurfaceViewFactory extends PlatformViewFactory {
    public static final String SURFACE_VIEW_TYPE_ID = "media_play_surface";

    /**
     * Each `create` overwrites this field, so earlier views are no longer reachable from the
     * factory.
     */
    private SurfacePlayView nativeView;

    public SurfaceViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }


    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        nativeView = new SurfacePlayView(context);
        Log.e("SurfaceViewFactory", "create PlatformView  id: " + viewId + "hashCode: " + nativeView.hashCode());
        return nativeView;
    }

    public SurfacePlayView getNativeView() {
        return nativeView;
    }

    /**
     * Disposes only the latest view and leaves the field set, so a second call reaches
     * `SurfacePlayView.dispose` again, which checks for a null view.
     */
    public void dispose() {
        if (nativeView != null) {
            nativeView.dispose();
        }
    }
}
