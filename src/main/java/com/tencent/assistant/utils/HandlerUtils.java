/*
 * Hands out Android Handlers. One is bound to the main looper and created once under lock. The
 * others are named background handlers, each running on its own HandlerThread and cached by name
 * in a synchronized map, so later calls with the same name reuse that thread.
 */
package com.tencent.assistant.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.crash.jni.d;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HandlerUtils {
    private static Object lock = new Object();
    private static Map<String, Handler> handlerCache = Collections.synchronizedMap(new HashMap<String, Handler>());
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        Handler handler;
        synchronized (lock) {
            if (mainHandler == null) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            handler = mainHandler;
        }
        return handler;
    }

    public static Handler getHandler(String name) {
        Handler handler = null;
        if (TextUtils.isEmpty(name)) {
            // Null or empty names all share the single default-thread handler.
            name = "default-thread";
        }
        d.b("HandlerUtils", "getHandler(" + name + ") exists at cache:" + handlerCache.containsKey(name));
        if (handlerCache.containsKey(name)) {
            handler = handlerCache.get(name);
        } else {
            try {
                HandlerThread thread = new HandlerThread(name);
                thread.start();
                // getLooper() waits until the started thread has prepared its looper, and returns
                // null if the thread is no longer alive.
                Looper looper = thread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                    handlerCache.put(name, handler);
                } else {
                    // Failures are not cached, so a later call with the same name tries again,
                    // while this caller gets null.
                    thread.quit();
                }
            } catch (StackOverflowError e) {
            }
        }
        // Null is also returned if starting the thread threw StackOverflowError.
        return handler;
    }
}
