/*
 * Runnable that sends one prepared Message through the DownloadProxy's eventDispatcher when it
 * runs, so the send happens on whichever thread executes the task rather than on the thread where
 * the message was built.
 */
package com.tencent.assistant.download;

import android.os.Message;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class MessageSendTask implements Runnable {

    private DownloadProxy manager;
    private Message message;
    
    MessageSendTask(DownloadProxy dp, Message msg) {
        manager = dp;
        message = msg;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    public final void run() {
        manager.eventDispatcher.sendMessage(message);
    }
}
