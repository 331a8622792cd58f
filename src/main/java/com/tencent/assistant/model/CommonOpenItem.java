/*
 * The OpenTypeItem for OPEN_TYPE_COMMON, carrying a description, icon URL and package name. The
 * constructor sets none of them, so they stay null until a caller assigns them.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class CommonOpenItem extends OpenTypeItem {
    public String description;
    public String iconUrl;
    public String packageName;

    public CommonOpenItem() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // com.tencent.assistant.model.OpenTypeItem
    public final OpenType.OpenTypeEnum getOpenType() {
        return OpenType.OpenTypeEnum.OPEN_TYPE_COMMON;
    }
}
