/*
 * A mutable record of an app's status with public fields: an enabled flag, status code, start and
 * end times, retry count, priority and a label. Only the constructor sets them.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class AppStatusInfo {
    public int retryCount;
    public long startTime;
    public int priority;
    public String label;
    public boolean isEnabled;
    public int statusCode;
    public long endTime;

    /**
     * Parameter order differs from field order: endTime comes before startTime, so positional
     * callers must pass them in that order.
     */
    public AppStatusInfo(boolean isEnabled, int statusCode, long endTime, long startTime, int retryCount, int priority, String label) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.isEnabled = false;
        this.isEnabled = true;
        this.statusCode = statusCode;
        this.startTime = startTime;
        this.retryCount = retryCount;
        this.endTime = endTime;
        this.priority = priority;
        this.label = label;
    }
}
