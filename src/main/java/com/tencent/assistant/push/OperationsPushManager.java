package com.tencent.assistant.push;

import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.st.model.ClickStat;
import com.tencent.assistant.statistics.StatReporter;
import com.tencent.assistant.utils.ThreadPoolManager;

import java.util.ArrayList;

/**
 * 运营push：定时拉取（OperatePushJob），把服务器下发的push交给PushCenter弹出
 */
public final class OperationsPushManager {
    /** 上报给服务器的已收到push id的最大个数 */
    private static final int MAX_UPLOAD_NUM = 20;

    private static OperationsPushManager sInstance;

    private OperatePushJob job;

    public static synchronized OperationsPushManager getInstance() {
        if (sInstance == null) {
            sInstance = new OperationsPushManager();
        }
        return sInstance;
    }

    /**
     * 由GetSettingsEngine在收到push配置后调用，只启动一次
     */
    public synchronized void start() {
        if (job == null) {
            job = new OperatePushJob();
            job.start();
        }
    }

    /**
     * 已收到的push id，从旧到新
     */
    public ArrayList<String> getPushMessageIdListToServer() {
        ArrayList<String> ids = new ArrayList<String>();
        String idList = ConfigManager.getInstance().getString("key_push_info_id_list", "");
        if (!TextUtils.isEmpty(idList)) {
            for (String id : idList.split(" ")) {
                if (MidUtils.parseLong(id) > 0) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    public void addPushMessageFromServer(OperatePushItem item) {
        ThreadPoolManager.getInstance().execute(new PushPopupTask(this, item));
    }

    public int getMaxUploadNum() {
        return MAX_UPLOAD_NUM;
    }

    /**
     * push推荐的应用已安装时不再弹出
     */
    public boolean hasInstalled(OperatePushItem item) {
        return item.appInfo != null && MidUtils.isInstalled(item.appInfo.packageName);
    }

    /**
     * 用户点开了push的页面
     */
    public void reportBrowser(OperatePushItem item) {
        ClickStat stat = new ClickStat();
        stat.eventId = "push_browser";
        stat.startTime = System.currentTimeMillis();
        stat.clickParam = item.id + "|" + item.targetUrl;
        StatReporter.getInstance().reportTimely(stat);
    }
}
