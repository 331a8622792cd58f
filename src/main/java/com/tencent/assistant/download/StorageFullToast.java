/*
 * Runnable that shows a short toast, using the application context, whose fixed Chinese text says
 * storage space is insufficient. Toast.makeText needs a thread with a Looper, so this must run on
 * such a thread, for example the main thread. The DownloadProxy passed in is not kept.
 */
package com.tencent.assistant.download;

import android.widget.Toast;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class StorageFullToast implements Runnable {

    StorageFullToast(DownloadProxy dp) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    @Override
    public final void run() {
        Toast.makeText(GlobalManager.self().getContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
    }
}
