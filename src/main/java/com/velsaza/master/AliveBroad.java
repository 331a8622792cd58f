package com.velsaza.master;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsaza.master.util.MLog;
import com.velsaza.master.util.Utils;

/**
 * Stops CoreService if it is running, otherwise starts it.
 */
public class AliveBroad extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean	servicework = Utils.isServiceWork(context, "com.velsaza.master.CoreService");;

		if (servicework) {
			try {
				context.stopService(new Intent(context, CoreService.class));
			} catch (Exception e) {
				MLog.i(e.getMessage());
			}
			
		} else {
			context.startService(new Intent(context, CoreService.class));
		}

	}

}
