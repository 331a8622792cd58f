/*
 * Runnable that hands a DownloadInfo to TMAssistantCallYYB_V2. It builds a parameter struct from
 * the app's ids, package, version and channel, then asks for any existing task state. A state-4
 * task is reported straight to DownloadProxy; otherwise the download starts with a mode chosen
 * from that state. Any exception is printed and the task ends.
 */
package com.tencent.assistant.download;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantCallYYBTaskInfo;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

//provide download
final class StartDownloadTask implements Runnable {

    private DownloadInfo info;
    StartDownloadTask(YybDownloadHelper ydh, DownloadInfo di) {
        info = di;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    public final void run() {    
        TMAssistantCallYYBParamStruct param = new TMAssistantCallYYBParamStruct();
        param.taskApkId = String.valueOf(info.apkId);
        param.taskAppId = String.valueOf(info.appId);
        param.taskPackageName = info.packageName;
        param.taskVersion = info.versionCode;
        param.via = "LLLM-SDKLH";
        // channelId is copied only when statInfo is set; otherwise the struct keeps its default.
        if (info.statInfo != null) {
            param.channelId = info.statInfo.channelId;
        }

        // Mode 1 is used when no task info is returned or its state is not 2, 3 or 4; states 2 and
        // 3 map to the same mode number, so mState 3 gives mode 3.
        int startDownloadMode = 1;
        try {
            TMAssistantCallYYBTaskInfo taskInfo = TMAssistantCallYYB_V2.getInstance().getDownloadTaskState(param);
            if (taskInfo != null) {
                switch (taskInfo.mState) {
                    case 2 :
                        startDownloadMode = 2;
                        break;
                    case 3 :
                        startDownloadMode = 3;
                        break;
                    case 4 :
                        // State 4 skips startToDownloadTaskList entirely and passes code 4, 0 and
                        // an empty message to DownloadProxy.
                        DownloadProxy.getInstance().OnDownloadTaskStateChanged(param, 4, 0, "");
                        return;
                }
            }
            TMAssistantCallYYB_V2.getInstance().startToDownloadTaskList(GlobalManager.self().getContext(), param, true,
                    false, startDownloadMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
