/*
 * Records an operational push item's id in a bounded history kept in ConfigManager. Then, if the
 * item's app is not already installed, it builds a PushInfo and shows it through PushCenter. The
 * history is a space-separated id string under key_push_info_id_list, oldest first. The popup's
 * callback reports back through the same manager.
 */
package com.tencent.assistant.push;

import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.model.SimpleAppInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送任务
 *
 */
final class PushPopupTask implements Runnable {

    final OperationsPushManager manager;
    final OperatePushItem item;

    PushPopupTask(OperationsPushManager manager, OperatePushItem operationsPushItem) {
        this.manager = manager;
        this.item = operationsPushItem;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public void run() {
        if (null == item) {
            return;
        }

        String pushIdListInString = ConfigManager.getInstance().getString("key_push_info_id_list",
                "");
        // The new id follows a space, or stands alone when the stored list is empty.
        String finalIdListInStr = pushIdListInString + (TextUtils.isEmpty(pushIdListInString) ? ""
                : " ") + item.getId();
        String strIdList[] = finalIdListInStr.split(" ");
        List<String> idList = new ArrayList<String>();

        // Scans newest to oldest and keeps each positive id not seen yet, stopping once
        // getMaxUploadNum ids are kept. Example: stored "5 3 5", new id 7, limit 2: the scan keeps
        // 7, then 5, then stops, giving [7, 5].
        for (int i = strIdList.length - 1; i >= 0; i--) {
            String id = strIdList[i];
            if (MidUtils.parseLong(id) > 0 && !idList.contains(id)) {
                idList.add(id);
                if (idList.size() >= manager.getMaxUploadNum()) {
                    break;
                }
            }
        }

        StringBuffer sb = new StringBuffer("");
        // Writes the kept ids back oldest first: the example builds " 5 7", and replaceFirst drops
        // the leading space to store "5 7".
        for (int i = idList.size() - 1; i >= 0; i--) {
            String id = idList.get(i);
            sb.append(" " + id);
        }

        ConfigManager.getInstance().putValue("key_push_info_id_list",
                sb.toString().replaceFirst(" ", ""));

        // The id history is saved even when no popup follows.
        if (!manager.hasInstalled(item)) {

            PushInfo pushInfo = new PushInfo();
            pushInfo.icon = item.pushIcon;
            pushInfo.desc = item.pushDesc;
            pushInfo.targetUrl = item.targetUrl;
            pushInfo.id = item.id;
            pushInfo.title = item.pushTitle;
            if (item.appInfo != null) {
                pushInfo.extras.putParcelable("app_info", new SimpleAppInfo(item.appInfo));
            }
            pushInfo.showType = 1;
            pushInfo.callback = new PushPopupCallback(this);
            // 弹出push
            PushCenter.getInstance().push(pushInfo);
            com.tencent.bugly.crashreport.crash.jni.d.c("OperationsPushManager", "弹出push");
        }
    }
}
