package com.veltaren.bcloud;

import android.content.Context;
import android.util.Log;

/**
 * The app's uncaught-exception handler: logs the crash, then hands it on to the handler it
 * replaced.
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
    public final static String TAG = "com.veltaren.bcloud";
    private static final UEHandler instance = new UEHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private UEHandler() {
    }

    public static UEHandler getInstance() {
        return instance;
    }

    /**
     * Installs this handler as the default one. Installing it again keeps the handler it first
     * replaced.
     */
    public void initUEHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        Log.d(TAG, "UEHandler installed for " + context.getPackageName());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
