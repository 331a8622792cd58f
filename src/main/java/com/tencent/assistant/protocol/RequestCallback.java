package com.tencent.assistant.protocol;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;

/**
 * Codec of the protocol: the response struct of a request read from its reply bytes, and the
 * packet read from the HTTP body.
 */
public interface RequestCallback {
	JceStruct packRequest(JceStruct request, byte[] data);

	PkgRsp parseResponse(byte[] body);
}
