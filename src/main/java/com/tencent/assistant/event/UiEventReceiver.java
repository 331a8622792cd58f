package com.tencent.assistant.event;

import android.os.Message;

/**
 * Receives every message the UI event dispatcher handles.
 */
public interface UiEventReceiver
{
    void onMessage(Message msg);
}
