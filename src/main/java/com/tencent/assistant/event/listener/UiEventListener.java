package com.tencent.assistant.event.listener;

import android.os.Message;

/**
 * Listener for one or more UI event codes registered with UiEventManager.
 */
public interface UiEventListener
{
    void handleUIEvent(Message msg);
}
