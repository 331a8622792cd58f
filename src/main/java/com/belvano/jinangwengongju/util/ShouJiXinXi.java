/*
 * Runs the Android getprop command, reads its output into a map keyed by the bracketed property
 * name, and joins chosen brand, model, hardware and build properties into one string separated by
 * "||" and ",,". Any exception is printed and null is returned.
 */
package com.belvano.jinangwengongju.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ShouJiXinXi {
	@SuppressWarnings({ "unused" })
	public static String getMobleType(Context mContext) {
		Runtime runtime = Runtime.getRuntime();
		Process process1 = null;
		String cmd = "getprop";
		Map<String, String> map = new HashMap<String, String>();

		try {
			process1 = runtime.exec(cmd);

			// 获取定制机设备信息
			DataOutputStream dos = new DataOutputStream(process1
					.getOutputStream());
			dos.writeBytes("adb shell");
			dos.writeBytes("exit\n");
			dos.flush();

			InputStream is = process1.getInputStream();
			InputStreamReader reader = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(reader);

			String line = br.readLine();
			// Each line is split at its first colon only, so "[ro.hardware]: [qcom]" maps
			// "[ro.hardware]" to " [qcom]", with the brackets and the leading space kept.
			while (line != null) {
				// 每行格式为 [key]: [value]，值本身可能含有冒号
				map.put(line.split(":", 2)[0], line.split(":", 2)[1]);
				line = br.readLine();
			}
			// Waits for exit only after all output has been read.
			process1.waitFor();
			/**
			 * ro.product.brand是品牌（oppo，小米等等一般在设备管理里看到的都是这个） ro.build.date构建日期
			 * ro.product.manufacturer厂商 ro.product.name名称 ro.build.id编号 ro.product.device
			 * ro.build.display.id ro.hardware硬件 ro.product.board ro.build.version.release
			 * ro.mediatek.platform ro.mediatek.chip_ver ro.product.model型号 ro.build.product
			 */
			String neibujiqi = map.get("[ro.product.brand]") + "||"
					+ map.get("[ro.product.model]") + ",,"
					+ map.get("[ro.product.manufacturer]") + "||"
					+ map.get("[ro.product.name]") + ",,"
					+ map.get("[ro.product.device]") + "||"
					+ map.get("[ro.hardware]") + "||"
					+ map.get("[ro.mediatek.platform]") + "||"
					+ map.get("[ro.mediatek.chip_ver]") + "||"
					+ map.get("[ro.product.board]") + ",,"
					+ map.get("[ro.build.product]") + "||"
					+ map.get("[ro.build.id]") + "||"
					+ map.get("[ro.build.display.id]") + "||"
					+ map.get("[ro.build.version.release]") + "||"
					+ map.get("[ro.build.date]");
			// Appended only when present, whereas a missing earlier property becomes the text
			// "null".
			if (map.containsKey("[net.hostname]")) {
				neibujiqi += "||" + map.get("[net.hostname]");
			}
			// Strips brackets from every key and value, so " [qcom]" becomes " qcom".
			neibujiqi = neibujiqi.replace("[", "");
			neibujiqi = neibujiqi.replace("]", "");
			return neibujiqi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
