package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push client: the push service cannot be reached from here, so the client
 * keeps the push switch and the registration id on this device. One client per process
 * (application); initialize must run before the other calls.
 */
public class PushClient {
    /** The state reported when push is switched before initialize. */
    static final int STATE_NOT_INITIALIZED = 1;
    private static PushClient instance;
    private final Context context;
    private boolean initialized;
    private boolean pushOn;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
        initialized = true;
    }

    /**
     * Reports state 0 once push is on; the first time, the receiver gets the registration id.
     */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        pushOn = true;
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                    .setPackage(context.getPackageName())
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, OpenClientPushMessageReceiver.COMMAND_REG_ID)
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_DATA, regId));
        }
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        pushOn = false;
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (initialized && pushOn) {
            listener.onSuccess(regId);
        } else {
            listener.onFail(STATE_NOT_INITIALIZED);
        }
    }
}
