/*
 * Records a page view as type code 10 and writes it through StatEvent.Builder as a 23-column
 * '|'-separated line in the same shape as ClickStat.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PageViewStat extends StatEvent {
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
    /**
     * Defaults to 1 and is written in column 12.
     */
    public int viewType = 1;
    public String viewParam = "";

    public PageViewStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 10;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // Writes the ten shared columns, reported as true or false and viewType, then an empty
        // column and the getQimei value. A fresh record writes "false|1|" for the reported and
        // viewType pair.
        StatEvent.Builder builder = new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(netType)).append(extra1).append(extra2).append(Long.valueOf(durationMs)).append(Boolean.valueOf(reported)).append(Integer.valueOf(viewType));
        builder.append("").append(SdkInfoHelper.getQimei());
        // Eight empty columns move viewParam to the last column, the 23rd.
        for (int i = 0; i < 8; i++) {
            builder.append("");
        }
        builder.append(viewParam);
        return builder.build();
    }
}
