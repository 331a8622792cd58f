/*
 * Checks the locally recorded patch with the server, then continues the startup sequence.
 * sendPatchCheck sends a type-4 GetSettingReq whose data holds the serialized file name and md5
 * from PatchConfig's patch info. In the reply, the first setting item is decoded into a status
 * list, and its first value decides whether PatchConfig is reset. The normal success and failure
 * paths both end in sendPhotonRequest, which posts the completion event and starts the photon
 * update request by reflection.
 */
package com.tencent.assistant.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileStatusCheck;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileStatusCheckList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileStatusList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class PatchCheckEngine extends CallbackRequestEngine<Object> {
    public PatchCheckEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final int sendPatchCheck() {
        return send(buildPatchCheckRequest());
    }

    /**
     * Builds a request only when patchInfo exists with count above 0, a non-null fileName and
     * valid set, and returns null otherwise. If serializing the check list throws, data is set to
     * null and the request is still returned.
     */
    private GetSettingReq buildPatchCheckRequest() {
        GetSettingReq getSettingReq = new GetSettingReq();
        getSettingReq.typeList = new ArrayList<>();
        PhotonFileStatusCheckList photonFileStatusCheckList = new PhotonFileStatusCheckList();
        photonFileStatusCheckList.statusCheckList = new ArrayList<>();
        boolean hasPatch = false;
        getSettingReq.typeList.add(new Integer(4));
        PhotonFileStatusCheck photonFileStatusCheck = new PhotonFileStatusCheck();
        if (PatchConfig.getInstance().patchInfo != null && PatchConfig.getInstance().patchInfo.count > 0 && PatchConfig.getInstance().patchInfo.fileName != null && PatchConfig.getInstance().patchInfo.valid) {
            photonFileStatusCheck.fileName = PatchConfig.getInstance().patchInfo.fileName;
            photonFileStatusCheck.md5 = PatchConfig.getInstance().patchInfo.md5;
            photonFileStatusCheckList.statusCheckList.add(photonFileStatusCheck);
            hasPatch = true;
        }
        if (hasPatch) {
            try {
                getSettingReq.data = MidUtils.jceToBytes(photonFileStatusCheckList);
            } catch (Exception e) {
                e.printStackTrace();
                getSettingReq.data = null;
            }
            return getSettingReq;
        }
        return null;
    }

    private void sendPhotonRequest() {
        // The completion event is queued for the UI thread ahead of the reflective photon call;
        // reflection exceptions from that call are printed and swallowed.
        runOnUiThread(new PatchCheckDoneTask(this));
        Log.i("PhotonUpdateEngine", "patchCheck invokePhotonRequest");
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
    }

    @Override
    protected final void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        GetSettingRsp getSettingRsp = (GetSettingRsp) response;
        Log.i("PatchCheckEngine", "patchCheck onRequestSuccessed response = " + response);
        try {
            // Only the first setting item is read. A non-zero ret, an empty list, or a null item
            // or configuration skips verification but still reaches sendPhotonRequest.
            if (getSettingRsp != null && getSettingRsp.ret == 0 && getSettingRsp.settingList != null && getSettingRsp.settingList.size() > 0) {
                SettingItem settingItem = getSettingRsp.settingList.get(0);
                if (settingItem != null && settingItem.configuration != null) {
                    PhotonFileStatusList photonFileStatusList = (PhotonFileStatusList) MidUtils.bytesToJce(settingItem.configuration, PhotonFileStatusList.class);
                    // a missing status counts as a failed check
                    int intValue;
                    if (photonFileStatusList != null && photonFileStatusList.statusList != null && photonFileStatusList.statusList.size() > 0 && photonFileStatusList.statusList.get(0) != null) {
                        intValue = photonFileStatusList.statusList.get(0).intValue();
                    } else {
                        intValue = 0;
                    }
                    // Statuses 0 and 2 reset PatchConfig, 1 keeps the patch, and any other value
                    // changes nothing. For example, a reply whose statusList is empty yields 0, so
                    // the patch is reset.
                    switch (intValue) {
                        case 0:
                            DebugManager.getInstance().printUILog("校验补丁失败");
                            PatchConfig.getInstance();
                            PatchConfig.reset(GlobalManager.self().getContext());
                            break;
                        case 1:
                            DebugManager.getInstance().printUILog("校验补丁成功");
                            break;
                        case 2:
                            DebugManager.getInstance().printUILog("校验补丁无效化");
                            PatchConfig.getInstance();
                            PatchConfig.reset(GlobalManager.self().getContext());
                            break;
                    }
                    sendPhotonRequest();
                    return;
                }
                sendPhotonRequest();
                return;
            }
            sendPhotonRequest();
        } catch (Exception e) {
            // Any exception thrown before sendPhotonRequest, such as one from decoding, is printed
            // here, and then neither the completion event nor the photon request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected final void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // A rejected check leaves PatchConfig untouched and still continues to the photon request;
        // the UI log shows the request id, not the error code.
        Log.i("PatchCheckEngine", "patchCheck onRequestFailed");
        DebugManager.getInstance().printUILog("服务器拒绝了补丁校验请求：" + Integer.toString(requestId));
        sendPhotonRequest();
    }
}
