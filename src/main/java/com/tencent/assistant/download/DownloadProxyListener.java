/*
 * Implementation of com.tencent.halley.a whose callback logs each user-action event and then
 * forwards it to com.tencent.beaconyybwall.event.a.a. The DownloadProxy passed to the constructor
 * is not kept.
 */
package com.tencent.assistant.download;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

final class DownloadProxyListener implements com.tencent.halley.a {

    DownloadProxyListener(DownloadProxy dp) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final boolean a(String eventCode, boolean isRealTime, long costTime, long size, Map params,
            boolean needSample) {
        d.c("DownloadProxy", ">> onUserAction " + eventCode + " true 0 0 " + params + " true");
        // isRealTime, costTime, size and needSample are ignored, because the event is always sent
        // with true, 0, 0 and true.
        return com.tencent.beaconyybwall.event.a.a(eventCode, true, 0L, 0L, params, true);
    }
}
