/*
 * Stateless singleton RequestCallback that delegates both directions to MidUtils. It packs a
 * request struct for sending and decodes response bytes into PkgRsp. The instance is created
 * eagerly when the class loads.
 */
package com.tencent.assistant.protocol;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class JceProtocolCodec implements RequestCallback {
	private static final JceProtocolCodec INSTANCE = new JceProtocolCodec();

	private JceProtocolCodec() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	public static synchronized JceProtocolCodec getInstance() {
		return JceProtocolCodec.INSTANCE;
	}

	@Override
	public final JceStruct packRequest(JceStruct req, byte[] swd) {
		return MidUtils.packRequest(req, swd, null);
	}

	@Override
	public final PkgRsp parseResponse(byte[] response) {
		// The decoded result comes straight from MidUtils.bytesToJce, with no further check here.
		return MidUtils.bytesToJce(response, PkgRsp.class);
	}
}
