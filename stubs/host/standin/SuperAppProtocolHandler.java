/*
 * Stand-in for the app-wall SDK's protocol server: it answers each command of a JCE Request
 * (in a PkgReq whose body is plain, see ShadowCsCommManager) with a Response that says ret 0:
 * auth and stat reports accepted (each StatReportReq is kept in statReports for the tests),
 * initialize with a page URL per scene asked for (scene 0 when none): the app wall,
 * data/appwall.superapp.oem/index.html; and the settings of the types asked for and the pushes
 * that the data file superapp.json holds. A test may have it answer one command once
 * with another ret and no reply.
 */
package standin;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportRsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAppProtocolHandler implements HttpHandler {
	/** The stat reports received, oldest first. */
	public static final List<StatReportReq> statReports = new CopyOnWriteArrayList<StatReportReq>();
	/** A test's ret (the value) for the next request that carries a command (the key), once. */
	public static final Map<Integer, Integer> retOnce = new ConcurrentHashMap<Integer, Integer>();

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
			Integer ret = retOnce.remove(entry.getKey());
			if (ret != null) {
				response.head.ret = ret;
				continue;
			}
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
	private static JceStruct answer(int command, byte[] data) throws IOException {
		switch (command) {
			case 0:
				return new AuthRsp();
			case 1:
				StatReportReq report = MidUtils.bytesToJce(data, StatReportReq.class);
				if (report != null) {
					statReports.add(report);
				}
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
				GetSettingReq settingReq = MidUtils.bytesToJce(data, GetSettingReq.class);
				GetSettingRsp settingRsp = new GetSettingRsp();
				settingRsp.settingList = new ArrayList<SettingItem>();
				JSONArray settings = readData().optJSONArray("settings");
				for (int i = 0; settings != null && i < settings.length(); i++) {
					JSONObject setting = settings.optJSONObject(i);
					if (settingReq != null && settingReq.typeList != null && settingReq.typeList.contains(setting.optInt("type"))) {
						JceStruct config = fill("com.tencent.assistant.protocol.jce.SuperAppSDK." + setting.optString("struct"), setting.optJSONObject("fields"));
						settingRsp.settingList.add(new SettingItem(setting.optInt("type"), MidUtils.jceToBytes(config)));
					}
				}
				return settingRsp;
			case 4:
				GetPushRsp pushRsp = new GetPushRsp();
				pushRsp.pushList = new ArrayList<OperatePushItem>();
				JSONArray pushes = readData().optJSONArray("pushes");
				for (int i = 0; pushes != null && i < pushes.length(); i++) {
					pushRsp.pushList.add((OperatePushItem) fill(OperatePushItem.class.getName(), pushes.optJSONObject(i)));
				}
				return pushRsp;
			default:
				return null;
		}
	}

	private static JSONObject readData() throws IOException {
		try {
			return new JSONObject(new String(Files.readAllBytes(new File(StandInServer.HOME, "superapp.json").toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** A struct of the class named whose public int, long and String fields take the values given. */
	private static JceStruct fill(String className, JSONObject values) throws IOException {
		try {
			JceStruct struct = (JceStruct) Class.forName(className).getDeclaredConstructor().newInstance();
			for (Field field : struct.getClass().getFields()) {
				if (values != null && values.has(field.getName())) {
					Class<?> type = field.getType();
					field.set(struct, type == int.class ? (Object) values.getInt(field.getName())
							: type == long.class ? (Object) values.getLong(field.getName()) : values.getString(field.getName()));
				}
			}
			return struct;
		} catch (Exception e) {
			throw new IOException(e);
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
