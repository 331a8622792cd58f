package com.tencent.assistant.protocol;

import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;

/**
 * Told by ProtocolManager of each finished request: first the reply's head (null when none came)
 * with the request's start time, then the result.
 */
public interface ProtocolListener {
	void onAuthResult(RspHead head, long startTime);

	void onProtocolResponse(int requestId, int errorCode, Request request, Response response);
}
