/*
 * Stand-in for Umeng push registration (com.umeng.message.UmengRegistrar): no device is
 * registered with the push service, so the registration id is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
