package com.tencent.assistant.protocol.security;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A request ProtocolSecurityManager has sent or holds until auth is ready.
 */
public final class PendingRequest {
    public int requestId;
    public List<JceStruct> requestList;
    public ProtocolCallback callback;
    public RequestCallback requestCallback;
    /** When it was made or last sent, in ms. */
    public long timestamp;
    /** Whether it carries an auth or initialize request. */
    public boolean authRequest;
    public List<Integer> cmdIds = new ArrayList<Integer>();
}
