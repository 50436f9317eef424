/*
 * Receives vivo push callbacks and does nothing beyond logging them. The registration ID, a
 * pass-through message's payload, and the content of a foreground or clicked notification are each
 * written to the debug log under TAG. No state is kept and nothing is forwarded.
 */
package com.veltaren.bcloud;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * The log tag shared by all four callbacks.
     */
    public static final String TAG = "com.veltaren.bcloud";

    /**
     * 接收注册ID的回调方法
     *
     * @param context
     * @param regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {

        // The registration ID is only logged here; it is not stored or passed on.
        Log.d(TAG, "Vivo onReceiveRegId2= " + regId);
    }

    /**
     * 透传消息的回调方法
     *
     * @param context
     * @param message
     */
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.d(TAG, "Vivo onTransmissionMessage= " + message.getMessage());
    }

    /**
     * 前台收到通知消息的回调方法
     *
     * @param message
     */
    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        // Per the callback's name, these notifications arrive while the app is in the foreground;
        // they are logged and not shown.
        Log.d(TAG, "Vivo 收到前台不展示消息 onForegroundMessageArrived= " + message.getContent());
    }

    /**
     * 通知被点击的回调方法
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.d(TAG, "Vivo 收到onclick消息 onNotificationMessageClicked= " + message.getContent());
    }
}
