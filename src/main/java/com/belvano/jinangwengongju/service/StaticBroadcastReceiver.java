/*
 * Starts TemperatureService whenever a broadcast reaches this receiver, whatever the intent's
 * action or extras.
 */
package com.belvano.jinangwengongju.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaticBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intentT = new Intent(context, TemperatureService.class);
		context.startService(intentT);
	}

}
