package com.tencent.assistant.protocol.security;

/**
 * Told by AuthStateManager of the outcome of auth: requests held for it are sent, or failed with
 * the error.
 */
public interface ProtocolResponseListener {
    void resendAll();

    void cancelAll(int resultCode);
}
