/*
 * Stand-in for the native library superapp_base behind
 * com.tencent.assistant.protocol.scu.cscomm.CsCommManager (packet encryption and the auth ticket),
 * which cannot be had: a Robolectric shadow. A packet's body is the plain JCE bytes of the
 * Request, and a reply's body those of the Response; the library is not loaded.
 */
package standin;

import android.content.Context;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceInputStream;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CsCommManager.class)
public class ShadowCsCommManager {
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void clearAuthTicket() {
	}

	@Implementation
	protected static int startAuthComm(Context context, String appKey, String appSecret) {
		return 0;
	}

	@Implementation
	protected int encryptRequest(Request request, PkgReq pkgReq) {
		pkgReq.body = MidUtils.jceToBytes(request);
		return 0;
	}

	/** 0 when the body held a Response, else -1. */
	@Implementation
	protected int decryptResponse(PkgRsp pkgRsp, Response response) {
		if (pkgRsp.body == null) {
			return -1;
		}
		response.readFrom(new JceInputStream(pkgRsp.body));
		return 0;
	}
}
