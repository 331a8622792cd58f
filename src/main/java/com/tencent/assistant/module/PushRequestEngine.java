/*
 * Asks the server for push items of show case 0, sending the message id list that
 * OperationsPushManager gives. When the response is a GetPushRsp with ret 0 and a non-empty
 * pushList, each item whose showCase is 0 is added to OperationsPushManager. A failure only passes
 * its error code to d.c, and because the base retry hooks are not overridden, nothing is resent.
 */
package com.tencent.assistant.module;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.push.OperationsPushManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.HashMap;

public final class PushRequestEngine extends BaseProtocolRequest {
    private static final String TAG = "GetPushEngine";

    public PushRequestEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final void requestPush() {
        GetPushReq req = new GetPushReq();
        req.showCaseList = new ArrayList<>();
        // Show case 0 is both requested here and the key in existsIdMap, and it matches the
        // showCase check on each returned item.
        req.showCaseList.add(0);
        req.existsIdMap = new HashMap<>();
        req.existsIdMap.put(0, OperationsPushManager.getInstance().getPushMessageIdListToServer());
        com.tencent.bugly.crashreport.crash.jni.d.c(TAG, "sendRequest request = " + req.toString());
        // send(JceStruct) takes a new unique id; the return value is ignored, so a send that fails
        // with -1 goes unnoticed here.
        send(req);
    }

    @Override // com.tencent.assistant.module.BaseProtocolRequest
    protected final void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        // A null response or one of any other type is ignored.
        if (response != null && (response instanceof GetPushRsp)) {
            GetPushRsp pushRsp = (GetPushRsp) response;
            StringBuilder sb = new StringBuilder("onRequestSuccessedret = ");
            sb.append(pushRsp.ret);
            sb.append(response == null ? "" : response.toString());
            com.tencent.bugly.crashreport.crash.jni.d.c(TAG, sb.toString());
            if (pushRsp.ret == 0 && !MidUtils.isEmpty(pushRsp.pushList)) {
                for (OperatePushItem item : pushRsp.pushList) {
                    com.tencent.bugly.crashreport.crash.jni.d.c(TAG, "onRequestSuccessedpushRsp = " + pushRsp.toString());
                    // Items with any other showCase value are skipped.
                    if (item.showCase == 0) {
                        OperationsPushManager.getInstance().addPushMessageFromServer(item);
                    }
                }
            }
        }
    }

    @Override // com.tencent.assistant.module.BaseProtocolRequest
    protected final void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        com.tencent.bugly.crashreport.crash.jni.d.c(TAG, "onRequestFailederrorCode = " + errorCode);
    }
}
