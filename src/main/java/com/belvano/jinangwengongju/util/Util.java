package com.belvano.jinangwengongju.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/**
	 * Today's date as yyyy-MM-dd: TemperatureService notifies at most once for each value.
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
