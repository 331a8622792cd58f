/*
 * Stand-in for Umeng auto-update (com.umeng.update.UmengUpdateAgent): the update service is not
 * rebuilt; the check finds no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
