/*
 * Sets up vendor push delivery according to the device manufacturer and keeps a stored
 * policy-agreement flag. onCreate builds a shared OkHttp client, installs UEHandler, loads
 * isCheckPolicy from preferences and starts the vivo or Heytap SDK. Registration happens
 * separately in initPush, which picks Mi, vivo or Heytap registration. Tokens and on/off results
 * go to Flutter through static AppPlugin methods, posted to the main-looper handler.
 * initPreferences, checkPreferences and removePreferencesKey share one private preferences file
 * and one key.
 */
package com.veltaren.bcloud;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.app.FlutterApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CustomApplication extends FlutterApplication {
    public final static String TAG = "com.veltaren.bcloud";
    /**
     * MainActivity stores a launch push payload here when sending it to Flutter returns false, so
     * the payload is kept instead of dropped.
     */
    public static String initPushMsg;
    /**
     * Shared static client; it is null until onCreate builds it.
     */
    public static OkHttpClient mOkHttpClient;
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    /**
     * Preferences file name and key used by all three preference methods.
     */
    public static final String agreePolicyConfig = "modeAgreePolicyConfig";
    public static final  String agreePolicyConfigKey = "_agreePolicyConfigKey";
    /**
     * In-memory copy of the stored agreement; it stays false until checkPreferences or
     * initPreferences sets it.
     */
    public static boolean isCheckPolicy = false;
    /**
     * Handler used for every AppPlugin call in this class, so Flutter is always reached on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Manufacturer checks run in the order Mi, vivo, Heytap, so a device takes at most one branch.
     * Other manufacturers, including those matched by isHuawei, register nothing here.
     */
    public void initPush() {
        if (isMiUI()) {
            // Mi registration happens only in the main process, but the logger below is installed
            // in every process that calls this.
            if (shouldInit()) {
                Log.d(TAG, "init Mi Push called 2");
                MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
            }

            Log.d(TAG, "init Mi Push called 3");
            // Sends Mi SDK log output to logcat under TAG. setTag is ignored, so every line uses
            // TAG.
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    Log.d(TAG, content);
                }

            };
            Logger.setLogger(this, newLogger);
        } else if (isVivo()) {
            initVivoPush();
        } else if (isOppo()) {
            initOppoPush();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each phase gets a 2-second limit, so a stalled connect, write or read fails after about
        // 2 s.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .build();
        UEHandler.getInstance().initUEHandler(this);
        // The stored agreement is loaded before any push SDK starts, so isCheckPolicy reflects the
        // saved value from here on.
        checkPreferences();
        if (isVivo()) {
            try {
                // The vivo client is initialized with the privacy statement agreed. A
                // VivoPushException is only printed, and onCreate carries on.
                PushConfig config=new PushConfig.Builder().agreePrivacyStatement(true).build();
                PushClient.getInstance(this).initialize(config);
            } catch (VivoPushException e) {
                e.printStackTrace();
            }
        } else if (isOppo()) {
            HeytapPushManager.init(this,true);
        }
    }

    /**
     * All manufacturer tests ignore case, so "Xiaomi" and "XIAOMI" both match. isOppo accepts
     * either of two manufacturer strings.
     */
    public boolean isMiUI() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    public boolean isOppo() {
        return (Build.MANUFACTURER.equalsIgnoreCase("OnePlus")) || (Build.MANUFACTURER.equalsIgnoreCase("oppo"));
    }

    public boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    /**
     * Returns true only when the running-process list holds an entry with this pid whose name
     * equals the application's main process name. In any other process it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns vivo push on. Only a callback state of 0 leads to fetching the regId, which is posted
     * to Flutter. Other states are only logged, and onFail is empty, so in those cases Flutter
     * receives no token.
     */
    public void initVivoPush() {
        PushClient.getInstance(getApplicationContext()).turnOnPush(state -> {
            Log.d(TAG, "Vivo state= " + state);
            if (state == 0) {
                PushClient.getInstance(this).getRegId(new IPushQueryActionListener() {

                    @Override
                    public void onSuccess(String s) {
                        Log.d(TAG, "Vivo regId= " + s);
                        handler.post(()-> {
                            AppPlugin.sendPushTokenToFlutter(s);
                        });
                    }

                    @Override
                    public void onFail(Integer integer) {

                    }
                });
            }
        });
    }

    /**
     * Registers with Heytap. Only onRegister passes anything on, sending registerID to Flutter.
     * Every other callback just logs.
     */
    public void initOppoPush() {

        // OPPO push init
        HeytapPushManager.register(this, OPPO_APP_KEY, OPPO_APP_SECRET, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID, String packageName,
                                   String miniPackageName) {
                Log.d(TAG, "onRegister() :responseCode:" + responseCode + " registerID:" + registerID + " packageName:" + packageName + " miniPackageName:" + miniPackageName);
                handler.post(()-> {
                    AppPlugin.sendPushTokenToFlutter(registerID);
                });
            }

            @Override
            public void onUnRegister(int responseCode, String packageName, String miniPackageName) {
                Log.d(TAG, "onUnRegister() :responseCode:" + responseCode + " packageName:" + packageName + " miniPackageName:" + miniPackageName);
            }

            @Override
            public void onGetPushStatus(final int code, int status) {
                // The status counts as normal only when code and status are both 0; any other pair
                // logs the error message.
                if (code == 0 && status == 0) {
                    Log.d(TAG, "Push状态正常" + "code=" + code + ",status=" + status);
                } else {
                    Log.d(TAG, "Push状态错误" + "code=" + code + ",status=" + status);
                }
            }

            @Override
            public void onGetNotificationStatus(final int code, int status) {
                if (code == 0 && status == 0) {
                    Log.d(TAG, "通知状态正常" + "code=" + code + ",status=" + status);
                } else {
                    Log.d(TAG, "通知状态错误" + "code=" + code + ",status=" + status);
                }
            }

            @Override
            public void onError(int errorCode, String message, String packageName, String miniPackageName) {
                Log.d(TAG, "onError() :errorCode:" + errorCode + " message:" + message + " packageName:" + packageName + " miniPackageName:" + miniPackageName);
            }

            @Override
            public void onSetPushTime(int code, String result) {
                Log.d(TAG, "SetPushTime code=" + code + ",result:" + result);
            }
        });
    }

    /**
     * Heytap reports true to Flutter right after resumePush without waiting for any result. vivo
     * reports true only when the callback state is 0, and false otherwise. On other manufacturers
     * nothing is called and Flutter receives no reply.
     */
    public void pushTurnOn() {
        if (isOppo()) {
            HeytapPushManager.resumePush();
            handler.post(()-> {
                AppPlugin.sendPushTurnOnToFlutter(true);
            });
            Log.d(TAG, "OPPO HeytapPushManager.resumePush()");
        } else if (isVivo()) {
            PushClient.getInstance(getApplicationContext()).turnOnPush(state -> {
                Log.d(TAG, "Vivo state= " + state);
                if (state == 0) {
                    handler.post(()-> {
                        AppPlugin.sendPushTurnOnToFlutter(true);
                    });
                } else {
                    handler.post(()-> {
                        AppPlugin.sendPushTurnOnToFlutter(false);
                    });
                }
            });
        }
    }

    /**
     * Mirrors pushTurnOn. The two separate ifs test different manufacturer strings, so at most one
     * of them runs.
     */
    public void pushTurnOff() {
        if (isOppo()) {
            HeytapPushManager.pausePush();
            handler.post(()-> {
                AppPlugin.sendPushTurnOffToFlutter(true);
            });
            Log.d(TAG, "OPPO HeytapPushManager.pausePush()");
        }
        if (isVivo()) {
            PushClient.getInstance(getApplicationContext()).turnOffPush(state -> {
                Log.d(TAG, "Vivo state= " + state);
                if (state == 0) {
                    handler.post(()-> {
                        AppPlugin.sendPushTurnOffToFlutter(true);
                    });
                } else {
                    handler.post(()-> {
                        AppPlugin.sendPushTurnOffToFlutter(false);
                    });
                }
            });
        }
    }

    /**
     * Updates the static flag and the stored value together. commit writes synchronously, so the
     * value is saved before this method returns.
     */
    public void initPreferences(boolean isCheckPolicy) {
        CustomApplication.isCheckPolicy = isCheckPolicy;
        SharedPreferences methodPolicyConfig = getSharedPreferences(agreePolicyConfig, MODE_PRIVATE);
        SharedPreferences.Editor edit = methodPolicyConfig.edit();
        edit.putBoolean(agreePolicyConfigKey, isCheckPolicy);
        edit.commit();
    }

    /**
     * A missing key reads as false.
     */
    public void checkPreferences() {
        SharedPreferences agreeConfig = getSharedPreferences(agreePolicyConfig, MODE_PRIVATE);
        isCheckPolicy = agreeConfig.getBoolean(agreePolicyConfigKey,false);
    }

    /**
     * After the key is removed, the next checkPreferences reads false. The static isCheckPolicy is
     * left as it is until then.
     */
    public void removePreferencesKey() {
        SharedPreferences agreeConfig = getSharedPreferences(agreePolicyConfig, MODE_PRIVATE);
        SharedPreferences.Editor edit = agreeConfig.edit();
        edit.remove(agreePolicyConfigKey);
        edit.commit();
    }
}
