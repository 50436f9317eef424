package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper of the thread that registered the callback, and hands each message with its
 * MsgContent to that callback.
 */
public class XMSGHandler extends Handler {
    private final IFunSDKResult userInterface;

    public XMSGHandler(IFunSDKResult userInterface) {
        super(Looper.myLooper());
        this.userInterface = userInterface;
    }

    public IFunSDKResult GetUserInterface() {
        return userInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        userInterface.OnFunSDKResult(msg, (MsgContent) msg.obj);
    }
}
