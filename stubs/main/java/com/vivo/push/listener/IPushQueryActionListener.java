package com.vivo.push.listener;

/**
 * Stand-in for the vivo push SDK's query listener.
 */
public interface IPushQueryActionListener {
    void onSuccess(String data);

    void onFail(Integer errorCode);
}
