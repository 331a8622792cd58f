package com.tencent.assistant.supersdk;

/**
 * 初始化结果与任务奖励的回调
 */
public interface SDKInitCallback {
    /**
     * @param code 0 表示初始化成功，其他为错误码
     */
    void onInitFinished(int code);

    void onUserTaskCompleted(PrizeInfo prizeInfo);
}
