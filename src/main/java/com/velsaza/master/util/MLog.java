package com.velsaza.master.util;

import android.util.Log;

public class MLog {

	public static void i(String msg) {
		Log.i("velsaza", String.valueOf(msg));
	}
}
