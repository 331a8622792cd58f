/*
 * A mutable holder for a task's name, id, creation time, state and progress. The ten-argument
 * constructor stores only those five; feedBackType, openType, taskExt, the package name and the
 * apk id are accepted but not kept.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class TaskInfo {
    public long createTime;
    public String taskName;
    public long taskId;
    public int taskState;
    public int taskProgress;

    /**
     * Leaves every field at its default, null for taskName and zero for the numbers.
     */
    public TaskInfo() {
    }

    public TaskInfo(String taskName, int feedBackType, int openType, long taskId, long createTime, int taskState, int taskProgress, int taskExt, String unusedPackageName, long unusedApkId) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.taskName = taskName;
        this.createTime = createTime;
        this.taskId = taskId;
        this.taskState = taskState;
        this.taskProgress = taskProgress;
    }
}
