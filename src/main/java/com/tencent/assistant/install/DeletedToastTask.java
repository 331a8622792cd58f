/*
 * Runnable that, when run, shows a fixed short toast message using the global application context.
 */
package com.tencent.assistant.install;

import android.widget.Toast;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class DeletedToastTask implements Runnable {
    DeletedToastTask(InstallManager manager) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT. Run this on a thread with a Looper, such as the main
        // thread, because a toast needs one.
        Toast.makeText(GlobalManager.self().getContext(), "\u5b89\u88c5\u5305\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d", 0).show();
    }
}
