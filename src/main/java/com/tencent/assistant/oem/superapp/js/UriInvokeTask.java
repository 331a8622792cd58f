/*
 * Defers a clipboard write on JsBridge2: the constructor captures a Uri, sequence id, method name
 * and callback name, and run passes all four to writeClipboard.
 */
package com.tencent.assistant.oem.superapp.js;

import android.net.Uri;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class UriInvokeTask implements Runnable {
    private JsBridge2 bridge;
    private Uri uri;
    private int seqId;
    private String methodName;
    private String callbackName;

    UriInvokeTask(JsBridge2 bridge, Uri uri, int seqId, String methodName,
            String callback) {
        this.bridge = bridge;
        this.uri = uri;
        this.seqId = seqId;
        this.methodName = methodName;
        this.callbackName = callback;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Nothing is checked here; a null captured in the constructor reaches writeClipboard
        // unchanged, and each call to run repeats the write.
        bridge.writeClipboard(uri, seqId, methodName, callbackName);
    }
}
