package com.tencent.assistant.protocol.security;

/**
 * Where the command ids of requests held back for a rejected ticket may be reported; no one
 * listens unless listener is set.
 */
public final class ResponseCache {
    public Object listener;
}
