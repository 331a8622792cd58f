/*
 * Base for the steps of a TaskChain. A task runs through execute and must end by calling finish.
 * finish sets the flag read by isFinished and passes the error code to the single
 * TaskCompleteListener; 0 means success.
 */
package com.tencent.assistant.push.task;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 任务
 */
public abstract class PushTask {

    private boolean finished;

    private TaskCompleteListener listener;

    {
        finished = false;
        listener = null;
    }

    public PushTask() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Replaces any earlier listener; TaskChain.addTask installs its own, so a later call here
     * detaches the task from its chain.
     */
    public final void setListener(TaskCompleteListener l) {
        listener = l;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * 执行任务
     */
    protected void execute() {
        // The default task completes at once with code 0; subclasses override execute and call
        // finish themselves.
        finished = false;
        finish(0);
    }

    /**
     * 最终每个PushTask都的调用该方法，目的是告知外部此PushTask使用结束。
     *
     * @param errorCode
     *            错误码
     */
    protected final void finish(int errorCode) {
        finished = true;
        if (null != listener) {
            listener.onFinished(errorCode);
        }
    }

    /**
     * 用于聚合观察任务结果
     */
    public interface TaskCompleteListener {

        /**
         * 当任务结束时
         *
         * @param errorCode
         *            错误码
         */
        public void onFinished(int errorCode);
    }

}
