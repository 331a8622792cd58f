/*
 * Makes the deferred push pull for OperatePushJob, which registers it for UI event 1026 when the
 * SDK is not yet initialized. On that event it requests pushes on the job's shared engine and then
 * unregisters itself, so it fires once; the hour window is not checked again here.
 */
package com.tencent.assistant.push;

import android.os.Message;

import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class OperatePushJobListener implements UiEventListener {

    private OperatePushJob job;

    OperatePushJobListener(OperatePushJob job) {
        this.job = job;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        job.pushPuller.requestPush();
        com.tencent.bugly.crashreport.crash.jni.d.c("OperatePushJob", "时间条件满足，拉取push");
        // After removal, later 1026 events trigger no requests until the job registers a new
        // listener.
        GlobalManager.self().getEventController()
                .removeUIEventListener(1026, this);
    }
}
