/*
 * Mutable holder for the outcome of an install attempt. success starts false, so any path that
 * never sets it reports failure.
 */
package com.tencent.assistant.install;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class InstallResult {
    public boolean success;

    public InstallResult() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
