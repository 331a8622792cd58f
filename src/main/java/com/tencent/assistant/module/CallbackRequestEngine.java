package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.Callback;
import com.tencent.assistant.module.callback.CallbackList;
import com.tencent.assistant.utils.HandlerUtils;

/**
 * A protocol request engine that tells its registered listeners (of type T, a Callback) of its
 * results.
 */
public abstract class CallbackRequestEngine<T> extends BaseProtocolRequest {
    private final CallbackList<Callback> callbacks = new CallbackList<Callback>();

    public void register(T callback) {
        callbacks.add((Callback) callback);
    }

    /** Runs the invoker on each listener still registered. */
    protected void notifyDataChanged(CallbackList.Invoker invoker) {
        callbacks.dispatch(invoker);
    }

    protected void runOnUiThread(Runnable task) {
        HandlerUtils.getMainHandler().post(task);
    }
}
