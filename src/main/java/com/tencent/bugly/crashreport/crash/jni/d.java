package com.tencent.bugly.crashreport.crash.jni;

import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.protocol.RequestCallback;
import com.tencent.assistant.protocol.jce.SuperAppSDK.ReqHead;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.security.ProtocolResult;
import com.tencent.assistant.utils.UniqueIdGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's log (levels a error, b debug, c info, d warning, and a log file in the app's files
 * folder), and the protocol's packer and splitter: requests go into one Request under their
 * command ids, and a Response is split back into one result per request.
 */
public final class d {
	private d() {
	}

	public static void a(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void a(String tag, String message, Throwable error) {
		Log.e(tag, String.valueOf(message), error);
	}

	public static void b(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void c(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	/** Writes the tag and message to the log and as a line of the named log file. */
	public static void a(String tag, String message, String fileName) {
		b(tag, message);
		a(tag + " " + message, fileName, true);
	}

	/** Writes the text as a line of the named log file in the app's files folder. */
	public static void a(String text, String fileName, boolean append) {
		if (GlobalManager.self().getContext() == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(GlobalManager.self().getContext().getFilesDir(), fileName), append);
			writer.write(text + "\n");
		} catch (IOException e) {
			a("SuperAppLog", "log file " + fileName, e);
		} finally {
			MidUtils.closeQuietly(writer);
		}
	}

	/** One Request holding each request's JCE bytes under its command id; null for no requests. */
	public static Request a(List<JceStruct> requests) {
		if (requests == null || requests.isEmpty()) {
			return null;
		}
		Request request = new Request();
		request.head = new ReqHead();
		request.head.requestId = UniqueIdGenerator.nextId();
		request.mpReq = new HashMap<Integer, byte[]>();
		for (JceStruct struct : requests) {
			request.mpReq.put(MidUtils.getType(struct), MidUtils.jceToBytes(struct));
		}
		return request;
	}

	/**
	 * One result per request: its response read from the reply's bytes for its command id. A
	 * failed call gives each result the call's code; a missing or unreadable reply gives -840.
	 */
	public static List<ProtocolResult> a(int resultCode, List<JceStruct> requests, Response response, RequestCallback callback) {
		List<ProtocolResult> results = new ArrayList<ProtocolResult>();
		if (requests == null) {
			return results;
		}
		for (JceStruct struct : requests) {
			ProtocolResult result = new ProtocolResult();
			result.request = struct;
			byte[] data = response == null || response.mpRsp == null ? null : response.mpRsp.get(MidUtils.getType(struct));
			if (resultCode != 0) {
				result.resultCode = resultCode;
			} else {
				result.response = data == null ? null : callback.packRequest(struct, data);
				result.resultCode = result.response == null ? -840 : 0;
			}
			results.add(result);
		}
		return results;
	}
}
