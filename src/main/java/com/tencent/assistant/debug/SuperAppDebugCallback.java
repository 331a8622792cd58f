package com.tencent.assistant.debug;

/**
 * 调试日志回调
 */
public interface SuperAppDebugCallback {
    void SuperAppPrintLog(String strLog);
}
