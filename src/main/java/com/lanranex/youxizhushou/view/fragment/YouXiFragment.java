/*
 * Shows a paged list of apps fetched from a server, with a header carousel of ad images, and keeps
 * each row's download state current from broadcasts. Worker threads do the network calls and JSON
 * parsing. They hand results to DownHandler through message codes: 20 appends a page, 21 sets up
 * the carousel, 22 advances it, 23 reports no content and 24 refreshes rows. The threads, the
 * handler, the scroll listener and the receiver share dataList, childList, pager, hasMore and
 * currentItem. onCreate must run before onCreateView, because the carousel's view pager is looked
 * up inside the header it inflates.
 */
package com.lanranex.youxizhushou.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanranex.youxizhushou.R;
import com.lanranex.youxizhushou.adapter.YouXiTuAdapter;
import com.lanranex.youxizhushou.adapter.YouXiZhuaTiAdapter;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.download.StorageUtils;
import com.lanranex.youxizhushou.util.AllResolveInfo;
import com.lanranex.youxizhushou.util.Contant;
import com.lanranex.youxizhushou.util.HttpGet;
import com.lanranex.youxizhushou.util.IMEIUtils;
import com.lanranex.youxizhushou.util.Util;
import com.lanranex.youxizhushou.view.XiangQingActivity;
import com.lanranex.youxizhushou.widget.ChilderViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouXiFragment extends Fragment {
	/**
	 * Rows shown by the list adapter; the header takes list position 0, so list position p maps to
	 * index p - 1.
	 */
	private List<Resolve> dataList = new ArrayList<Resolve>();
	private YouXiZhuaTiAdapter adapter;
	/**
	 * Gates loading of the next page: set true after a page is appended or a request fails, and
	 * cleared when a load starts.
	 */
	private boolean hasMore;
	private int itemId = 0;
	private ListView listApp;
	/**
	 * Page index sent to the server; it only advances in message 20, so a failed page is requested
	 * again.
	 */
	private int pager = 0;
	private File cache;
	/**
	 * Read from the reply's "total" field; once pager exceeds it, scrolling to the end shows a
	 * toast instead of loading.
	 */
	private int totalpager;
	private ChilderViewPager lunboViep;
	private View folderView;
	/**
	 * Carousel index written by swipes, by ScrollTask on the executor thread and read on tap.
	 */
	private int currentItem = 0;
	private List<Resolve> lunbos = new ArrayList<Resolve>();
	private ScheduledExecutorService scheduledExecutorService;
	private SharedPreferences sp;
	private MyRecover myRecover;
	/**
	 * Download records from AllResolveInfo, used to restore the state of freshly fetched items.
	 */
	private List<Resolve> databaseResolve = new ArrayList<Resolve>();
	private DownHandler handler;
	private AllResolveInfo allreinfo;
	/**
	 * Buffer for one fetched page, filled by MyThread and appended to dataList by message 20.
	 */
	private List<Resolve> childList = new ArrayList<Resolve>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache = this.getActivity().getCacheDir();
		sp = this.getActivity().getSharedPreferences(Contant.progess, 0);
		// Created here on the main thread, so handleMessage runs on the UI thread where the
		// adapter and views may be touched.
		handler = new DownHandler();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		allreinfo = AllResolveInfo.getInstance();
		databaseResolve = allreinfo.getDownLoading();
		myRecover = new MyRecover();
		IntentFilter filter = new IntentFilter();
		// handleIntent checks the action against this same prefix-plus-package string.
		filter.addAction("com.lanranex.youxizhushou.download.XiaZaiFragment" + getActivity().getPackageName());
		getActivity().registerReceiver(myRecover, filter);
		// Inflated here so that MyZhuanThread's result and onCreateView can both reach the view
		// pager inside it.
		folderView = View.inflate(getActivity(), R.layout.folder, null);
		new MyZhuanThread().start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.quyu_youxitui_list, container, false);
		lunboViep = (ChilderViewPager) folderView
				.findViewById(R.id.mYou_frag_viePa_id);
		listApp = (ListView) v.findViewById(R.id.youxi_listId);
		// The header is added before setAdapter, which older ListView versions require.
		listApp.addHeaderView(folderView);
		adapter = new YouXiZhuaTiAdapter(getActivity(), dataList);
		adapter.setListView(listApp);
		listApp.setAdapter(adapter);
		// Loads the current page each time the view is created.
		new MyThread().start();
		addListener();
		return v;
	}

	public void initViewImage() {
		try {
			// Failures building the carousel adapter are ignored, and the listeners below are
			// still attached.
			lunboViep.setAdapter(new YouXiTuAdapter(getActivity(), lunbos));
		} catch (Exception e) {

		}
		lunboViep.setOnPageChangeListener(new MyPageChangeListener());
		lunboViep.setOnSingleTouchListener(new MyPagerListener());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myRecover);
		// Stops the carousel's auto-advance task along with unregistering the receiver.
		scheduledExecutorService.shutdownNow();
	}

	public void addListener() {
		listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 0 is the header view
				if (position < 1 || position - 1 >= dataList.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						XiangQingActivity.class);
				Resolve resolve = dataList.get(position - 1);
				intent.putExtra("resolve", resolve);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
		listApp.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastPosition;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// With the header at 0 and an adapter count N, rows sit at positions 1..N; for
					// example, with 10 rows the last row is visible when lastPosition is 10.
					if (lastPosition == adapter.getCount()) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& hasMore) {
							// Example: with total 3, pager reaches 4 after four successful loads,
							// and the next end-of-list scroll only shows the toast.
							if (pager > totalpager) {
								Toast.makeText(getActivity(), "没有最新的了",
										Toast.LENGTH_LONG).show();
							} else {
								new MyThread().start();
								// Clearing hasMore stops a second request from starting before
								// this one's result arrives.
								hasMore = false;
							}
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Last visible list position, header included.
				lastPosition = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	class DownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends the page buffered by MyThread, re-enables loading and moves to the next
			// page.
			case 20:
				Log.e("", "开始更新==" + databaseResolve.size());
				dataList.addAll(childList);
				adapter.notifyDataSetChanged();
				hasMore = true;
				pager++;
				break;
			// Carousel data is ready: auto-advance starts after 1 s, then runs every 2 s on the
			// executor thread, which only posts message 22.
			case 21:
				initViewImage();
				try {
					scheduledExecutorService.scheduleAtFixedRate(
							new ScrollTask(), 1, 2, TimeUnit.SECONDS);
				} catch (Exception e) {

				}

				break;
			case 22:
				lunboViep.setCurrentItem(currentItem);
				break;
			case 23:
				Toast.makeText(getActivity(), "没有内容了", Toast.LENGTH_LONG).show();
				break;
			case 24:
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps currentItem in step with manual swipes so auto-advance continues from the page the
	 * user left.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
		}
	}

	class MyPagerListener implements ChilderViewPager.OnSingleTouchListener {

		@Override
		public void onSingleTouch() {
			Intent intent = new Intent(getActivity(), XiangQingActivity.class);
			intent.putExtra("resolve", lunbos.get(currentItem));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	class MyRecover extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		/**
		 * Rows are matched by package name, and only after dataList.contains accepts the broadcast
		 * item; a missing type reads as -1 and takes the default branch.
		 */
		private void handleIntent(Intent intent) {
			if (intent == null
					|| !intent.getAction().equals(
							"com.lanranex.youxizhushou.download.XiaZaiFragment" + getActivity().getPackageName())) {
				return;
			}
			int type = intent.getIntExtra("type", -1);
			Resolve baseItem = intent.getParcelableExtra("resolve");
			switch (type) {
			// Type 0 is a progress update; it sets percent and size and resets status to 0, while
			// other types store the type itself as the status.
			case 0:
				// throttle progress updates to one every 500 ms
				long oldTime = sp.getLong(Contant.progess3,
						System.currentTimeMillis());
				if (oldTime != System.currentTimeMillis()) {
					if (System.currentTimeMillis() - oldTime <= 500) {
						return;
					}
				}
				sp.edit().putLong(Contant.progess3, System.currentTimeMillis())
						.commit();
				if (dataList.contains(baseItem)) {
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).PackageName
								.equals(baseItem.PackageName)) {
							dataList.get(i).downloadPercent = baseItem.downloadPercent;
							dataList.get(i).downloadSize = baseItem.downloadSize;
							dataList.get(i).status = 0;
							handler.sendEmptyMessage(24);
							break;
						}
					}
				}
				break;
			default:
				if (dataList.contains(baseItem)) {
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).PackageName
								.equals(baseItem.PackageName)) {
							dataList.get(i).downloadPercent = baseItem.downloadPercent;
							dataList.get(i).status = type;
							handler.sendEmptyMessage(24);
							break;
						}
					}
				}
				break;
			}
		}
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			/* 服务器json数据 */
			String json = Contant.GETYINGYONGJSON(getActivity(), 1, 10, pager);
			// Requests page number pager.
			String str = HttpGet.sendPost(Contant.YINGYONG, json);
			// "0" means no more content and shows a toast; a null reply is ignored silently, and an
			// unparsable one lets the next scroll ask again.
			if (str != null && !("0".equals(str))) {
				try {
					JSONObject array = new JSONObject(str);
					int status = array.getInt("code");
					// total is read before the code is checked, so a non-200 reply still updates
					// totalpager.
					totalpager = array.getInt("total");
					switch (status) {
					case 200:
						Log.e("", "开始解析");
						String items = array.getString("item");
						JSONArray array1 = new JSONArray(items);
						// Cleared and refilled on this worker thread; the main thread only reads
						// it when message 20 arrives.
						childList.clear();
						for (int i = 0; i < array1.length(); i++) {
							JSONObject array2 = array1.getJSONObject(i);
							final Resolve item = new Resolve();
							item.Img = array2.getString("icon_url");
							item.PName = array2.getString("app_name");
							item.PackageName = array2.getString("package_name");
							item.Pid = array2.getString("id");
							item.Downcount = array2.getString("download_url");
							item.FileSize = array2.getString("size");
							item.Description = array2.getString("description");
							item.ItemName = array2.getString("ctime");
							item.XingJi = array2.getInt("level");
							item.Version = array2.getString("version_name");
							item.VersionCode = Integer.valueOf(array2
									.getString("version_code"));
							// itemId keeps counting across pages, so ids stay distinct over every
							// page loaded.
							item.ItemId = itemId;
							if (Util.appIsInstall(getActivity(),
									item.PackageName)) {
								// Status precedence: installed gives 11, then a matching download
								// record overrides it, then an existing apk file gives 1 unless
								// the status is 3.
								item.status = 11;
							}
							for (int j = 0; j < databaseResolve.size(); j++) {
								Resolve rein = databaseResolve.get(j);
								if (rein.Pid.equals(item.Pid)) {
									item.status = rein.status;
									item.downloadPercent = rein.downloadPercent;
									item.totalSize = rein.totalSize;
									item.downloadSize = rein.downloadSize;
								}
							}
							// Downloaded apks are expected at FILE_ROOT/name@#@version.apk.
							File file = new File(StorageUtils.FILE_ROOT + "/"
									+ item.PName + "@#@" + item.Version + ".apk");
							if (file.exists()
									&& item.status != 3) {
								item.status = 1;
							}
							childList.add(item);
							/* 缓存 */
							new Thread() {
								@Override
								public void run() {
									try {
										String url = item.Img;
										HttpGet.saveBitmap(url, new File(cache,
												String.valueOf(url.hashCode())));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
							itemId++;
						}
						handler.sendEmptyMessage(20);
						break;
					default:
						// A non-200 code re-enables loading without advancing pager.
						hasMore = true;
						break;
					}
				} catch (Exception e) {
					// Any missing field or parse error drops the whole page: message 20 is not
					// sent, and the partly filled childList is cleared on the next try.
					hasMore = true;
				}
			} else if ("0".equals(str)) {
				handler.sendEmptyMessage(23);
			}
		}
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Wraps around the banners; for example, with 3 banners index 2 goes to 0.
			currentItem = (currentItem + 1) % lunbos.size();
			handler.sendEmptyMessage(22);
		}
	}

	class MyZhuanThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The body is the form field "json" holding an object with the device IMEI and type 1.
			String json = "json=" + "{\"imei\":"
					+ "\"" + IMEIUtils.getImei1(getActivity()) + "\"" + ","
					+ "\"type\":1}";
			String str = HttpGet.sendPost("http://ads.example/index.php/AdPackage/display?", json);
			try {
				if (str != null) {
					JSONObject jobject = new JSONObject(str);
					int stute = jobject.getInt("code");
					switch (stute) {
					case 200:
						// Each display entry becomes a Resolve with only Pid and Proicon set.
						JSONArray array = jobject.getJSONArray("display");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							final Resolve item = new Resolve();
							item.Pid = object.getString("ad_package_id");
							item.Proicon = object.getString("image_url");
							new Thread() {
								@Override
								public void run() {
									try {
										String url = item.Proicon;
										// 保存到缓存文件夹
										HttpGet.saveBitmap(
												url,
												new File(cache, String
														.valueOf(url
																.hashCode())));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
							lunbos.add(item);
						}
						// Sent only for code 200; other codes and errors leave the carousel
						// without an adapter or auto-advance.
						handler.sendEmptyMessage(21);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
