package com.heytap.msp.push.callback;

/**
 * Stand-in for the Heytap push SDK's result callback.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID, String packageName, String miniPackageName);

    void onUnRegister(int responseCode, String packageName, String miniPackageName);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int errorCode, String message, String packageName, String miniPackageName);

    void onSetPushTime(int code, String result);
}
