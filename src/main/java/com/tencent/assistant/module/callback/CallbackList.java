/*
 * Keeps a deduplicated list of callbacks held only through weak references, so registering a
 * listener does not keep it alive. add() first drops references the garbage collector has queued,
 * then skips a callback already present by identity, then wraps the new one with the shared queue.
 * dispatch() walks the list under the same lock, skipping cleared references. It hands each live
 * callback to an Invoker and prints, rather than propagates, any Exception the invoker throws.
 */
package com.tencent.assistant.module.callback;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 回调接口管理类.允许回调接口登记Observer/Listener一类的监听接口，同时自动
 * 管理有状态的Observer/Listener
 */
public final class CallbackList<ICallback extends Callback> {
    /**
     * Receives each WeakReference created in add() once its callback has been collected, and add()
     * drains it.
     */
    private ReferenceQueue<ICallback> referenceQueue = new ReferenceQueue<ICallback>();
    private ArrayList<WeakReference<ICallback>> callbacks = new ArrayList<WeakReference<ICallback>>();

    public CallbackList() {
        // 防止类被提前校验
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 注册callback接口
     */
    public final void add(ICallback callback) {
        if (callback == null) {
            return;
        }
        // 锁住，防止并发修改
        synchronized (callbacks) {
            // 清除已经被GC的Callback
            Reference<? extends ICallback> ref;
            while ((ref = referenceQueue.poll()) != null) {
                callbacks.remove(ref);
            }
            // 检查是否已经注册过
            for (WeakReference<ICallback> ref2 : callbacks) {
                // Identity comparison, so two equal but distinct callback objects are both
                // registered.
                if (ref2.get() == callback) {
                    return;
                }
            }
            // 注册为侦听者
            ref = new WeakReference<ICallback>(callback,
                    referenceQueue);
            callbacks.add((WeakReference<ICallback>) ref);
        }
    }

    /**
     * 通知所有Callback，Callback抛出的异常只打印不向外抛出
     */
    public final void dispatch(Invoker<ICallback> invoker) {
        // 锁住，防止并发修改
        synchronized (callbacks) {
            // Cleared references stay in the list until the next add() drains the queue, hence the
            // null check below.
            for (WeakReference<ICallback> ref : callbacks) {
                ICallback callback = ref.get();
                if (callback != null) {
                    try {
                        invoker.invoke(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 通知接口派发者
     */
    public static interface Invoker<ICallback> {
        public void invoke(ICallback callback);
    }
}
