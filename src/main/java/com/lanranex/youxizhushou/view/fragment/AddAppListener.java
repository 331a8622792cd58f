/*
 * Registers a receiver for package-added broadcasts as soon as it is constructed, and calls the
 * listener's addAppSuccess when the installed package name equals the string stored under
 * "packagename" in the preferences file named by Contant.progess. The listener is stored
 * separately by requestScreenStateUpdate, so it must be set before a matching install broadcast
 * arrives. stopScreenStateUpdate removes the receiver.
 */
package com.lanranex.youxizhushou.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanranex.youxizhushou.util.Contant;

/**
 * @Description Observe installation of the package saved under "packagename"
 */
public class AddAppListener {		

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	private SharedPreferences sh;

	public AddAppListener(Context mContext) {
		this.mContext = mContext;
		mScreenReceiver = new ScreenBroadcastReceiver();
		startScreenBroadcastReceiver();
		sh=mContext.getSharedPreferences(Contant.progess, 0);
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {

		mScreenStateListener = listener;

	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so call
	 * this once per instance.
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);

	}

	/**
	 * package added Broadcast
	 *
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("", "1111111111111111111111");
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				//数据为package:*********格式
				Log.e("", "222222222222222222222222222");
				// The data URI has the form package:<name>, so the scheme-specific part is the
				// bare package name.
				if(intent.getData().getEncodedSchemeSpecificPart().equals(sh.getString("packagename", ""))){
					Log.e("", "33333333333333333333");
					mScreenStateListener.addAppSuccess();
				}
			}
		}
	};

	private void startScreenBroadcastReceiver() {		
		IntentFilter filter=new IntentFilter();   
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);   
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");  
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * app installed listener
	 *
	 */
	public interface ScreenStateListener {
		public void addAppSuccess();

	}

}
