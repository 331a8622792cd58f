/*
 * Packages a script, a result string and a status so that JsBridge2.runJavascript can be called
 * later with them, from whatever thread or queue runs this Runnable.
 */
package com.tencent.assistant.oem.superapp.js;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CallbackTask implements Runnable {
    private JsBridge2 bridge;
    private String script;
    private String result;
    private int status;

    CallbackTask(JsBridge2 bridge, String script, String result, int status) {
        this.bridge = bridge;
        this.script = script;
        this.result = result;
        this.status = status;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Passes the three values captured at construction unchanged; the task keeps no other
        // state, so each call to run repeats the same invocation.
        bridge.runJavascript(this.script, this.result, this.status);
    }
}
