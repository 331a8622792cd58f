package com.tencent.assistant.module.callback;

/**
 * Marks the listeners a CallbackList holds.
 */
public interface Callback {
}
