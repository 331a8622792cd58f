package com.tencent.assistant.timer;

import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.utils.HandlerUtils;

/**
 * 定时任务：上次运行的时间记在配置里（键为getJobKey()），start()后按getRemainingDelay()
 * 首次运行，之后每隔getPeriod()运行一次
 */
public abstract class TimerJob implements Runnable {

    public abstract long getPeriod();

    protected abstract void pullPushInWindow();

    protected abstract long getRemainingDelay();

    public String getJobKey() {
        return "timer_job_" + getClass().getSimpleName();
    }

    public final void start() {
        HandlerUtils.getMainHandler().removeCallbacks(this);
        HandlerUtils.getMainHandler().postDelayed(this, getRemainingDelay());
    }

    @Override
    public final void run() {
        ConfigManager.getInstance().putValue(getJobKey(), System.currentTimeMillis());
        pullPushInWindow();
        HandlerUtils.getMainHandler().postDelayed(this, getPeriod());
    }
}
