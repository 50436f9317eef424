package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client: the push service cannot be reached from here, so
 * registering assigns a registration id on this device and delivers the register result to the
 * app's {@link PushMessageReceiver} as the service would.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
        String regId = UUID.randomUUID().toString();
        Logger.log("registerPush " + appID + " -> " + regId);
        MiPushCommandMessage result = new MiPushCommandMessage(PushMessageReceiver.COMMAND_REGISTER, 0L,
                Collections.singletonList(regId));
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_COMMAND, result));
    }
}
