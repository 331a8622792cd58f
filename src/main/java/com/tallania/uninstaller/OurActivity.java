package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

/**
 * 关于我们：显示版本号
 */
public class OurActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_our);
		((TextView) findViewById(R.id.our_version)).setText("版本：" + AppUtil.getVersion(this));
	}

	public void back(View view) {
		finish();
	}
}
