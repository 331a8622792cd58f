/*
 * Hosts two swipeable pages in a ViewPager and connects them to the stored download entries.
 * onCreate opens the Resolve DAO through a lazily created ORMLite helper, starts
 * DownReceiverService, attaches the tab listeners, starts a background load of stored entries into
 * the AllResolveInfo singleton, and finally builds the pages. The DAO has to exist before
 * getPauseResolve runs, and the views have to be found before addListiener and getFragments use
 * them. Tab clicks and swipes stay in step through MyAPPViewChangeListener, which recolors the tab
 * labels and the two bars under them.
 */
package com.lanranex.youxizhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lanranex.youxizhushou.adapter.MyFragmentAdapter;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.database.ClassifyDataHelper;
import com.lanranex.youxizhushou.download.DownReceiverService;
import com.lanranex.youxizhushou.util.AllResolveInfo;
import com.lanranex.youxizhushou.view.fragment.JingRiTuiJiangFragment;
import com.lanranex.youxizhushou.view.fragment.YouXiFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuYuMainActivity extends FragmentActivity {

	/**
	 * fanhui is the back button, jinretui and youxizhuan are the tab labels, and youxituijian and
	 * remenyouxi are the bars whose background color marks the selected page.
	 */
	private TextView fanhui, jinretui, youxizhuan, youxituijian, remenyouxi;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager viewPager;
	protected ClassifyDataHelper picDataHelper = null;
	public Dao<Resolve, Long> resolveDao;
	private AllResolveInfo infos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quyu_activity_main_sdk);
		// 初始化dao
		try {
			// If getDao throws, the exception is only printed and resolveDao stays null, and
			// getPauseResolve later uses it.
			resolveDao = getPicHelper().getDao(Resolve.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		infos = AllResolveInfo.getInstance();
		viewPager = (ViewPager) findViewById(R.id.acti_youxi_xianqing_viepId);
		fanhui = (TextView) findViewById(R.id.acti_yoxiQin_fanhuId_sdk);
		jinretui = (TextView) findViewById(R.id.acti_youxi_xianqin_mtexId);
		youxizhuan = (TextView) findViewById(R.id.acti_youxi_xianqin_ptexId);
		youxituijian = (TextView) findViewById(R.id.youxituijia_id);
		remenyouxi = (TextView) findViewById(R.id.remenyouxi_id);

		// 开启服务
		Intent intent = new Intent(this, DownReceiverService.class);
		// The service is started on every onCreate, so recreating the activity sends it another
		// start request.
		startService(intent);

		addListiener();
		// 查询所有下载条目
		getPauseResolve();
		// 初始化fragment
		getFragments();

	}

	public void getPauseResolve() {
		// The query runs off the main thread. getFragments is called right after start(), so the
		// pages can exist before the shared list has been refilled.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Refills the shared list in the AllResolveInfo singleton, which the
					// fragments hold, so this query is the only source of that list.
					List<Resolve> stored = resolveDao.queryBuilder().query();
					// Clearing before addAll means repeated loads replace the list's contents
					// instead of duplicating entries, while the list object itself stays the same
					// for anyone holding it.
					infos.downLoading.clear();
					infos.downLoading.addAll(stored);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The order of fragmentList fixes the page indices: 0 is JingRiTuiJiangFragment and 1 is
	 * YouXiFragment. The tab clicks and onPageSelected rely on these indices.
	 */
	public void getFragments() {
		JingRiTuiJiangFragment jingFragment = new JingRiTuiJiangFragment();
		fragmentList.add(jingFragment);
		YouXiFragment youxiFrameng = new YouXiFragment();
		fragmentList.add(youxiFrameng);

		// 获取Fragment管理器
		FragmentManager fm = getSupportFragmentManager();
		// 创建适配器
		viewPager.setAdapter(new MyFragmentAdapter(fm, fragmentList));
		// Registering the listener makes swipes recolor the tabs the same way tab clicks do.
		viewPager.setOnPageChangeListener(new MyAPPViewChangeListener());

	}

	public void addListiener() {
		// overridePendingTransition is called right after finish so that the push_right animations
		// apply to this activity's exit.
		fanhui.setOnClickListener(new View.OnClickListener() { // 返回
					@Override
					public void onClick(View v) {
						QuYuMainActivity.this.finish();
						QuYuMainActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				});
		jinretui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将当前视图设置为第一个视图
				viewPager.setCurrentItem(0);
			}
		});

		youxizhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将当前视图设置为第二个视图
				viewPager.setCurrentItem(1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}




	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	public class MyAPPViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Only indices 0 and 1 are handled, matching the two pages. The selected label gets
			// 0xff116eb5 and its bar gets 0xff1d8cd8. The other label goes gray, and the other bar
			// gets alpha 00, which makes it transparent.
			if (arg0 == 0) {
				jinretui.setTextColor(0xff116eb5);
				youxizhuan.setTextColor(0xff5b5b5b);
				youxituijian.setBackgroundColor(0xff1d8cd8);
				remenyouxi.setBackgroundColor(0x00ffffff);
			} else if (arg0 == 1) {
				youxizhuan.setTextColor(0xff116eb5);
				jinretui.setTextColor(0xff5b5b5b);
				youxituijian.setBackgroundColor(0x00ffffff);
				remenyouxi.setBackgroundColor(0xff1d8cd8);
			}

		}
	}

	/**
	 * The helper is created on the first call, which happens in onCreate, and the same instance is
	 * returned on every later call.
	 */
	public ClassifyDataHelper getPicHelper() {
		if (picDataHelper == null) {
			picDataHelper = OpenHelperManager.getHelper(this,
					ClassifyDataHelper.class);
		}
		return picDataHelper;
	}
}
