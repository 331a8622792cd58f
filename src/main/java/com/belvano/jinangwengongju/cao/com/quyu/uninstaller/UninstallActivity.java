/*
 * Lists installed apps on two ViewPager pages and removes the ones the user selects, picking the
 * removal method by root status. A worker thread fills listAll with two lists (index 0 from
 * util.getAllAppsNoSystem, index 1 from util.getAllApps with true) and posts them to the handler,
 * which builds one ListView per list. Item taps toggle each bean's "true"/"false" ifSelect text
 * and SelectCount, and a page switch swaps SelectCount with cacheSelectCount so each page keeps
 * its own count. uninstall_disable removes on a worker thread and reports back as message 4, and
 * message 2 relabels the uninstall button.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_Personal_application;
import com.tallania.uninstaller.adapter.Adapter_Uninstall;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.tallania.uninstaller.util.windowOfWarn;
import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 卸载模块的activity，根据当前的root权限状态来执行相应的卸载方法
 * 
 */
public class UninstallActivity extends Activity {

	private ViewPager viewpager;

	private TextView appSize;

	private List<View> viewpagerList = new ArrayList<View>();

	/**
	 * Null until the loading thread assigns it; page i shows listAll.get(i), and the handler and
	 * clearCount both index it by the pager's current item.
	 */
	private List<List<APP_bean>> listAll;

	private Adapter_Uninstall adapterViewPager;

	private Button uninstall_button;

	private TextView uninstall_appsort;

	private windowOfWarn pop;

	private List<APP_bean> sortList = new ArrayList<APP_bean>();

	/**
	 * Holds the list of the page last settled on, or of the current page when the sort popup
	 * opens.
	 */
	private List<APP_bean> tempList = new ArrayList<APP_bean>();

	/**
	 * Orders APP_bean items by flag: 0 by date, newest first; 1 by name with a Chinese collator; 2
	 * by package file length, smallest first. Any other flag returns 0, so every pair compares as
	 * equal.
	 */
	class sortClass implements Comparator {

		private int flag = 0;

		public sortClass(int sortType) {
			super();
			this.flag = sortType;
		}

		@Override
		public int compare(Object o1, Object o2) {
			APP_bean user0 = (APP_bean) o1;
			APP_bean user1 = (APP_bean) o2;
			int result = 0;
			switch (flag) {
			case 0:
				// The operands are reversed (user1 before user0), so larger dates sort first.
				result = user1.getDate().compareTo(user0.getDate());
				break;
			case 1:
				result = Collator.getInstance(java.util.Locale.CHINESE).compare(user0.getAppName(), user1.getAppName());
				break;
			case 2:
				// the sizes shown are formatted text, so the packages' lengths are compared
				result = Long.compare(new File(user0.getNamePAK()).length(), new File(user1.getNamePAK()).length());
				break;
			}

			return result;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uninstall);
		initView();
		initData();// 得到数据
	}

