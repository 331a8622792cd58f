package com.tencent.assistant.model;

/**
 * A running process, as ProcessManager lists them.
 */
public final class ProcessInfo {
    public String processName;
}
