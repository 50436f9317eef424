/*
 * Holds process-wide plugin state in one eagerly built instance: the application Context stored by
 * init, and the platform identifiers and moved-card flag parsed from a JSON string by initAppInfo.
 * The getters return null, or 0 for moveCard, until those calls have run.
 */
package com.lib.bcloudsdk_flutter;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.Log;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Field;

public class BCloudFlutterSDK {
    private Context context;
    private String uuid;
    private String appKey;
    private String appSecret;
    private int moveCard;

    private static final BCloudFlutterSDK instance = new BCloudFlutterSDK();

    public static BCloudFlutterSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // retained; Flutter logging is limited to errors.
        this.context = context.getApplicationContext();
        Log.setLogLevel(Log.ERROR);
    }

    public Context getContext() {
        return context;
    }


    public void initAppInfo(String appInfo) {
        // Each call overwrites all four fields; a key absent from the JSON leaves its string field
        // null.
        JSONObject appInfoJson = JSON.parseObject(appInfo);

        uuid = appInfoJson.getString("PlatUUID");
        appKey =  appInfoJson.getString("PlatAppKey");
        appSecret = appInfoJson.getString("PlatAppSecret");
        // A missing "PlatMovedCard" reads as 0.
        moveCard = appInfoJson.getIntValue("PlatMovedCard");
    }

    public String getUuid() {
        return uuid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getMoveCard() {
        return moveCard;
    }

    /**
     * Android 13 及以上通过反射关闭 PlatformViewsController 的 enableImageRenderTarget
     */
    void disableHardwareAndroid33() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // Set with a null target, which reaches a static field; a missing or inaccessible
                // field is printed and otherwise ignored, and below API 33 nothing is changed.
                Field field = PlatformViewsController.class.getDeclaredField("enableImageRenderTarget");
                field.setAccessible(true);
                field.set(null, false);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
