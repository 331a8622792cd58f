/*
 * A stat event of type 16 whose log string holds only the server-adjusted time at which it is
 * logged. LaunchCheckHandler creates one after a service start attempt, and the handler argument
 * is not stored.
 */
package com.tencent.assistant.manager;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.StatEvent;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class LaunchStatTask extends StatEvent {
    LaunchStatTask(LaunchCheckHandler handler) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final int getType() {
        // Every instance returns the same fixed type code.
        return 16;
    }

    @Override // com.tencent.assistant.st.model.StatEvent
    public final String toLogString() {
        StatEvent.Builder builder = new StatEvent.Builder();
        // The log string holds one field, the current time passed through
        // MidUtils.toServerTime.
        return builder.append(Long.valueOf(MidUtils.toServerTime(System.currentTimeMillis()))).build();
    }
}
