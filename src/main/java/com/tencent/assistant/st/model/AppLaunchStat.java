/*
 * Carries a launch-style record of counts and tags and writes it, as type code 1, into a
 * '|'-separated line via StatEvent.Builder. Unlike most sibling records, it writes no reported
 * flag and no padding columns, and its 19 columns end with the getQimei value.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class AppLaunchStat extends StatEvent {
    public String eventId = "";
    public long startTime;
    public long endTime;
    public String pageId = "";
    public String refererId = "";
    public String sourceId = "";
    public int netType;
    public String extra1 = "";
    public String extra2 = "";
    public long durationMs;
    public int itemCount;
    public int successCount;
    public int failCount;
    public int loadCount;
    public String extra3 = "";
    public String extra4 = "";
    public int sceneType;
    public String extra5 = "";
    /**
     * statType through resultMsg are never written by toLogString, so values set in them do not
     * reach the log line.
     */
    public int statType;
    public String statParam;
    public String fromPage;
    public String extraInfo;
    public String pageTag;
    public String sceneTag;
    public int resultCode;
    public String resultMsg;

    public AppLaunchStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 1;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // The appends run in column order. Numbers print in decimal, and the written strings start
        // as "", so an unset one gives an empty column. For example, with loadCount 0, extra3
        // unset and extra4 = "x", that stretch reads "0||x|".
        return new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(netType)).append(extra1).append(extra2).append(Long.valueOf(durationMs)).append(Integer.valueOf(itemCount)).append(Integer.valueOf(successCount)).append(Integer.valueOf(failCount)).append(Integer.valueOf(loadCount)).append(extra3).append(extra4).append(Integer.valueOf(sceneType)).append(extra5).append(SdkInfoHelper.getQimei()).build();
    }
}
