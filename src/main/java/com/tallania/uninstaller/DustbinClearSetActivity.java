/*
 * Shows and edits the dustbin settings held by Contact: three on/off switches drawn as
 * switch_on/switch_off images, and a seek bar for the big-file size. onCreate runs findid after
 * setContentView; findid binds the views and paints them from the stored values. Each switch click
 * handler, named after its view, flips one stored flag and repaints that image. dusSet_jiasu_wkg
 * opens the JIasu_whitepkg list. The seek bar's label text is the value that gets saved, so the
 * label and the bar's progress must stay in step.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

public class DustbinClearSetActivity extends Activity {
	private SeekBar seekbar;
	private ImageView dusSet_notification, dusSet_uninstall, dusSet_youhua;
	private TextView dusbinClearSet_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_dustbinclearset);
		findid();
	}

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 */
	public void findid() {
		seekbar = (SeekBar) findViewById(R.id.dusbinClearSet_SeekBar);
		dusSet_notification = (ImageView) findViewById(R.id.dusSet_notification);
		dusSet_uninstall = (ImageView) findViewById(R.id.dusSet_uninstall);
		dusSet_youhua = (ImageView) findViewById(R.id.dusSet_youhua);
		dusbinClearSet_edit = (TextView) findViewById(R.id.dusbinClearSet_edit);

		if (Contact.getNotificationSwitch(this)) {
			dusSet_notification.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_notification.setImageResource(R.drawable.switch_off);
		}
		if (Contact.getUninstallWarnSwitch(this)) {
			dusSet_uninstall.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_uninstall.setImageResource(R.drawable.switch_off);
		}
		if (Contact.getJiasuWarnSwitch(this)) {
			dusSet_youhua.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_youhua.setImageResource(R.drawable.switch_off);
		}

		// The bar's progress is offset by 10 from the stored size, so progress 0 maps to 10. A
		// stored 50 becomes progress 40, and the label then shows 40 + 10 = 50.
		seekbar.setProgress(Contact.getBigfileSize(this) - 10);
		dusbinClearSet_edit.setText(seekbar.getProgress() + 10 + "");
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Saves only on release, and parses the label rather than the bar. It therefore
				// relies on onProgressChanged having written the label: moving to progress 25
				// stores 35.
				Contact.setBigfileSize(DustbinClearSetActivity.this, Integer.parseInt(dusbinClearSet_edit
						.getText().toString()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				dusbinClearSet_edit.setText(arg1 + 10 + "");
			}
		});

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Each switch handler logs an analytics event, reads the current flag, writes its opposite and
	 * swaps the image to match.
	 */
	public void dusSet_notification(View v) {
		MobclickAgent.onEvent(this, "dusSet_notification");
		if (Contact.getNotificationSwitch(this)) {
			Contact.setNotificationSwitch(this, false);
			// Turning the switch off also removes any shown notification, and turning it on shows
			// one at once, so the stored flag and the visible notification stay matched.
			util.cancelNotification(this);
			dusSet_notification.setImageResource(R.drawable.switch_off);
		} else {
			Contact.setNotificationSwitch(this, true);
			dusSet_notification.setImageResource(R.drawable.switch_on);
			util.changzhu_showNotification(DustbinClearSetActivity.this);
		}
	}

	public void dusSet_uninstall(View v) {
		MobclickAgent.onEvent(this, "dusSet_uninstall");
		if (Contact.getUninstallWarnSwitch(this)) {
			Log.e("true", "gaicheng false");
			Contact.setUninstallWarnSwitch(this, false);
			dusSet_uninstall.setImageResource(R.drawable.switch_off);
		} else {
			Log.e("false", "gaicheng true");
			Contact.setUninstallWarnSwitch(this, true);
			dusSet_uninstall.setImageResource(R.drawable.switch_on);
		}
	}

	public void dusSet_youhua(View v) {
		MobclickAgent.onEvent(this, "dusSet_youhua");
		if (Contact.getJiasuWarnSwitch(this)) {
			Contact.setJiasuWarnSwitch(this, false);
			dusSet_youhua.setImageResource(R.drawable.switch_off);
		} else {
			Contact.setJiasuWarnSwitch(this, true);
			dusSet_youhua.setImageResource(R.drawable.switch_on);
		}
	}

	public void dusSet_jiasu_wkg(View v) {
		MobclickAgent.onEvent(this, "SetActivity_whitepkg");
		Intent i = new Intent(this, JIasu_whitepkg.class);
		startActivity(i);
	}
}
