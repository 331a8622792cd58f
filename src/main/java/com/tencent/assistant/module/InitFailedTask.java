/*
 * Reports an initialization failure to the global event dispatcher as message 1027, carrying the
 * error code.
 */
package com.tencent.assistant.module;

import android.os.Message;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InitFailedTask implements Runnable {
    private int errorCode;

    InitFailedTask(InitializeEngine initializeEngine, int errorCode) {
        this.errorCode = errorCode;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The code goes in message.obj as a boxed Integer that receivers must unbox. It is -1 when
        // a reply came back without page URLs, and otherwise the failed request's own error code.
        Message message = new Message();
        Integer num = new Integer(this.errorCode);
        message.what = 1027;
        message.obj = num;
        GlobalManager.self().getEventDispatcher().sendMessage(message);
    }
}
