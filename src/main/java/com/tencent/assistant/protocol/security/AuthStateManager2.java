/*
 * Tracks the auth lifecycle as one of none, authing, success or fail, along with the times of the
 * last success and last failure and two failure counters. markAuthing, markSuccess and markFail
 * all go through setState, which holds this object's monitor. A transition into fail reports the
 * updated counter to listeners through onAuthFailed. isAuthValid and isFailCoolingDown compare the
 * stored timestamps against durations read from AppEnvironment.
 */
package com.tencent.assistant.protocol.security;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AuthStateManager2 {
    private AuthState state = AuthState.STATE_NONE;
    private int failCount = 0;
    private int retryFailCount = 0;
    private ReferenceQueue<AuthStateListener> referenceQueue = new ReferenceQueue();
    private ConcurrentLinkedQueue<WeakReference<AuthStateListener>> listeners = new ConcurrentLinkedQueue();
    /**
     * A value of -1 means there has been no success yet. isAuthValid then measures from time -1,
     * so it returns false unless the valid duration exceeds the current epoch milliseconds.
     */
    private long lastSuccessTime = -1;
    /**
     * Stays -1 until the first failure, so the cooldown window measured from it has long passed.
     */
    private long lastFailTime = -1;

    public AuthStateManager2() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    enum AuthState {
        STATE_NONE(),
        STATE_AUTHING(),
        STATE_SUCCESS(),
        STATE_FAIL();

        private AuthState() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }

        public static AuthState[] copyValues() {
            return values().clone();
        }
    }

    /**
     * Carries the error code, and whether the failure came from the retry path, into
     * notifyFailure.
     */
    final class FailureInfo {
        int errorCode;
        boolean needRetry;

        public FailureInfo(int errorCode, int subCode, boolean needRetry) {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.errorCode = errorCode;
            this.needRetry = needRetry;
        }
    }

    public final void addListener(AuthStateListener authStateListener) {
        if (authStateListener != null) {
            // Prunes the references of collected listeners, then adds the new listener only if
            // that same instance is not already held.
            for (WeakReference reference = (WeakReference) this.referenceQueue.poll(); reference != null; reference = (WeakReference) this.referenceQueue.poll()) {
                this.listeners.remove(reference);
            }
            boolean found = false;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                if (authStateListener == ((AuthStateListener) ((WeakReference) it.next()).get())) {
                    found = true;
                }
            }
            if (!found) {
                this.listeners.add(new WeakReference(authStateListener, this.referenceQueue));
            }
        }
    }

    /**
     * Counters change and listeners hear about it only on a transition into success or fail.
     * Repeating the same state only refreshes the matching timestamp.
     */
    private void setState(AuthState authState, FailureInfo failureInfo) {
        synchronized (this) {
            switch (authState) {
                case STATE_NONE:
                    if (this.state != AuthState.STATE_NONE) {
                        this.state = AuthState.STATE_NONE;
                        break;
                    }
                    break;
                case STATE_AUTHING:
                    if (this.state != AuthState.STATE_AUTHING) {
                        this.state = AuthState.STATE_AUTHING;
                        break;
                    }
                    break;
                case STATE_SUCCESS:
                    if (this.state != AuthState.STATE_SUCCESS) {
                        this.state = AuthState.STATE_SUCCESS;
                        // A success transition resets both failure counters, so the retry limit in
                        // onAuthFailed starts over.
                        this.failCount = 0;
                        this.retryFailCount = 0;
                        for (WeakReference weakReference : this.listeners) {
                            AuthStateListener authStateListener = (AuthStateListener) weakReference.get();
                        }
                    }
                    this.lastSuccessTime = System.currentTimeMillis();
                    break;
                case STATE_FAIL:
                    if (this.state != AuthState.STATE_FAIL) {
                        this.state = AuthState.STATE_FAIL;
                        if (failureInfo != null) {
                            // needRetry decides which counter grows and is reported.
                            if (failureInfo.needRetry) {
                                this.retryFailCount++;
                                // notifyFailure runs before lastFailTime is refreshed below, so
                                // the cooldown flag given to listeners is measured from the
                                // previous failure.
                                notifyFailure(this.retryFailCount, failureInfo);
                            } else {
                                this.failCount++;
                                notifyFailure(this.failCount, failureInfo);
                            }
                        }
                    }
                    // Refreshed on every fail call, even when the state was already FAIL.
                    this.lastFailTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean isAuthing() {
        return this.state == AuthState.STATE_AUTHING;
    }

    public final boolean isAuthValid() {
        // With a valid duration D and a success at time t0, auth stays valid while now minus t0 is
        // less than D.
        return System.currentTimeMillis() - this.lastSuccessTime < AppEnvironment.getInstance().getAuthValidDuration();
    }

    public final boolean isFailCoolingDown(boolean ignoreCooldown) {
        // Returns false when ignoreCooldown is true or the state is not FAIL. With an interval of
        // 30000, a failure at 1000 and a check at 20000 gives 19000, which is below 30000, so the
        // result is cooling.
        return !ignoreCooldown && this.state == AuthState.STATE_FAIL && System.currentTimeMillis() - this.lastFailTime < AppEnvironment.getInstance().getAuthFailInterval();
    }

    public final void markAuthing() {
        setState(AuthState.STATE_AUTHING, null);
    }

    public final void markSuccess(int errorCode, int subCode) {
        setState(AuthState.STATE_SUCCESS, null);
    }

    public final void markFail(int errorCode, int subCode, boolean needRetry) {
        setState(AuthState.STATE_FAIL, new FailureInfo(errorCode, -9999, needRetry));
    }

    /**
     * Called while setState holds this monitor, so a listener calling back into this object on the
     * same thread re-enters the lock.
     */
    private void notifyFailure(int count, FailureInfo failureInfo) {
        for (WeakReference weakReference : this.listeners) {
            AuthStateListener authStateListener = (AuthStateListener) weakReference.get();
            if (authStateListener != null) {
                authStateListener.onAuthFailed(count, isFailCoolingDown(failureInfo.needRetry), failureInfo.errorCode, failureInfo.needRetry);
            }
        }
    }
}
