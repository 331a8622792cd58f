/*
 * Entry points for downloading through the QQ downloader app via TMAssistantCallYYB_V2: an
 * installation check, and a method that queues a StartDownloadTask on the shared thread pool.
 */
package com.tencent.assistant.download;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

/**
 * yyb下载帮助类
 *
 */
public final class YybDownloadHelper {

    public YybDownloadHelper() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * <pre>
     * 判断qq下载器是否已安装
     * &#064;return 已安装：true; 未安装： false
     * </pre>
     */
    public static boolean isQQDownloaderInstalled() {
        try {
            // Only a return code of 0 counts as installed; any other code, or an exception, gives
            // false.
            if (TMAssistantCallYYB_V2.getInstance().checkQQDownloaderInstalled() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <pre>
     * 通过yyb下载
     *
     * &#064;param info 真实的DownloadInfo对象
     * </pre>
     */
    public void startYybDownload(DownloadInfo info) {
        // The download starts off the calling thread, so the caller gets no result, and failures
        // are only printed inside StartDownloadTask.
        StartDownloadTask startTask = new StartDownloadTask(this, info);
        ThreadPoolManager.getInstance().execute(startTask);
    }
}
