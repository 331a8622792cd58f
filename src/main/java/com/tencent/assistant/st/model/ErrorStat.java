/*
 * Records an error as type code 8 and writes it through StatEvent.Builder as a 23-column
 * '|'-separated line.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ErrorStat extends StatEvent {
    public String eventId = "";
    public long startTime = 0;
    public long endTime = 0;
    public String pageId = "";
    public String refererId = "";
    public String sourceId = "";
    public int errorCode = 0;
    public String extra1 = "";
    public String extra2 = "";
    public long errorTime = 0;
    /**
     * fatal is written in column 11, the slot where sibling records write the inherited reported
     * flag, so reported never appears in this line.
     */
    public boolean fatal = false;
    public int errorLevel;
    public String errorTail = "";

    public ErrorStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        return 8;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        // Uses the same column layout as ClickStat, with errorCode in place of netType and
        // errorTime in place of durationMs. The numeric fields start at 0, so an unset record
        // prints 0 in those columns.
        StatEvent.Builder builder = new StatEvent.Builder().append(eventId).append(Long.valueOf(startTime)).append(Long.valueOf(endTime)).append(pageId).append(refererId).append(sourceId).append(Integer.valueOf(errorCode)).append(extra1).append(extra2).append(Long.valueOf(errorTime)).append(Boolean.valueOf(fatal)).append(Integer.valueOf(errorLevel));
        builder.append("").append(SdkInfoHelper.getQimei());
        // Eight empty columns keep errorTail in the final column, the 23rd.
        for (int i = 0; i < 8; i++) {
            builder.append("");
        }
        builder.append(errorTail);
        return builder.build();
    }
}
