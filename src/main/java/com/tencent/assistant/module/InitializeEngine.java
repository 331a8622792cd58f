/*
 * Runs the initialization handshake with the server and decides the next startup step.
 * sendInitializeRequest clears the stored auth ticket and sends the request from
 * buildInitializeRequest. A reply carrying page URLs resets the failure count, saves the URLs and
 * may prefetch them. It then either hands off to PatchCheckEngine when patch info exists, or posts
 * the completion event and starts the photon update request by reflection. Replies without URLs
 * and failed requests go to retryOrNotifyFailure, which resends or posts InitFailedTask.
 */
package com.tencent.assistant.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.manager.PrefetchManager;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthFileItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.assistant.protocol.security.ProtocolResult;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class InitializeEngine extends CallbackRequestEngine<Object> {
    /**
     * Counts resends in the current run of failures; reset to 0 on a good reply and compared with
     * 6 in retryOrNotifyFailure.
     */
    private int failCount = 0;

    public InitializeEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final int sendInitializeRequest() {
        // The ticket is cleared before every send, retries included, so no attempt reuses a ticket
        // from an earlier one.
        CsCommManager.getInstance().clearAuthTicket();
        return send(buildInitializeRequest());
    }

    public static InitializeReq buildInitializeRequest() {
        InitializeReq initializeReq = new InitializeReq();
        initializeReq.certData = new byte[]{1, 1};
        ArrayList<AuthFileItem> fileList = new ArrayList<>();
        AuthFileItem authFileItem = new AuthFileItem();
        authFileItem.fileName = "testfile";
        fileList.add(authFileItem);
        initializeReq.keyFileList = fileList;
        initializeReq.randNum = MidUtils.randomValue(100);
        initializeReq.sceneIds = SdkInfoHelper.getIdList();
        initializeReq.signature = MidUtils.getSignature(null);
        String signature = MidUtils.getSignature(null);
        int length = signature.length();
        byte[] signatureBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            signatureBytes[i] = (byte) signature.charAt(i);
        }
        initializeReq.ST = signatureBytes;
        return initializeReq;
    }

    /**
     * The list-based callbacks do nothing; all reply handling in this engine is in the JceStruct
     * overloads.
     */
    @Override
    protected final void onRequestSuccessed(int requestId, List<ProtocolResult> results) {
    }

    @Override
    protected final void onRequestFailed(int requestId, int errorCode, List<ProtocolResult> results) {
    }

    @Override
    protected final void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        InitializeRsp initializeRsp = (InitializeRsp) response;
        // An empty mpUrls counts as failure and goes through the retry path; a null mpUrls would
        // throw here.
        if (initializeRsp != null && !initializeRsp.mpUrls.isEmpty()) {
            com.tencent.bugly.crashreport.crash.jni.d.c("InitilizeEngine", ">>onRequestSuccessed 授权通过");
            this.failCount = 0;
            GlobalManager.self().savePageUrl(initializeRsp.mpUrls);
            // Page URLs are always saved globally but only prefetched on Wi-Fi.
            if (NetworkHelper.isWifi()) {
                PrefetchManager.getInstance().startPrefetch(initializeRsp.mpUrls);
            }
            // With patch info present, PatchCheckEngine later posts the same 1026 event and starts
            // the photon request itself, so this path returns without doing either.
            if (PatchConfig.getInstance().patchInfo != null) {
                Log.i("PhotonUpdateEngine", "patchCheck mPatchInfo PatchCheckEngine send");
                new PatchCheckEngine().sendPatchCheck();
                return;
            }
            // Completion is posted to the UI thread before the photon request. If the engine class
            // is missing or the call throws, the stack trace is printed and init still counts as
            // done.
            runOnUiThread(new InitDoneTask(this));
            Log.i("InitilizeEngine", "patchCheck invokePhotonRequest");
            try {
                Class<?> cls = Class.forName("com.tencent.photon.server.PhotonUpdateEngine");
                Object engine = cls.newInstance();
                cls.getDeclaredMethod("sendRequest").invoke(engine);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            retryOrNotifyFailure(-1);
        }
    }

    @Override
    protected final void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        com.tencent.bugly.crashreport.crash.jni.d.c("InitilizeEngine", ">>onRequestFailed 失败 errorCode = " + errorCode);
        retryOrNotifyFailure(errorCode);
    }

    /**
     * Fails at once on error code -4, when no network is available, or once failCount reaches 6;
     * otherwise it resends and increments failCount. Example: with the network up, six resends
     * raise failCount to 6, so the seventh failure posts InitFailedTask after seven requests in
     * all.
     */
    public final void retryOrNotifyFailure(int errorCode) {
        if (errorCode == -4 || !NetworkHelper.isNetworkAvailable() || this.failCount >= 6) {
            runOnUiThread(new InitFailedTask(this, errorCode));
            return;
        }
        if (this.failCount < 6) {
            sendInitializeRequest();
            this.failCount++;
        }
    }
}
