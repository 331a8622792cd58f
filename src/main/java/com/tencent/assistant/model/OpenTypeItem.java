/*
 * An abstract base for open items. Each subclass returns its own OpenType.OpenTypeEnum constant
 * from getOpenType, so a caller can branch on the kind without knowing the subclass.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public abstract class OpenTypeItem {
    public OpenTypeItem() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public abstract OpenType.OpenTypeEnum getOpenType();
}
