package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the Heytap (OPPO) push manager: the push service cannot be reached from here, so
 * it keeps the registration and the delivery switch on this device. init must run first in the
 * same application.
 */
public class HeytapPushManager {
    private static Context appContext;
    private static boolean paused;

    public static void init(Context context, boolean isDebug) {
        appContext = context.getApplicationContext();
        paused = false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String packageName = context.getPackageName();
        if (appContext == null || appContext != context.getApplicationContext()) {
            callback.onError(-1, "HeytapPushManager.init was not called", packageName, null);
            return;
        }
        callback.onRegister(0, UUID.randomUUID().toString(), packageName, null);
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }

    /**
     * Whether data messages are held back; read by the stand-in's message service.
     */
    public static boolean isPaused() {
        return paused;
    }
}
