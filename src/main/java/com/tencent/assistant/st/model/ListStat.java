/*
 * Records a list event as type code 6 and writes it through StatEvent.Builder as a 25-column
 * '|'-separated line.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ListStat extends StatEvent {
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
    public int listType;
    /**
     * listParam has no default, unlike the "" defaults of the other strings, so an unset value
     * prints as null in column 13.
     */
    public String listParam;
    public int listCount;
    public String listTail = "";
    /**
     * errorCode and errorMessage are not written by toLogString.
     */
    public int errorCode;
    public String errorMessage;

    public ListStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 6;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // Writes fourteen columns: the ten shared ones, reported, listType, listParam and
        // listCount. With listType and listCount left at 0 and listParam unset, that tail reads
        // "0|null|0|".
        StatEvent.Builder builder = new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(netType)).append(extra1).append(extra2).append(Long.valueOf(durationMs)).append(Boolean.valueOf(reported)).append(Integer.valueOf(listType)).append(listParam).append(Integer.valueOf(listCount));
        builder.append("").append(SdkInfoHelper.getQimei());
        // Eight empty columns place listTail in column 25.
        for (int i = 0; i < 8; i++) {
            builder.append("");
        }
        builder.append(listTail);
        return builder.build();
    }
}
