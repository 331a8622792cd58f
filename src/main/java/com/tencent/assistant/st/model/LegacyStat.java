/*
 * Holds a record whose fields are private and have no setters, so the only shown way to fill one
 * is fromPluginStat, which moves PluginStat values into it. toLogString then writes 17
 * '|'-terminated columns tagged with type code 0, with no reported flag and no padding.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class LegacyStat extends StatEvent {
    private int clickCount;
    private String eventId;
    private long startTime;
    private long endTime;
    private int errorCode;
    private long durationMs;
    private String pageId;
    private String refererId;
    private String sourceId;
    private int netType;
    private String extra1;
    private String extra2;
    private int retryCount;
    private int itemCount;
    private int visibleCount;
    private String payload;

    public LegacyStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 0;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // Unset strings here are null rather than "", so they print as null. The getQimei value is
        // the 17th and last column.
        return new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(netType)).append(extra1).append(extra2).append(Long.valueOf(durationMs)).append(Integer.valueOf(retryCount)).append(Integer.valueOf(errorCode)).append(Integer.valueOf(itemCount)).append(Integer.valueOf(visibleCount)).append(Integer.valueOf(clickCount)).append(payload).append(SdkInfoHelper.getQimei()).build();
    }

    /**
     * Null input returns null. The fields do not map by name: pluginSize goes to startTime, the
     * source's startTime to endTime, and its endTime to durationMs. Likewise count goes to
     * retryCount, size to errorCode, retryCount to itemCount, pluginState to visibleCount and
     * duration to clickCount. For example, a PluginStat with pluginSize 2048 and startTime 100
     * logs 2048 in column 2 and 100 in column 3. installed is not carried over.
     */
    public static LegacyStat fromPluginStat(PluginStat pluginStat) {
        if (pluginStat == null) {
            return null;
        }
        LegacyStat legacyStat = new LegacyStat();
        legacyStat.eventId = pluginStat.userId;
        legacyStat.startTime = pluginStat.pluginSize;
        legacyStat.endTime = pluginStat.startTime;
        legacyStat.pageId = pluginStat.appId;
        legacyStat.refererId = pluginStat.channel;
        legacyStat.sourceId = pluginStat.packageName;
        legacyStat.netType = pluginStat.status;
        legacyStat.extra1 = pluginStat.errorMsg;
        legacyStat.extra2 = pluginStat.url;
        legacyStat.durationMs = pluginStat.endTime;
        legacyStat.retryCount = pluginStat.count;
        legacyStat.errorCode = pluginStat.size;
        legacyStat.itemCount = pluginStat.retryCount;
        legacyStat.visibleCount = pluginStat.pluginState;
        legacyStat.clickCount = pluginStat.duration;
        legacyStat.payload = pluginStat.extra;
        return legacyStat;
    }
}
