/*
 * Records an exposure as type code 5 and writes it through StatEvent.Builder as a 28-column
 * '|'-separated line, the longest of the padded layouts here.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ExposureStat extends StatEvent {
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
    public int exposeType = 2;
    public String exposeItem = "";
    public String exposeExtra = "";
    public String exposeTail = "";
    /**
     * exposeEnd is declared before exposeStart, but toLogString writes exposeStart first; the
     * column order, not the declaration order, defines the line.
     */
    public int exposeCount;
    public long exposeEnd;
    public long exposeStart;

    public ExposureStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 5;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // Writes seventeen columns: the ten shared ones, reported, exposeType (default 2),
        // exposeStart, exposeEnd, exposeItem, exposeExtra and exposeCount. An empty column and the
        // getQimei value follow.
        StatEvent.Builder builder = new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(netType)).append(extra1).append(extra2).append(Long.valueOf(durationMs)).append(Boolean.valueOf(reported)).append(Integer.valueOf(exposeType)).append(Long.valueOf(exposeStart)).append(Long.valueOf(exposeEnd)).append(exposeItem).append(exposeExtra).append(Integer.valueOf(exposeCount));
        builder.append("").append(SdkInfoHelper.getQimei());
        // Eight empty columns put exposeTail in column 28, so the finished line holds 28 '|'
        // characters.
        for (int i = 0; i < 8; i++) {
            builder.append("");
        }
        builder.append(exposeTail);
        return builder.build();
    }
}
