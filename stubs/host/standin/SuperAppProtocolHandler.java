/*
 * Stand-in for the app-wall SDK's protocol server: it answers each command of a JCE Request
 * (in a PkgReq whose body is plain, see ShadowCsCommManager) with a Response that says ret 0:
 * auth and stat reports accepted, initialize with a page URL per scene asked for (scene 0 when
 * none): the app wall, data/appwall.superapp.oem/index.html; and no settings or pushes.
 */
package standin;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportRsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperAppProtocolHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		PkgReq pkg = MidUtils.bytesToJce(readAll(exchange.getRequestBody()), PkgReq.class);
		Request request = pkg == null ? null : MidUtils.bytesToJce(pkg.body, Request.class);
		if (request == null || request.head == null || request.mpReq == null) {
			StandInServer.reply(exchange, 400, new byte[0]);
			return;
		}
		Response response = new Response();
		response.head = new RspHead();
		response.head.requestId = request.head.requestId;
		response.head.svrTimestamp = System.currentTimeMillis();
		response.mpRsp = new HashMap<Integer, byte[]>();
		for (Map.Entry<Integer, byte[]> entry : request.mpReq.entrySet()) {
			JceStruct reply = answer(entry.getKey(), entry.getValue());
			if (reply != null) {
				response.mpRsp.put(entry.getKey(), MidUtils.jceToBytes(reply));
			}
		}
		PkgRsp pkgRsp = new PkgRsp();
		pkgRsp.body = MidUtils.jceToBytes(response);
		StandInServer.reply(exchange, 200, MidUtils.jceToBytes(pkgRsp));
	}

	/** The reply to one command (ids as MidUtils.getType gives them), or null for an unknown one. */
	private static JceStruct answer(int command, byte[] data) {
		switch (command) {
			case 0:
				return new AuthRsp();
			case 1:
				return new StatReportRsp();
			case 2:
				InitializeReq init = MidUtils.bytesToJce(data, InitializeReq.class);
				InitializeRsp initRsp = new InitializeRsp();
				initRsp.mpUrls = new HashMap<Integer, String>();
				List<Integer> scenes = init == null || MidUtils.isEmpty(init.sceneIds) ? Arrays.asList(0) : init.sceneIds;
				for (Integer scene : scenes) {
					initRsp.mpUrls.put(scene, "http://appwall.superapp.oem/index.html?scene=" + scene);
				}
				return initRsp;
			case 3:
				return new GetSettingRsp();
			case 4:
				return new GetPushRsp();
			default:
				return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
