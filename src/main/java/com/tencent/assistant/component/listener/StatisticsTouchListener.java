/*
 * On each finger-down, this touch listener reports the DownloadStat from getStat if there is one,
 * then calls the subclass's onPressed.
 */
package com.tencent.assistant.component.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatDispatcher;
import com.tencent.assistant.st.model.DownloadStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * onTouch ACTION_DOWN时候进行上报
 *
 */
public abstract class StatisticsTouchListener implements View.OnTouchListener {

	public StatisticsTouchListener() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every event, but only ACTION_DOWN reports and calls onPressed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		v.getId();
		DownloadStat stat = this.getStat();
		if (stat != null) {
			StatDispatcher.getInstance();
			StatDispatcher.report(stat);
		}
		onPressed();
		}
		return true;
	}
	public abstract void onPressed();
	
	/**
	 * Returning null by default skips the report; subclasses override this to supply a stat.
	 */
	public DownloadStat getStat() {
		return null;
	}

}
