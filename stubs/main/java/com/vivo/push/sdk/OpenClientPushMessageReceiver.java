/*
 * Routes a broadcast to one of four callbacks by its command extra; an unknown or missing command
 * is ignored, and a missing data extra arrives as null.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * Stand-in for the vivo push SDK's receiver: dispatches what the push service delivers on
 * {@link #ACTION_RECEIVE} by its {@link #EXTRA_COMMAND} to the four callbacks.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_DATA = "data";
    public static final String COMMAND_REG_ID = "regId";
    public static final String COMMAND_TRANSMISSION = "transmission";
    public static final String COMMAND_FOREGROUND = "foreground";
    public static final String COMMAND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_REG_ID.equals(command)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_DATA));
        } else if (COMMAND_TRANSMISSION.equals(command)) {
            onTransmissionMessage(context, (UnvarnishedMessage) intent.getSerializableExtra(EXTRA_DATA));
        } else if (COMMAND_FOREGROUND.equals(command)) {
            onForegroundMessageArrived((UPSNotificationMessage) intent.getSerializableExtra(EXTRA_DATA));
        } else if (COMMAND_CLICKED.equals(command)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_DATA));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onTransmissionMessage(Context context, UnvarnishedMessage message);

    public abstract void onForegroundMessageArrived(UPSNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);
}
