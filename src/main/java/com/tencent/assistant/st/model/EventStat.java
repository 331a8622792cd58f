/*
 * Base event record with type code 7, whose line holds four '|'-terminated columns: actionName,
 * timestamp, timestampEnd and resultCode. The class is not final, and ProcessActionStat extends it
 * and appends more columns.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class EventStat extends StatEvent {
    public String actionName;
    public int resultCode;
    public long timestamp;
    public long timestampEnd;

    public EventStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public int getType() {
        return 7;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public String toLogString() {
        // actionName has no default, so an unset one prints as the text null; for example, a fresh
        // record gives "null|0|0|0|".
        return new StatEvent.Builder().append(actionName).append(Long.valueOf(timestamp)).append(Long.valueOf(timestampEnd)).append(Integer.valueOf(resultCode)).build();
    }
}
