/*
 * Forwards every message this Handler receives to one UiEventReceiver, then runs the base Handler
 * handling. The receiver is fixed by the first getInstance call, and later calls return that same
 * instance.
 */
package com.tencent.assistant.event;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class UiEventHandler extends Handler
{
    
    private UiEventReceiver listener = null;
    private static UiEventHandler sInstance = null;
    
    public static UiEventHandler getInstance(UiEventReceiver listener)
    {
        if(sInstance == null)
        {
            sInstance = new UiEventHandler(listener);
        }
        
        return sInstance;
    }
    
    /**
     * The implicit super() binds this handler to the Looper of the thread that makes the first
     * getInstance call.
     */
    private UiEventHandler(UiEventReceiver listener)
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
        this.listener = listener;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if(listener != null)
        {
            listener.onMessage(msg);
        }
        
        // Runs after the receiver, so the receiver always sees the message first.
        super.handleMessage(msg);
    }
}