	@Override
	protected void onStart() {
		super.onStart();
		// clearCount resets the selections, then every page is rebound to its list in listAll so
		// cleared flags and pruned items show at once.
		clearCount();
		for (int i = 0; i < viewpager.getChildCount(); i++) {
			Adapter_Personal_application adapter = (Adapter_Personal_application) ((ListView) (viewpager.getChildAt(i))).getAdapter();
			adapter.setList(listAll.get(i), true);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		uninstall_button = (Button) findViewById(R.id.uninstall_button);
		viewpager = (ViewPager) findViewById(R.id.uninstall_viewpager);
		adapterViewPager = new Adapter_Uninstall(this, viewpagerList);
		viewpager.setAdapter(adapterViewPager);
		appSize = (TextView) findViewById(R.id.uninstall_appSize);
		uninstall_appsort = (TextView) findViewById(R.id.uninstall_appsort);

		// 对ViewPage拖动改变界面监听 在停止滑动时刷新对应的listview
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// onPageScrolled reports the page left of the visible offset, so when scrolling stops
			// this holds the page that settled.
			private int tempScreen = 0;
			// the page whose selection count SelectCount holds
			private int countScreen = 0;

			public void onPageSelected(int position) {

				Log.e("setOnPageChangeListener", "onPageSelected");
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.e("setOnPageChangeListener", "onPageScrolled");
				tempScreen = position;
			}

			public void onPageScrollStateChanged(int state) {
				// State 0 is ViewPager.SCROLL_STATE_IDLE, so the counts change only once a swipe
				// has finished.
				if (state == 0) {
					Log.e("setOnPageChangeListener", "onPageScrollStateChanged" + tempScreen);
					if (listAll != null) {// 实时更新将要去到指定界面的数目 之前有设置过缓存了
						tempList = listAll.get(tempScreen);
						// Message 3 does nothing in its own case, then falls through to the
						// handler's closing lines, which show the page's item count.
						sendMessage(3, tempList.size(), tempScreen);
						if (tempScreen != countScreen) {// 页面确实切换了才交换两个页面的选中数
							countScreen = tempScreen;
							// Example: 3 items picked on page 0, 1 earlier on page 1; after
							// settling on page 1, SelectCount is 1 and cacheSelectCount is 3.
							changeMethodE();
						}
						Log.e("交换两个值", "---:" + SelectCount + "----cache:" + cacheSelectCount);
						sendMessage(2, SelectCount, tempScreen);
					}
				}
			}
		});
	}

	/**
	 * 初始化要显示的数据,异步显示数据到界面上
	 */
	private void initData() {
		// listAll is assigned before either message is posted, so the handler reads a filled
		// field.
		new Thread() {
			@Override
			public void run() {
				List<List<APP_bean>> lists = new ArrayList<List<APP_bean>>();
				lists.add(util.getAllAppsNoSystem(UninstallActivity.this));
				lists.add(util.getAllApps(UninstallActivity.this, true));
				listAll = lists;
				// 往handler发送，，列表数量，，, 然后获取在主线程中设置有几个view
				sendMessage(0, lists.get(0).size(), lists);
				sendMessage(1, 3, lists.get(0));
			};
		}.start();
	}

	/**
	 * 给每个listview设置监听
	 * 
	 * @param listview要设置监听的listview
	 */

	private void setOnClick(  ListView listview) {
		final ListView temList = listview;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter_Personal_application adapter = (Adapter_Personal_application) temList.getAdapter();
				List<APP_bean> list = adapter.getList();
				// Selection is stored as text; this check uses equals while the other checks use
				// contains.
				if (list.get(position).getIfSelect().equals("true")) {// 根据当前的状态来整个isSelect
					list.get(position).setIfSelect("false");
					SelectCount--;
				} else {
					SelectCount++;
					list.get(position).setIfSelect("true");
				}
				adapter.setList(list, true);
				adapter.notifyDataSetChanged();

				// A null obj makes message 2 only relabel the button, since the adapter was
				// already refreshed here.
				sendMessage(2, SelectCount, null);
			}
		});
	}

	/**
	 * SelectCount counts selections on the current page; cacheSelectCount keeps the other page's
	 * count until changeMethodE swaps them.
	 */
	int SelectCount = 0;
	int cacheSelectCount = 0;

	/**
	 * 利用handler接收线程中发送过来的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				for (int i = 0; i < ((List<List<APP_bean>>) msg.obj).size(); i++) {// 得到数据之后就设置listview
					ListView tempListview = new ListView(UninstallActivity.this);
					Adapter_Personal_application adapter = new Adapter_Personal_application(UninstallActivity.this, ((List<List<APP_bean>>) msg.obj).get(i));
					tempListview.setAdapter(adapter);
					setOnClick(tempListview);// 对View设置监听器
					viewpagerList.add(tempListview);
				}
				// The pager creates its pages only after this notify, once the ListViews have been
				// added.
				adapterViewPager.notifyDataSetChanged();
				util.dismissProgress();
				break;
			}
			case 3:
				break;
			case 1: {
				Log.e("", "收到消息");
				util.dismissProgress();
				// arg1 values 0 to 2 match the sortClass flags; 3 is the default order sent after
				// loading.
				switch (msg.arg1) {
				case 0:
					uninstall_appsort.setText("时间排序");
					break;
				case 1:
					uninstall_appsort.setText("名字排序");
					break;
				case 2:
					uninstall_appsort.setText("大小排序");
					break;
				case 3:
					uninstall_appsort.setText("默认排序");
					break;
				}
				if (viewpager != null) {
					// Treats the pager child at the current item's index as that page's ListView.
					View v = viewpager.getChildAt(viewpager.getCurrentItem());
					if (v != null) {
						Adapter_Personal_application tempAdapter = (Adapter_Personal_application) ((ListView) v).getAdapter();
						tempAdapter.setList((List<APP_bean>) msg.obj, true);
						tempAdapter.notifyDataSetChanged();
					}
				}
				return;
			}
			case 2: {
				Log.e("handler收到消息2，刷新按钮", "msg.arg1" + msg.arg1);
				if (msg.arg1 > 0) {
					uninstall_button.setText(getResources().getString(R.string.uninstall) + "(已选" + msg.arg1 + "个)");
				} else {
					uninstall_button.setText(getResources().getString(R.string.uninstall));
				}
				if (msg.obj != null) {
					// obj is the page index, boxed as an Integer and parsed back through toString.
					Adapter_Personal_application adapter = (Adapter_Personal_application) ((ListView) (viewpager.getChildAt(Integer.parseInt((msg.obj.toString()))))).getAdapter();
					adapter.setList(listAll.get(Integer.parseInt(msg.obj.toString())), true);
					adapter.notifyDataSetChanged();
				}
			}
				util.dismissProgress();
				return;
			// arg1 0 means nothing was removed; 2 means a package was still present after the
			// rooted uninstall, so PackageUtils.delete runs for every bean still selected; any
			// other value rebinds all pages to the updated lists.
			case 4:
				if (msg.arg1 == 0) {
					Toast.makeText(UninstallActivity.this, "卸载失败，请允许本应用获取root权限", Toast.LENGTH_LONG).show();
					util.dismissProgress();
				} else if (msg.arg1 == 2) {
					for (APP_bean bean : (List<APP_bean>) msg.obj) {
						if (bean.getIfSelect().contains("true")) {
							PackageUtils.delete(UninstallActivity.this, bean.getPackageName());
						}
					}
					util.dismissProgress();
				} else {
					for (int i = 0; i < viewpager.getChildCount(); i++) {
						Adapter_Personal_application adapter = (Adapter_Personal_application) ((ListView) ((viewpager.getChildAt(i)))).getAdapter();
						adapter.setList(((List<List<APP_bean>>) msg.obj).get(i), true);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(UninstallActivity.this, "卸载成功", Toast.LENGTH_LONG).show();
					util.dismissProgress();
				}
				return;
			// Sent from the system-app thread when the device is not rooted; shows a download
			// prompt for a root tool.
			case 5:
				util.downLoadAPK(UninstallActivity.this, "卸载提示", "您还没有root权限,是否下载\"一键root大师\"来获取root权限？", "http://staticcdn.lockstudio.com/rootdashi/rootdashi_jieping.apk", "一键root大师");
				return;
			default:
				return;
			}
			
			// Reached only by messages 0 and 3, where arg1 is a list size.
			util.dismissProgress();
			appSize.setText("共" + msg.arg1 + "个");
		}
	};

	/**
	 * Result of the page-0 removal thread: 0 if no package went through the rooted path, 1 if one
	 * did and was found gone, 2 if a package was still installed afterwards.
	 */
	private int personal_unin_flag = 0;

	/**
	 * 发送消息辅助方法
	 * 
	 * @param what消息类型，，，
	 * @param arg1 消息中的整型参数
	 * @param obj 消息中的object参数
	 */
	private void sendMessage(final int what, final int arg1, final Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	// 转跳到非系统应用列表
	public void uninstall_nomol(View v) {
		viewpager.setCurrentItem(0);
	}

	// 转跳到系统应用列表
	public void uninstall_system(View v) {
		viewpager.setCurrentItem(1);
	}

	// 转跳到隐藏应用列表
	public void uninstall_dustbin(View v) {
		startActivity(new Intent(this, Dustbin_Activity.class));
	}

	/**
	 * The context is not used; an app counts as installed while the file at its package path
	 * exists.
	 */
	public boolean appIsInstall(Context context, String apkFilePath) {
		return new File(apkFilePath).exists();
	}

	/**
	 * 卸载选中的应用
	 * 
	 * @param v
	 */
	public void uninstall_disable(View v) {
		// SelectCount covers only the current page, so selections on the other page don't allow
		// removal.
		if (SelectCount == 0) {
			Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
		} else {
			if (viewpager.getCurrentItem() == 0) {
				final List<APP_bean> nomelTemplist = new ArrayList<APP_bean>();
				new Thread() {
					public void run() {
						super.run();
						for (APP_bean lis : listAll.get(0)) {
							if (lis.getIfSelect().contains("true")) {
								util.saveAPK(UninstallActivity.this, lis.getNamePAK(), 0);
								try {
									if (!util.hasRooted()) {
										// Without root, a flag in the "uninstall_flag" preferences
										// is written before PackageUtils.delete is called.
										getSharedPreferences("uninstall_flag", MODE_PRIVATE).edit().putBoolean("uninstall_warn", true).commit();
										PackageUtils.delete(UninstallActivity.this, lis.getPackageName());
									} else {
										util.saveAPK(UninstallActivity.this, lis.getNamePAK(), 0);
										PackageUtils.uninstallNormal(UninstallActivity.this, lis.getPackageName());
										PackageInfo info = null;
										try {
											info = UninstallActivity.this.getPackageManager().getPackageInfo(lis.getPackageName(), 0);
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
										Log.e("卸载掉了", "-----:判断apk是否还存在" + appIsInstall(UninstallActivity.this, lis.getNamePAK()));
										// Both package info and the package file remain, so the
										// rooted removal did not take effect; the loop stops, and
										// later selected items are left for message 4 to pass to
										// PackageUtils.delete.
										if ((info != null) && appIsInstall(UninstallActivity.this, lis.getNamePAK())) {
											nomelTemplist.add(lis);
											personal_unin_flag = 2;
											break;
										} else {
											nomelTemplist.add(lis);
											personal_unin_flag = 1;
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}
						Log.e("从listall中删除该删除的项", "--" + String.valueOf(nomelTemplist));
						// The lists are bound to the pages' adapters, so they change on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								switch (personal_unin_flag) {
								case 0:
									sendMessage(4, 0, listAll);
									break;
								case 1: {
									listAll.get(0).removeAll(nomelTemplist);
									sendMessage(4, 1, listAll);
									Log.e("listall删除之后的结果", "--" + String.valueOf(listAll));
								}
									break;
								case 2:
									sendMessage(4, 2, listAll.get(0));
								}
							}
						});
					};
				}.start();
			} else {
				// The progress dialog shown here is closed by the handler when message 4 or 5
				// arrives.
				util.showProgress(UninstallActivity.this, "");
				// 系统应用：有root权限时禁用或静默卸载，没有则提示下载root工具

				new Thread() {
					public void run() {
						List<APP_bean> templsit = new ArrayList<APP_bean>();
						for (APP_bean bean : listAll.get(1)) {
							if (bean.getIfSelect().contains("true")) {
								try {
									if (util.hasRooted()) {
										// The save mode is chosen from the package path: 2 for
										// paths under system/priv-app, otherwise 1.
										util.saveAPK(UninstallActivity.this, bean.getNamePAK(), bean.getNamePAK().contains("system/priv-app") ? 2 : 1);// 对系统应用继续进行分类
										// On SDK 20 and above the app is disabled; below that the
										// package file is passed to a silent uninstall.
										if (Build.VERSION.SDK_INT >= 20) {
											PackageUtils.disableAPP(UninstallActivity.this, bean.getPackageName());
										} else {
											PackageUtils.uninstallSilent(UninstallActivity.this, bean.getNamePAK());
										}

										Log.e("卸载掉了", "-----:判断apk是否还存在" + appIsInstall(UninstallActivity.this, bean.getNamePAK()));
										PackageInfo info = null;
										try {
											info = UninstallActivity.this.getPackageManager().getPackageInfo(bean.getPackageName(), 0);
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
										// Counted as removed when the package reports itself
										// disabled or its file no longer exists.
										if ((((info != null) && !info.applicationInfo.enabled) || !appIsInstall(UninstallActivity.this, bean.getNamePAK()))) {
											templsit.add(bean);
										}
									} else {
										// 提示下载root工具
										handler.sendEmptyMessage(5);
										// The first selected item found without root ends the
										// loop, so templsit stays empty and message 4 then reports
										// failure too.
										break;
									}
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
						// clearCount and the removal change the lists and flags that the pages'
						// adapters read, so they run on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								clearCount();
								Log.e("从listall中删除该删除的项", "--" + templsit);
								if (templsit.size() == 0) {
									sendMessage(4, 0, listAll);
								} else {
									listAll.get(1).removeAll(templsit);
									sendMessage(4, 1, listAll);
									Log.e("listall删除之后的结果", "--" + String.valueOf(listAll));
								}
							}
						});
					};
				}.start();
			}
			// Refreshes the current page right away; the worker thread's results arrive later
			// through message 4.
			Adapter_Personal_application adapter = (Adapter_Personal_application) ((ListView) (viewpager.getChildAt(viewpager.getCurrentItem()))).getAdapter();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 排序方法
	 * 
	 */

	public void sort_way(View v) {

		// 获取屏幕宽度，固定pop框宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		Log.e("排序的时候输出popup的位置", String.valueOf(v.getHeight()) + "______");
		pop = new windowOfWarn(this, R.layout.pop_ofsort);
		// The popup spans the full screen width and is offset 150 pixels more than the clicked
		// view's height.
		pop.show(v, width, v.getHeight() + 150);
		tempList = listAll.get(viewpager.getCurrentItem());
		// The three comparators are passed with sort flags 0, 1 and 2, which message 1 maps to its
		// labels.
		pop.bindSort(handler, tempList, new sortClass(0), new sortClass(1), new sortClass(2));
	}

	/**
	 * A back press closes any progress dialog before the default back handling runs.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			util.dismissProgress();
		}
		return super.onKeyDown(keyCode, event);
	};

	protected void onRestart() {
		super.onRestart();
	};

	public void back(View v) {
		finish();
	}

	/**
	 * 交换当前选中个数与缓存的选中个数
	 */
	public void changeMethodE() {
		// XOR swap of the two counts. Example: 3 and 1 give 3^1=2, then 1^2=3, then 2^3=1, so
		// SelectCount is 1 and cacheSelectCount is 3.
		SelectCount ^= cacheSelectCount;
		cacheSelectCount ^= SelectCount;
		SelectCount ^= cacheSelectCount;
	}

	/**
	 * Zeroes both counts, unselects every bean on both pages, and collects selected beans whose
	 * package file is gone.
	 */
	public void clearCount() {
		SelectCount = 0;
		cacheSelectCount = 0;
		if (listAll != null) {
			List<APP_bean> templsit = new ArrayList<APP_bean>();
			for (List<APP_bean> list : listAll) {
				for (APP_bean bean : list) {
					if (bean.getIfSelect().contains("true")) {
						if (!appIsInstall(this, bean.getNamePAK())) {
							templsit.add(bean);
						}
						bean.setIfSelect("false");
					}
				}
			}
			// Only the current page's list is pruned; message 2 with the page index then relabels
			// the button and rebinds that page.
			listAll.get(viewpager.getCurrentItem()).removeAll(templsit);
			sendMessage(2, SelectCount, viewpager.getCurrentItem());
		}
	}
}
