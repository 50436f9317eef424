/*
 * Pulls push payloads out of launch and new intents and forwards them to Flutter as JSON strings
 * through AppPlugin. Where the payload comes from depends on the manufacturer. Mi uses a
 * serialized "key_message" extra, Heytap uses four separate string extras, and vivo uses a
 * "pushData" string. Mi and vivo contents pass through parseExtraContent. configureFlutterEngine
 * attaches AppPlugin, which receives these messages.
 */
package com.veltaren.bcloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    public final static String TAG = "com.veltaren.bcloud";
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These keys name the intent extras that are read and also the fields of the JSON produced.
     */
    public static final String Type = "type";
    public static final String AlarmTime = "alarmTime";
    public static final String ObjectId = "objectId";
    public static final String DeviceId = "deviceId";
    public static final String Extras = "extras";
    public static final String PushData = "pushData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called");
        CustomApplication application =
                (CustomApplication) this.getApplicationContext();
        // Only Mi launches are inspected on creation. The send is posted, so it runs after
        // onCreate returns. If it returns false, the payload is kept in initPushMsg.
        if (application.isMiUI()) {
            String msg = handleIntent(getIntent());
            if (msg != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "sendPushMsgToFlutter start");
                        boolean ret = AppPlugin.sendPushMsgToFlutter(msg);
                        Log.i(TAG, "sendPushMsgToFlutter ret:" + ret);
                        if (!ret) {
                            CustomApplication.initPushMsg = msg;
                        }
                    }
                });
            }
        }
        // On Heytap devices the launch intent is not parsed here; this branch only logs.
        if (application.isOppo()) {
            Log.i(TAG, "sendPushMsgToFlutter start");
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        Log.d(TAG, "configureFlutterEngine called");
        flutterEngine.getPlugins().add(new AppPlugin(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final CustomApplication application = (CustomApplication) this.getApplicationContext();
        // Here the send result is ignored, so a failed send is not stored, unlike in onCreate. The
        // Heytap and vivo branches also skip empty strings, because their handlers return "" when
        // nothing usable is found.
        if (application.isMiUI()) {
            Log.d(TAG, "mi onNewIntent, intent = " + intent);
            final String msg = handleIntent(intent);
            if (msg != null) {
                handler.post(() -> {
                    AppPlugin.sendPushMsgToFlutter(msg);
                });
            }
        } else if (application.isOppo()) {
            Log.d(TAG, "Oppo onNewIntent, intent = " + intent);
            final String msg = handleOPPOIntent(intent);
            if (msg != null && !msg.isEmpty()) {
                handler.post(() -> {
                    AppPlugin.sendPushMsgToFlutter(msg);
                });
            }
        } else if (application.isVivo()) {
            Log.d(TAG, "Vivo onNewIntent, intent = " + intent);
            final String msg = handleVIVOIntent(intent);
            Log.d(TAG, "Vivo handleVIVOIntent, intent = " + msg);
            if (msg != null && !msg.isEmpty()) {
                handler.post(() -> {
                    AppPlugin.sendPushMsgToFlutter(msg);
                });
            }
        }
    }

    /**
     * Returns null when the intent, the message or its content is null. Otherwise it returns the
     * content after parseExtraContent.
     */
    protected String handleIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(
                "key_message");
        Log.d(TAG, "handleIntent, message = " + message);
        if (message != null) {
            String messageStr = message.getContent();
            Log.d(TAG, "handleIntent, messageStr = " + messageStr);
            if (messageStr != null) {
                String result = parseExtraContent(messageStr);
                Log.d(TAG, "handleIntent, result = " + result);
                return result;
            }
        }
        return null;
    }

    /**
     * Any intent with extras produces JSON. Missing extras come back as null, and JSONObject.put
     * with a null value stores no key, so extras without these four keys give "{}". That is not
     * empty, so it is still forwarded. No extras, or a JSONException, gives "".
     */
    protected String handleOPPOIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String type = extras.getString(Type);
            String alarmTime = extras.getString(AlarmTime);
            String objectId = extras.getString(ObjectId);
            String deviceId = extras.getString(DeviceId);
            try {
                JSONObject object = new JSONObject();
                object.put(Type, type);
                object.put(AlarmTime, alarmTime);
                object.put(ObjectId, objectId);
                object.put(DeviceId, deviceId);
                return object.toString();
            } catch (JSONException e) {

            }
        }
        return "";
    }

    /**
     * Returns null for a null intent, "" when there are no extras or no pushData, and otherwise
     * the parsed pushData.
     */
    protected String handleVIVOIntent(Intent intent) {
        //获取payload 应用自定义内容
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String msg = extras.getString(PushData);
            if (msg != null) {
                return parseExtraContent(msg);
            }
        }
        return "";
    }


    /**
     * For type 2 or 6 the payload needs int-convertible deviceId and objectId plus alarmTime, and
     * is rebuilt with all four values as strings. For example,
     * {"type":6,"deviceId":5,"objectId":9,"alarmTime":"t"} becomes type "6", deviceId "5",
     * objectId "9", alarmTime "t". Other types, invalid JSON and missing or non-numeric fields
     * return the input unchanged.
     */
    protected String parseExtraContent(String content) {
        try {
            JSONObject json1 = new JSONObject(content);
            int type = json1.getInt(Type);
            if (type == 2 || type == 6) {
                int deviceId = json1.getInt(DeviceId);
                int objectId = json1.getInt(ObjectId);
                String alarmTime = json1.getString(AlarmTime);
                JSONObject json2 = new JSONObject();
                json2.put(Type, String.valueOf(type));
                json2.put(AlarmTime, alarmTime);
                json2.put(ObjectId, String.valueOf(objectId));
                json2.put(DeviceId, String.valueOf(deviceId));
                return json2.toString();
            }
            return content;
        } catch (JSONException e) {
            return content;
        }
    }
}
