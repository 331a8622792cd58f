/*
 * Holds no state; its constructor only prints the AntiLazyLoad class when both verification flags
 * are set.
 */
package com.tencent.assistant.component.invalidater;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class ViewInvalidater
{
    public ViewInvalidater()
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
