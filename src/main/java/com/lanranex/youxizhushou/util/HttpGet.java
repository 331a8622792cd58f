package com.lanranex.youxizhushou.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the game server. sendPost and getResult return the reply trimmed, or null when the
 * request fails.
 */
public class HttpGet {

	public static String sendPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getResult(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(conn.getInputStream(), bytes);
		return bytes.toString("UTF-8").trim();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}

	/** Saves the picture at url into file, unless the file is there already. */
	public static void saveBitmap(String url, File file) throws IOException {
		if (file.exists()) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		File part = new File(file.getPath() + ".part");
		copy(conn.getInputStream(), new FileOutputStream(part));
		part.renameTo(file);
	}

	/** Tells the server that the game pid was downloaded; the reply is not used. */
	public static void shanChuanTongJi(final Context context, final String pid) {
		new Thread() {
			@Override
			public void run() {
				sendPost(Contant.XIAZAI_CHENGGON_URL, "json={\"imei\":\"" + IMEIUtils.getImei1(context) + "\",\"id\":\"" + pid + "\"}");
			}
		}.start();
	}
}
