/*
 * Plain holder of record fields with no behavior of its own. DownloadStat.copyOf and
 * PluginStat.copyOf each copy all 14 fields, so a field added here must be added to both methods
 * to survive copying.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class StatRecord {
    public String appId;
    public String channel;
    public int count;
    public int duration;
    public long endTime;
    public String errorMsg;
    public String extra;
    public String packageName;
    public int retryCount;
    public int size;
    public int status;
    public long startTime;
    public String url;
    public String userId;

    public StatRecord() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
