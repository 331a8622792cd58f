package com.lanranex.youxizhushou.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.lanranex.youxizhushou.adapter.YouXiTuAdapter;
import com.lanranex.youxizhushou.bean.Resolve;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the game's screenshots full screen, one page each, from the one at "position"; the extra
 * "resolve" holds their urls, each followed by a comma.
 */
public class TuPianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<Resolve> pictures = new ArrayList<Resolve>();
		for (String url : getIntent().getStringExtra("resolve").split(",")) {
			if (url.length() > 0) {
				Resolve picture = new Resolve();
				picture.Proicon = url;
				pictures.add(picture);
			}
		}
		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new YouXiTuAdapter(this, pictures));
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(viewPager);
	}
}
