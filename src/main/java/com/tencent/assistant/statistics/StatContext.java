package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Holds per-report context; every string field starts empty rather than null, so readers can
 * concatenate or compare without null checks.
 */
public final class StatContext {
    public String channel;
    public String extra;
    public int reportType;
    public String source;
    public String userId;
    public String version;
    public String reason;

    public StatContext() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.userId = "";
        this.channel = "";
        this.version = "";
        this.source = "";
        this.extra = "";
        this.reason = "";
        // A fresh context reports with type 1 unless a caller changes it.
        this.reportType = 1;
    }
}
