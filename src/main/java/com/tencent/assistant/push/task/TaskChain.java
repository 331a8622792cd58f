/*
 * Groups PushTasks and runs them while tracking completion. addTask hooks each task to a
 * TaskChainCallback, and runAll starts unfinished tasks in insertion order. The callbacks set done
 * on the first nonzero code, or once every task has finished.
 */
package com.tencent.assistant.push.task;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务链
 */
public final class TaskChain {

    private List<PushTask> tasks;

    private ViewInvalidateListener invalidater;

    /**
     * 当前任务链是否结束
     */
    private boolean done;

    {
        tasks = new LinkedList<PushTask>();
        invalidater = null;
        done = false;
    }

    public TaskChain() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final void addTask(PushTask task) {
        // Overwrites any listener set on the task earlier.
        task.setListener(new TaskChainCallback(this));
        tasks.add(task);
    }

    /**
     * 执行所有任务
     */
    public final void runAll() {
        // An empty chain, or one whose tasks have all finished, counts as done without running
        // anything.
        if (allFinished()) {
            markDone(0);
        } else {
            for (PushTask each : tasks) {
                if (each != null) {
                    if (!each.isFinished()) {
                        // A task that finishes inside execute may already mark the chain done
                        // while this loop goes on starting the rest.
                        each.execute();
                    }
                }
            }
        }
    }

    synchronized final boolean allFinished() {
        for (PushTask each : tasks) {
            if (each != null) {
                if (!each.isFinished()) {
                    return false;
                }
            }
        }
        return true;

    }

    synchronized final void markDone(int errorCode) {
        done = true;
    }

}
