package com.tencent.assistant.push;

/**
 * Called when the user acts on a shown push.
 */
public interface PushCallback {
    void onPushAction();
}
