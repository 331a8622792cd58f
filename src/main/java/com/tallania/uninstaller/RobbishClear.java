/*
 * Shows the activity_robbish_clear layout and does nothing else.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;

import com.belvano.jinangwengongjutwo.R;

public class RobbishClear extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robbish_clear);
	}
}
