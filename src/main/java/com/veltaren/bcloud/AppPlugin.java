/*
 * Connects a Flutter app to Android through one method channel. Attaching to the engine creates
 * the channel and installs a handler. The handler answers Dart calls by reading or opening device
 * settings, posting a notification, or passing push and policy work to the application object.
 * Detaching removes the channel again. The channel sits in a static field so the static send
 * methods can push tokens, messages and push on/off results to Dart from anywhere in the process.
 * They return false while no channel is attached. Boolean answers travel as the strings "true" and
 * "false".
 */
package com.veltaren.bcloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AppPlugin implements FlutterPlugin, PluginRegistry.ActivityResultListener, ActivityAware {

    /**
     * Must match the channel name used on the Dart side, which also has to handle the receive
     * methods invoked below.
     */
    private static final String CHANNEL_NAME = "flutter://NativeApp";

    private Context context;
    /**
     * Static so the send methods can reach it without an instance; a later attach replaces it and
     * a detach clears it for every caller.
     */
    private static MethodChannel channel;

    public AppPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // With a null context no channel or handler is set up, and every send method then returns
        // false.
        if (context != null) {
            channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
            final MethodCallHandlerImpl handler = new MethodCallHandlerImpl(context);
            channel.setMethodCallHandler(handler);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Without a context attach created no channel, so there is none to clear.
        if (context != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    /**
     * Returns false so results of activity requests are left to other listeners; nothing shown
     * here starts an activity for a result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    /**
     * Dispatches each incoming call by its method name, and every branch replies exactly once,
     * either with success or with not-implemented.
     */
    private static class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
        public MethodChannel.Result result;
        private Context context;
        private boolean hasReply;

        public MethodCallHandlerImpl(Context context) {
            this.context = context;
        }

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            this.result = result;
            hasReply = false;
            switch (call.method) {
                case "initPush": {
                    ((CustomApplication) context.getApplicationContext()).initPush();
                    result.success("");
                    break;
                }
                case "backDesktop": {
                    // Only an Activity context can send the user home; with any other context
                    // nothing happens, but Dart still receives success.
                    if (context instanceof Activity) {
                        AppPlugin.goHomeAction((Activity) context);
                    }
                    result.success("");
                    break;
                }
                case "moveTaskToBack": {
                    // Replies first, then moves the whole task to the background; a non-Activity
                    // context gets the reply without the move.
                    result.success("");
                    if (context instanceof Activity) {
                        ((Activity) context).moveTaskToBack(true);
                    }
                    break;
                }
                case "isHuaweiBrand": {
                    Log.i("AppPlugin", "isHuaweiBrand");
                    boolean isHuaweiBrand = ((CustomApplication) context.getApplicationContext()).isHuawei();
                    // Sent as a string, so a true result reaches Dart as "true" rather than as a
                    // bool.
                    result.success(isHuaweiBrand ? "true" : "false");
                    break;
                }
                case "isMiBrand": {
                    Log.i("AppPlugin", "isMiBrand");
                    boolean isMiui = ((CustomApplication) context.getApplicationContext()).isMiUI();
                    result.success(isMiui ? "true" : "false");
                    break;
                }
                case "showRequestNotification": {
                    if (context != null) {
                        // The call argument must be a String or null; any other type makes this
                        // cast throw.
                        String text = (String) call.arguments;
                        showNotification(context, text);
                    }
                    result.success("");
                    break;
                }
                case "checkGPS": {
                    boolean isOpenGps = isGPSEnabled(context);
                    result.success(isOpenGps ? "true" : "false");
                    break;
                }
                case "getNotificationEnabled": {
                    // Checks only the app-wide notification switch, not any single channel.
                    boolean isEnabled = isNotificationEnabled(context.getApplicationContext());
                    result.success(isEnabled ? "true" : "false");
                    break;
                }
                case "gotoGPSSetting": {
                    if (context != null) {
                        openGPSSetting(context);
                    }
                    result.success("");
                    break;
                }
                case "gotoNotificationSetting": {
                    if (context != null) {
                        gotoNotificationSetting(context);
                    }
                    result.success("");
                    break;
                }
                case "agreePolicy": {
                    Log.i("AppPlugin", "agreePolicy");
                    ((CustomApplication) context.getApplicationContext()).initPreferences(true);
                    result.success("");
                    break;
                }
                case "refusePolicy": {
                    Log.i("AppPlugin", "refusePolicy");
                    ((CustomApplication) context.getApplicationContext()).initPreferences(false);
                    result.success("");
                    break;
                }
                case "removePolicy": {
                    Log.i("AppPlugin", "removePolicy");
                    ((CustomApplication) context.getApplicationContext()).removePreferencesKey();
                    result.success("");
                    break;
                }
                case "pushTurnOn": {
                    Log.i("AppPlugin", "pushTurnOn");
                    ((CustomApplication) context.getApplicationContext()).pushTurnOn();
                    result.success("");
                    break;
                }
                case "pushTurnOff": {
                    Log.i("AppPlugin", "pushTurnOff");
                    ((CustomApplication) context.getApplicationContext()).pushTurnOff();
                    result.success("");
                    break;
                }
                case "getSystemLocale": {
                    if (context instanceof Activity) {
                        // Returns just the language code, so a Chinese-China locale yields "zh"; a
                        // non-Activity context gets an empty string instead.
                        String local = ((Activity) context).getResources().getConfiguration().locale.getLanguage();
                        result.success(local);
                    } else {
                        result.success("");
                    }
                    break;
                }
                case "getInitPushMsg": {
                    Log.i("AppPlugin", "getInitPushMsg" + CustomApplication.initPushMsg);
                    // The stored message is handed out once: it is sent, then cleared, so a second
                    // call gets null until a new message is stored.
                    result.success(CustomApplication.initPushMsg);
                    if (CustomApplication.initPushMsg != null) {
                        CustomApplication.initPushMsg = null;
                    }
                    break;
                }
                default:
                    // Unknown method names get a not-implemented reply rather than success.
                    result.notImplemented();
                    break;
            }
        }
    }


    public static boolean sendPushTokenToFlutter(String token) {
        return invoke("receivePushToken", token);
    }

    public static boolean sendPushMsgToFlutter(String msg) {
        return invoke("receivePushMsg", msg);
    }

    public static boolean sendPushTurnOnToFlutter(boolean isCallback) {
        return invoke("receivePushTurnOn", isCallback ? "true" : "false");
    }

    public static boolean sendPushTurnOffToFlutter(boolean isCallback) {
        return invoke("receivePushTurnOff", isCallback ? "true" : "false");
    }

    /**
     * Copies the static field into a local so the null check and the invoke use the same channel
     * object.
     */
    private static boolean invoke(String method, String data) {
        MethodChannel channel = AppPlugin.channel;
        if (channel == null) {
            return false;
        }
        channel.invokeMethod(method, data);
        return true;
    }

    public static void goHomeAction(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_HOME brings up the home screen and leaves this app's task in
        // the background without finishing it.
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(startMain);
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Adds a per-channel check on Android 8.0 and later, where a missing channel or one set to no
     * importance counts as disabled. Earlier versions have no channels, so only the app-wide
     * switch decides.
     */
    public static boolean isNotificationEnabled(Context context, String channelId) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            return false;
        }
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(channelId);
            if (mChannel == null) {
                return false;
            }
            return mChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return true;
        }
    }

    public static void showNotification(Context context, String text) {
        // When notifications are off, the settings screen is opened, yet the notification is still
        // built and posted below.
        if (!isNotificationEnabled(context)) {
            gotoNotificationSetting(context);
        }
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the "default" channel with high importance on every call; creating a channel
            // whose id already exists is allowed by Android.
            notificationManager.createNotificationChannel(new NotificationChannel("default", "name", NotificationManager.IMPORTANCE_HIGH));
            // A later setDefaults call replaces an earlier one, so DEFAULT_ALL is the default that
            // takes effect in this chain.
            notification = new NotificationCompat.Builder(context.getApplicationContext(), "default")
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)

                    .setDefaults(Notification.DEFAULT_ALL)
                    .setTicker("悬浮通知")
                    .setFullScreenIntent(null, false)
                    .build();
        } else {
            // Below Android 8.0 the channel id plays no part; sound defaults and high priority are
            // set on the notification itself.
            notification = new NotificationCompat.Builder(context.getApplicationContext(), "default")
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .build();
        }
        // Uses the fixed id 1, so each new notification replaces the one posted before it.
        notificationManager.notify(1, notification);
    }

    public static void gotoNotificationSetting(Context context) {
        try {
            // Below Android 8.0 nothing is opened and the fallback does not run either, since no
            // exception is thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            // 通知设置页打不开时改为跳转应用详情页
            ex.printStackTrace();
            // Fallback path: opens the app's details page from a package URI, with NEW_TASK so it
            // can start from a non-Activity context.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isEnableGPS = false;
        if (locationManager != null) {
            // Only the GPS provider is checked, so network-based location being on does not make
            // this true; a missing LocationManager also yields false.
            isEnableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isEnableGPS;
    }

    /**
     * 跳转GPS设置
     */
    public static void openGPSSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Outside an Activity the settings screen needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
