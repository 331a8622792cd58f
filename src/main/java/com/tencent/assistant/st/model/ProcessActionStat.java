/*
 * An EventStat with the fixed action name processAction that adds category, action and label
 * columns after the four EventStat ones.
 */
package com.tencent.assistant.st.model;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ProcessActionStat extends EventStat {
    public String action;
    public String category;
    public String label;

    public ProcessActionStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        // Both timestamps get the same value, the result of MidUtils.toServerTime on the current
        // time, so a record left untouched shows zero span. resultCode starts at 0.
        long time = MidUtils.toServerTime(System.currentTimeMillis());
        this.timestamp = time;
        this.timestampEnd = time;
        this.resultCode = 0;
        this.actionName = "processAction";
    }

    @Override // com.tencent.assistant.st.model.EventStat
    public final int getType() {
        return 7;
    }

    @Override // com.tencent.assistant.st.model.EventStat
    public final String toLogString() {
        // Writes seven columns, and unset category, action and label print as null. With T as the
        // stamped time, a fresh record gives "processAction|T|T|0|null|null|null|".
        return new StatEvent.Builder().append(this.actionName).append(Long.valueOf(this.timestamp)).append(Long.valueOf(this.timestampEnd)).append(Integer.valueOf(this.resultCode)).append(this.category).append(this.action).append(this.label).build();
    }
}
