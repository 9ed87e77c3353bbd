package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

/**
 * Stand-in for the cloud game API's send callback: told whether a custom message reached the cloud
 * host.
 */
public interface MessageCallback {
    void onSuccess();

    void onFail(int code, String errorMsg);
}
