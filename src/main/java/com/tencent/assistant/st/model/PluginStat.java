/*
 * Adds plugin fields to StatRecord, and copyOf can build an instance from any StatRecord.
 * LegacyStat.fromPluginStat later reads the result to build a log record.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PluginStat extends StatRecord {
    public boolean installed;
    public long pluginSize;
    public int pluginState;

    public PluginStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Copies the 14 StatRecord fields, while installed, pluginSize and pluginState stay false, 0
     * and 0. A copy passed straight to LegacyStat.fromPluginStat therefore writes 0 for startTime
     * and visibleCount unless those fields are set first.
     */
    public static PluginStat copyOf(StatRecord statRecord) {
        PluginStat pluginStat = new PluginStat();
        pluginStat.userId = statRecord.userId;
        pluginStat.startTime = statRecord.startTime;
        pluginStat.appId = statRecord.appId;
        pluginStat.channel = statRecord.channel;
        pluginStat.packageName = statRecord.packageName;
        pluginStat.status = statRecord.status;
        pluginStat.errorMsg = statRecord.errorMsg;
        pluginStat.url = statRecord.url;
        pluginStat.endTime = statRecord.endTime;
        pluginStat.count = statRecord.count;
        pluginStat.size = statRecord.size;
        pluginStat.retryCount = statRecord.retryCount;
        pluginStat.duration = statRecord.duration;
        pluginStat.extra = statRecord.extra;
        return pluginStat;
    }
}
