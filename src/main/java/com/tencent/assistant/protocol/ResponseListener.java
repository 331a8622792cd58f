package com.tencent.assistant.protocol;

import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;

/**
 * Told by a RequestTask of its one result: errCode 0, an HTTP status or a negative local code.
 */
public interface ResponseListener {
	void onResponse(int requestId, int errCode, Request request, RspHead head, Response response, long startTime);
}
