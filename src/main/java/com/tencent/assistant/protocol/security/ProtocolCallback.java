package com.tencent.assistant.protocol.security;

import java.util.List;

/**
 * Told by ProtocolSecurityManager when a request finishes, with one result per request struct.
 */
public interface ProtocolCallback {
    void onProtocoRequestFinish(int seqId, int errorCode, List<ProtocolResult> results);
}
