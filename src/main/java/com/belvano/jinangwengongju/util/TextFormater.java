package com.belvano.jinangwengongju.util;

import java.text.DecimalFormat;

public class TextFormater {

	/**
	 * A size in KB as text: "512KB", "1.50MB", "2.00GB".
	 */
	public static String getKBDataSize(long kb) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (kb < 1024) {
			return kb + "KB";
		} else if (kb < 1024 * 1024) {
			return format.format(kb / 1024f) + "MB";
		}
		return format.format(kb / 1024f / 1024f) + "GB";
	}
}
