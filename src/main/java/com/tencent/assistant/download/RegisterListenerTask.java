/*
 * Runnable that initialises the TMAssistantCallYYB_V2 singleton with the application context and
 * then registers the given callback listener on it. The YybDownloadHelper passed to the
 * constructor is not kept.
 */
package com.tencent.assistant.download;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

final class RegisterListenerTask implements Runnable {

    private ITMAssistantCallBackListener listener;
    
    RegisterListenerTask(YybDownloadHelper ydh, ITMAssistantCallBackListener callBackListener) {
        listener = callBackListener;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    @Override
    public final void run() {
        TMAssistantCallYYB_V2 instance = TMAssistantCallYYB_V2.getInstance();
        // Initialisation runs before registration, so the API already has a context when the
        // listener is added.
        instance.initTMAssistantCallYYBApi(GlobalManager.self().getContext());
        instance.registerListener(listener);
    }
}
