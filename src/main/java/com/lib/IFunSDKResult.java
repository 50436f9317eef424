package com.lib;

import android.os.Message;

/**
 * Receives each message that BCSDK.OnMessage routes to a registered window.
 */
public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
