/*
 * Schedules periodic pulls of operational push messages as a TimerJob. The period and the initial
 * delay both come from the push interval in ConfigManager's PushConfig, and the delay counts from
 * the last run stored under getJobKey(). Each run requests pushes through pushPuller only between
 * 07:00 and 22:59 server time. While the SDK is not initialized, it hands the request to
 * OperatePushJobListener instead.
 */
package com.tencent.assistant.push;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.module.PushRequestEngine;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PushConfig;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;
import com.tencent.assistant.timer.TimerJob;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Calendar;

/**
 * 运营push的定时任务
 *
 */
public final class OperatePushJob extends TimerJob {

    PushRequestEngine pushPuller = new PushRequestEngine();

    public OperatePushJob() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final long getPeriod() {
        // Two hours in milliseconds is used only when no PushConfig is loaded; a loaded config's
        // pushGetInterval replaces it.
        long period = 7200000L;
        PushConfig pushConfig = ConfigManager.getInstance().getPushConfig();
        if (pushConfig != null) {
            period = pushConfig.pushGetInterval;
            com.tencent.bugly.crashreport.crash.jni.d.c("OperatePushJob", ">>getPeriod:" + period);
        }
        return period;
    }

    @Override
    protected final void pullPushInWindow() {
        // 7点以后才拉push
        boolean isValidDuration = false;
        long current = MidUtils.toServerTime(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(current);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 22 pass: 22:59 pulls, while 23:00 or 06:59 skips until a later run.
        if (hour >= 7 && hour < 23) {
            isValidDuration = true;
        }

        if (isValidDuration) {
            if (SDKInterfaceInner.getInstance().isInit()) {
                com.tencent.bugly.crashreport.crash.jni.d.c("OperatePushJob", "时间条件满足，拉取push");
                pushPuller.requestPush();
            } else {
                // Instead of dropping the run, this waits for UI event 1026; the listener makes
                // one request and then removes itself.
                GlobalManager.self().getEventController()
                        .addUIEventListener(1026, new OperatePushJobListener(this));
            }
        } else {
            com.tencent.bugly.crashreport.crash.jni.d.c("OperatePushJob", "不在7-23点之前，不拉取");
        }
    }

    @Override
    protected final long getRemainingDelay() {
        long delay = 0;
        long now = System.currentTimeMillis();
        // A missing value reads as 0, which makes past huge, so the delay is 0 and the job runs at
        // once.
        long lastTime = ConfigManager.getInstance().getLong("", getJobKey(), 0l);
        long past = now - lastTime;
        PushConfig pushConfig = ConfigManager.getInstance().getPushConfig();
        if (pushConfig != null) {
            // Example: an interval of 3600000 with the last run 1000000 ms ago gives a delay of
            // 2600000. Without a PushConfig the delay is 0, not getPeriod's two-hour fallback.
            if (past < pushConfig.pushGetInterval) {
                delay = pushConfig.pushGetInterval - past;
            }
        }
        return delay;
    }
}
