/*
 * The OpenTypeItem for OPEN_TYPE_TASK, wrapping the TaskInfo passed to its constructor.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class TaskOpenItem extends OpenTypeItem {
    public TaskInfo taskInfo;

    public TaskOpenItem(TaskInfo info) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.taskInfo = null;
        // Keeps the reference as given, so later changes to that TaskInfo show through, and null
        // is accepted.
        this.taskInfo = info;
    }

    @Override // com.tencent.assistant.model.OpenTypeItem
    public final OpenType.OpenTypeEnum getOpenType() {
        return OpenType.OpenTypeEnum.OPEN_TYPE_TASK;
    }
}
