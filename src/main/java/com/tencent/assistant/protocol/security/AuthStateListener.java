package com.tencent.assistant.protocol.security;

/**
 * Told by AuthStateManager2 when auth fails: the failures of that kind so far, whether the
 * cooldown holds, the error and whether it was an initialize request.
 */
public interface AuthStateListener {
    void onAuthFailed(int failCount, boolean inCooldown, int errorCode, boolean needRetry);
}
