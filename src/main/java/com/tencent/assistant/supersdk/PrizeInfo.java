package com.tencent.assistant.supersdk;

/**
 * 任务奖励信息，由SDKInitCallback.onUserTaskCompleted交给宿主
 */
public final class PrizeInfo {
    public final String userId;
    public final String mid;
    public final long appId;
    public final long taskId;
    public final int taskGroup;
    public final int taskIndex;
    public final int reward;
    public final int resultCode;
    public final long startTime;
    public final long endTime;
    public final String moneyUnit;
    public final String extra;

    public PrizeInfo(String userId, String mid, long appId, long taskId, int taskGroup, int taskIndex,
            int reward, int resultCode, long startTime, long endTime, String moneyUnit, String extra) {
        this.userId = userId;
        this.mid = mid;
        this.appId = appId;
        this.taskId = taskId;
        this.taskGroup = taskGroup;
        this.taskIndex = taskIndex;
        this.reward = reward;
        this.resultCode = resultCode;
        this.startTime = startTime;
        this.endTime = endTime;
        this.moneyUnit = moneyUnit;
        this.extra = extra;
    }
}
