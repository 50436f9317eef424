/*
 * Flutter platform view that wraps a `GLSurfaceView20` and passes attach and click events to an
 * optional listener. Below Android S it tracks whether the view is attached, and once the view is
 * detached and disposed, `getView` builds a fresh one with the same listeners. `firstAttach` is
 * true only for the first attach callback this object delivers.
 */
package com.lib.bcloudsdk_flutter.media;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.video.opengl.GLSurfaceView20;

import io.flutter.Log;
import io.flutter.plugin.platform.PlatformView;

public class SurfacePlayView implements PlatformView {
    private static final String TAG = "SurfacePlayView";

    private GLSurfaceView20 view;
    private final Context context;
    private SurfacePlayAttachListener attachListener;
    /**
     * Starts true, so `getView` will not rebuild until a detach has been seen.
     */
    private boolean attachToWindow = true;
    private boolean firstAttach = true;

    SurfacePlayView(Context context) {
        this.context = context;
        view = new GLSurfaceView20(context);
        // On Android S and later the attach listener is never registered, so `attachToWindow`
        // stays true and `getView` never rebuilds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            addOnAttachStateChangeListener();
        }
        addOnClickListener();
    }

    @Override
    public View getView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // A rebuild needs both a detach and a prior `dispose` that nulled the view.
            if (!attachToWindow && view == null) {
                view = new GLSurfaceView20(context);
                Log.e("SurfaceViewFactory", "\u91cd\u65b0\u521d\u59cb\u5316\u5316 SurfaceView20");
                addOnAttachStateChangeListener();
                addOnClickListener();
            }
        }
        return view;
    }

    @Override
    public void dispose() {
        if (view != null) {
            Log.e("SurfaceViewFactory", "dispose PlatformView hashCode: " + view.hashCode());
            view.cleanUp();
        }
        // Nulling the view is what lets `getView` rebuild it on older versions.
        view = null;
    }


    private void addOnAttachStateChangeListener() {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attachToWindow = true;
                Log.e("SurfaceViewFactory", "\u91cd\u65b0 attach " + firstAttach);
                if (attachListener != null) {
                    // Passes the `view` field rather than `v`; after the first attach the flag is
                    // false, even for a rebuilt view.
                    attachListener.onViewAttachedToWindow(view, firstAttach);
                }
                firstAttach = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only the flag is updated here; the listener's detach method is not called.
                attachToWindow = false;
                Log.e("SurfaceViewFactory", "view detach \u4e86 ");
            }
        });
    }

    private void addOnClickListener() {
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attachListener != null) {
                        attachListener.onClick();
                    }
                }
            });
    }

    public void setAttachListener(SurfacePlayAttachListener attachListener) {
        this.attachListener = attachListener;
    }

    public interface SurfacePlayAttachListener {
        void onViewAttachedToWindow(View view, boolean firstAttach);

        void onViewDetachedFromWindow(View view);

        void onClick();
    }
}
