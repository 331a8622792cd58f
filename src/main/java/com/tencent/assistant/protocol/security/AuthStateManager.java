/*
 * Coordinates authentication for protocol traffic by listening to three sources: certificate state
 * changes from CertificateStateNotifier, auth outcomes from AuthStateManager2, and protocol
 * replies. Certificate expiry or near-timeout triggers requestAuth, which sends an auth or
 * initialize request through ProtocolSecurityManager with this object as callback. The reply lands
 * in onProtocoRequestFinish, which marks success or failure on AuthStateManager2. A failure
 * returns through onAuthFailed, which either asks again or cancels pending work on every live
 * ProtocolResponseListener. The authState object serves as the lock for every check-and-change of
 * auth state, and AuthStateManager2.setState locks the same monitor, so nested calls on one thread
 * re-enter rather than block.
 */
package com.tencent.assistant.protocol.security;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.InitializeEngine;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.JceProtocolCodec;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthFileItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.assistant.utils.UniqueIdGenerator;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AuthStateManager implements AuthStateListener, CertificateStateListener, ProtocolCallback {
    private static AuthStateManager instance;
    /**
     * Receives the WeakReferences whose listeners were garbage collected; addListener drains it to
     * prune dead entries from listeners.
     */
    private ReferenceQueue<ProtocolResponseListener> referenceQueue;
    private ConcurrentLinkedQueue<WeakReference<ProtocolResponseListener>> listeners;
    private CertificateStateNotifier certificateNotifier;
    private AuthStateManager2 authState;

    /**
     * Creates and owns both state holders and registers itself with each, so certificate and auth
     * events flow back into this instance.
     */
    private AuthStateManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.referenceQueue = new ReferenceQueue();
        this.listeners = new ConcurrentLinkedQueue();
        this.certificateNotifier = new CertificateStateNotifier();
        this.certificateNotifier.addListener((CertificateStateListener) this);
        this.authState = new AuthStateManager2();
        this.authState.addListener((AuthStateListener) this);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized AuthStateManager getInstance() {
        if (instance == null) {
            instance = new AuthStateManager();
        }
        return instance;
    }

    public final void addListener(ProtocolResponseListener protocolResponseListener) {
        if (protocolResponseListener != null) {
            // Drops the references of listeners that have already been collected before checking
            // for duplicates.
            for (WeakReference reference = (WeakReference) this.referenceQueue.poll(); reference != null; reference = (WeakReference) this.referenceQueue.poll()) {
                this.listeners.remove(reference);
            }
            boolean found = false;
            // Compares listeners by identity and scans the whole list, so adding the same listener
            // twice keeps a single entry.
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                if (protocolResponseListener == ((ProtocolResponseListener) ((WeakReference) it.next()).get())) {
                    found = true;
                }
            }
            if (!found) {
                this.listeners.add(new WeakReference(protocolResponseListener, this.referenceQueue));
            }
        }
    }

    public final boolean isCertificateValid() {
        return this.certificateNotifier.isCertificateValid();
    }

    /** The certificate is valid and the last auth is still within its valid time. */
    public final boolean isAuthorized() {
        // Holding the authState monitor keeps the validity check consistent with any transition
        // running on another thread.
        synchronized (this.authState) {
            return isCertificateValid() && this.authState.isAuthValid();
        }
    }

    public final boolean isAuthing() {
        boolean authing;
        synchronized (this.authState) {
            authing = this.authState.isAuthing();
        }
        return authing;
    }

    /**
     * Sends at most one auth or initialize request at a time, because nothing happens while a
     * request is already in flight. The reason code selects which request is built and which
     * guards apply.
     */
    private void requestAuth(byte reason) {
        boolean isInitialize = true;
        synchronized (this.authState) {
            if (!this.authState.isAuthing()) {
                // Reason 2 is dropped whenever the certificate is already valid.
                if (reason != (byte) 2 || !this.certificateNotifier.isCertificateValid()) {
                    AuthStateManager2 stateManager = this.authState;
                    // Only reasons 5 and 3 pass true to isFailCoolingDown, which then returns
                    // false, so those two ignore the failure cooldown.
                    if (reason != (byte) 5 && reason != (byte) 3) {
                        isInitialize = false;
                    }
                    if (!stateManager.isFailCoolingDown(isInitialize)) {
                        // Reason 8 is skipped only when both the certificate and the last auth are
                        // still valid.
                        if (reason != (byte) 8 || !this.certificateNotifier.isCertificateValid() || !this.authState.isAuthValid()) {
                            if (reason == (byte) 3) {
                                // Reason 3, sent on certificate expiry, clears the stored auth
                                // ticket before the initialize request goes out.
                                CsCommManager.getInstance();
                                CsCommManager.clearAuthTicket();
                            }
                            List<JceStruct> arrayList = new ArrayList<>(1);
                            // reasons 3 and 5 send an initialize request instead of an auth request
                            if (reason != (byte) 3 && reason != (byte) 5) {
                                arrayList.add(buildAuthRequest());
                            } else {
                                arrayList.add(InitializeEngine.buildInitializeRequest());
                            }
                            // Passing this as the callback routes the reply to
                            // onProtocoRequestFinish.
                            ProtocolSecurityManager.getInstance().sendRequestWithFlag(UniqueIdGenerator.nextId(), arrayList, this, JceProtocolCodec.getInstance(), (byte) 4);
                            // The lock is re-entrant because the thread already holds it. Marking
                            // AUTHING makes later requestAuth calls stop at the isAuthing check
                            // until the reply marks success or failure.
                            synchronized (this.authState) {
                                this.authState.markAuthing();
                            }
                        }
                    } else {
                        // While cooling down, nothing is sent; instead ProtocolSecurityManager is
                        // asked for a timeout check with 100L.
                        ProtocolSecurityManager.getInstance().scheduleTimeoutCheck(100L);
                    }
                }
            }
        }
    }

    /**
     * Builds an auth request carrying a random number and the signature, with the signature also
     * supplied as the ST byte array.
     */
    private static AuthReq buildAuthRequest() {
        AuthReq authReq = new AuthReq();
        authReq.certData = new byte[]{1, 1};
        ArrayList<AuthFileItem> fileList = new ArrayList<>();
        AuthFileItem fileItem = new AuthFileItem();
        fileItem.fileName = "testfile";
        fileList.add(fileItem);
        authReq.keyFileList = fileList;
        authReq.randNum = MidUtils.randomValue(Integer.valueOf(100));
        authReq.signature = MidUtils.getSignature(null);
        String signature = MidUtils.getSignature(null);
        int length = signature.length();
        byte[] ticket = new byte[length];
        // Each char is cast to byte, which keeps only its low 8 bits; for example, 'a' (97)
        // becomes 97.
        for (int index = 0; index < length; index++) {
            ticket[index] = (byte) signature.charAt(index);
        }
        authReq.ST = ticket;
        return authReq;
    }

    /**
     * Only codes 1, -4, -3 and 0 reach the certificate notifier; every other code is ignored.
     */
    public final void onErrorCode(int i) {
        switch (i) {
            case 1:
                updateCertificateState(1);
                return;
            case -4:
                updateCertificateState(-4);
                return;
            case -3:
                updateCertificateState(-3);
                return;
            case 0:
                updateCertificateState(0);
                return;
            default:
                return;
        }
    }

    private void updateCertificateState(int i) {
        if (i == 0 || i == 1 || i == -4 || i == -3) {
            // Locks the same monitor that CertificateStateNotifier.setState uses, so the update
            // and the listener callbacks run as one step.
            synchronized (this.certificateNotifier) {
                this.certificateNotifier.updateState(i);
            }
        }
    }

    @Override
    public final void onProtocoRequestFinish(int requestId, int errorCode, List<ProtocolResult> list) {
        // Success requires errorCode 0, a list, and a first result whose response is an AuthRsp or
        // InitializeRsp with ret 0.
        if (errorCode == 0 && list != null) {
            ProtocolResult protocolResult = list.get(0);
            if (protocolResult.response != null) {
                if (protocolResult.response instanceof AuthRsp) {
                    if (((AuthRsp) protocolResult.response).ret == 0) {
                        synchronized (this.authState) {
                            com.tencent.bugly.crashreport.crash.jni.d.b("auth", "handleRequestFinish onProtocoRequestFinish");
                            this.authState.markSuccess(errorCode, 0);
                            return;
                        }
                    }
                } else if (protocolResult.response instanceof InitializeRsp && ((InitializeRsp) protocolResult.response).ret == 0) {
                    synchronized (this.authState) {
                        this.authState.markSuccess(errorCode, 0);
                        return;
                    }
                }
            }
        }
        // Also reached when errorCode is 0 but the response is missing or its ret is non-zero.
        synchronized (this.authState) {
            com.tencent.bugly.crashreport.crash.jni.d.b("auth", "handleRequestFinish errorCode = " + errorCode);
            ProtocolResult protocolResult;
            boolean isInitialize;
            // A failed InitializeReq is passed as needRetry, so it counts toward retryFailCount
            // rather than failCount.
            if (list != null && (protocolResult = list.get(0)).request != null) {
                isInitialize = protocolResult.request instanceof InitializeReq;
            } else {
                isInitialize = false;
            }
            // Codes -3 and -4, the same ones onErrorCode maps to expired and invalid certificate,
            // leave the auth state unchanged.
            if (errorCode != -3 && errorCode != -4) {
                this.authState.markFail(errorCode, -9999, isInitialize);
            }
        }
    }

    @Override
    public final void onCertificateSuccess() {
        // Each listener still alive is told to resend its requests; collected listeners are
        // skipped.
        for (WeakReference weakReference : this.listeners) {
            ProtocolResponseListener protocolResponseListener = (ProtocolResponseListener) weakReference.get();
            if (protocolResponseListener != null) {
                protocolResponseListener.resendAll();
            }
        }
    }

    @Override
    public final void onCertificateExpired() {
        requestAuth((byte) 3);
    }

    @Override
    public final void onCertificateNearTimeout() {
        requestAuth((byte) 6);
    }

    @Override
    public final void onAuthFailed(int failCount, boolean inCooldown, int errorCode, boolean needRetry) {
        // Runs inside AuthStateManager2's lock, so requestAuth re-enters it. On the first plain
        // failure, failCount is 1 and reason 4 asks again. A second failure arrives with 2, so
        // every live listener gets cancelAll(errorCode).
        if (failCount < 2 && !inCooldown) {
            if (needRetry) {
                requestAuth((byte) 5);
            } else {
                requestAuth((byte) 4);
            }
            return;
        }
        for (WeakReference weakReference : this.listeners) {
            ProtocolResponseListener protocolResponseListener = (ProtocolResponseListener) weakReference.get();
            if (protocolResponseListener != null) {
                protocolResponseListener.cancelAll(errorCode);
            }
        }
    }
}
