/*
 * Callback type notified with an int value and an accompanying int.
 */
package com.tencent.assistant.module.callback;

/**
 * 整型数值变化回调接口
 */
public interface IntCallback extends Callback {

    public abstract void onChanged(int value, int info);

}
