/*
 * Shows a paged list of apps fetched from the server, with an image carousel as the list header,
 * and keeps each row's download state current. MyThread loads one list page into childList and
 * MyZhuanThread loads carousel entries into lunbos. Both post message codes to DownHandler, which
 * changes the adapter, pager and carousel on the main thread. Scrolling to the bottom while idle
 * loads the next page, and hasMore blocks a second request while one runs. A scheduled task turns
 * the carousel every 2 seconds, and MyRecover applies download broadcasts to matching rows.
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

/**
 * Description: Applications fragment
 */
public class JingRiTuiJiangFragment extends Fragment {
	private YouXiZhuaTiAdapter adapter;
	private DownHandler handler;
	private AllResolveInfo allreinfo;
	/**
	 * Download records from AllResolveInfo, whose status and progress are copied onto freshly
	 * parsed items with the same Pid.
	 */
	private List<Resolve> databaseResolve = new ArrayList<Resolve>();
	private ChilderViewPager  lunboViep;
	private View folderView;
	private ListView listApp;
	/**
	 * Gate for the next-page load: cleared when a request starts, set again by message 20 or by a
	 * failed parse.
	 */
	private boolean hasMore;
	private File cache;
	private List<Resolve> dataList = new ArrayList<Resolve>();
	/**
	 * Running counter across all pages, so every parsed item gets a distinct ItemId.
	 */
	private int itemId = 0;
	/**
	 * Page index sent with the next request; it advances only when a page is appended (message
	 * 20), so a failed page is requested again.
	 */
	private int pager = 0;
	private int totalpager;
	/**
	 * Carousel index shared by ScrollTask on the executor thread, the page listener and the tap
	 * handler.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private List<Resolve> lunbos = new ArrayList<Resolve>();//滚动图片集合
	private MyRecover myRecover;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Icons are saved here under the hash code of their URL.
		cache=getActivity().getCacheDir();
		sp=getActivity().getSharedPreferences(Contant.progess, 0);
		handler=new DownHandler();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		allreinfo=AllResolveInfo.getInstance();
		databaseResolve=allreinfo.getDownLoading();
		myRecover=new MyRecover();
		IntentFilter inentFilter=new IntentFilter();
		// The action must match the one the download side broadcasts; the receiver stays
		// registered until onDestroy.
		inentFilter.addAction("com.lanranex.youxizhushou.download.XiaZaiFragment"+getActivity().getPackageName());
		getActivity().registerReceiver(myRecover, inentFilter);
		// The header is inflated once per fragment and reused by onCreateView; the carousel pager
		// is looked up inside it.
		folderView = View.inflate(getActivity(), R.layout.folder,null);
		new MyZhuanThread().start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quyu_youxitui_list, container, false);
		lunboViep = (ChilderViewPager) folderView.findViewById(R.id.mYou_frag_viePa_id);
		listApp = (ListView) v.findViewById(R.id.youxi_listId);
		// The header takes list position 0, so app rows start at position 1.
		listApp.addHeaderView(folderView);
		adapter = new YouXiZhuaTiAdapter(getActivity(), dataList);
		adapter.setListView(listApp);
		listApp.setAdapter(adapter);
		// Loads the first page (pager is 0 at this point).
		new MyThread().start();
		addListener();
		return v;
	}
	
	public void initViewImage(){
		try{
			// Any exception from building the carousel adapter is swallowed.
			lunboViep.setAdapter(new YouXiTuAdapter(getActivity(), lunbos));
		}catch(Exception e){}
		lunboViep.setOnPageChangeListener(new MyPageChangeListener());
		lunboViep.setOnSingleTouchListener(new MyPagerListener());
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the carousel timer and matches the receiver registration made in onCreate.
		scheduledExecutorService.shutdownNow();
		getActivity().unregisterReceiver(myRecover);
	}



	public void addListener() {
		listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header, so arg2 - 1 is the dataList index; tapping the first
				// app gives arg2 = 1, which maps to dataList.get(0).
				if (arg2 < 1 || arg2 - 1 >= dataList.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(), XiangQingActivity.class);
				Resolve resolve = dataList.get(arg2 - 1);
				intent.putExtra("resolve", resolve);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		listApp.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastPosition;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// With one header row, the last adapter row sits at list position
				// adapter.getCount(), so this fires only when the final row is visible and
				// scrolling has stopped.
				if (lastPosition == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore) {
					// Once pager passes totalpager, hasMore stays true, so the toast shows again
					// on each later stop at the bottom.
					if(pager>totalpager){
						Toast.makeText(getActivity(), "没有最新的了", Toast.LENGTH_LONG).show();
					}else{
						new MyThread().start();
						hasMore=false;
					}
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 3 with 5 visible rows gives lastPosition 7.
				lastPosition = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}


	class MyPagerListener implements ChilderViewPager.OnSingleTouchListener{
		@Override
		public void onSingleTouch() {
			Intent intent = new Intent(getActivity(), XiangQingActivity.class);
			intent.putExtra("resolve", lunbos.get(currentItem));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	class DownHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Moves the staged page into dataList on the main thread, then re-enables loading and
			// advances the page.
			case 20://更新列表
				Log.e("","开始更新=="+databaseResolve.size());
				dataList.addAll(childList);
				childList.clear();
				adapter.notifyDataSetChanged();
				hasMore = true;
				pager++;
				break;
			case 21://设置轮播
				initViewImage();
				try{
					// The first turn comes after 1 second, then one every 2 seconds.
					scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
				}catch(Exception e){
				}
				break;
			case 22:
				// Applies on the main thread the index that ScrollTask computed.
				lunboViep.setCurrentItem(currentItem);
				break;
			case 23:
				Toast.makeText(getActivity(), "没有内容了", Toast.LENGTH_LONG).show();
				break;
			case 24:
				adapter.notifyDataSetChanged();
				break;				

			}
		};
	};
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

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


	private class ScrollTask implements Runnable {
		public void run() {			
			// Wraps around: with 4 images, index 3 becomes 0.
			currentItem = (currentItem + 1)% lunbos.size();			
			handler.sendEmptyMessage(22);
		}
	}

	/**
	 * Staging list filled by MyThread and emptied by message 20 after it is copied into dataList.
	 */
	List<Resolve> childList=new ArrayList<Resolve>();
	class MyThread extends Thread{
		@Override
		public void run() {
			   // A "0" result means no content (message 23); a null result posts no message at
			   // all.
			   String result= HttpGet.sendPost(Contant.YINGYONG, Contant.GETYINGYONGJSON(getActivity(), 2, 10, pager));
		     if(result!=null&&!"0".equals(result)){
				try{
					JSONObject object=new JSONObject(result);
					int state= object.getInt("code");
					// totalpager is read before the code check, so non-200 replies also update it.
					totalpager=object.getInt("total");
					String item;
					switch (state) {
					case 200:
						Log.e("","开始解析");
						item=object.getString("item");
						JSONArray jsar=new JSONArray(item);
						childList.clear();
						for(int i=0;i<jsar.length();i++){
							JSONObject ob=jsar.getJSONObject(i);
							Resolve re=new Resolve();
							//icon_url,app_name,package_name,id,download_url,size,description,ctime,level
							re.Img=ob.getString("icon_url");
							re.PName=ob.getString("app_name");
							re.PackageName=ob.getString("package_name");
							re.Pid=ob.getString("id");
							// Downcount holds the download URL, and ItemName below holds ctime.
							re.Downcount=ob.getString("download_url");
							re.FileSize=ob.getString("size");
							re.Description=ob.getString("description");
							re.ItemName=ob.getString("ctime");
							re.XingJi=ob.getInt("level");
							re.Version=ob.getString("version_name");
							re.VersionCode=Integer.valueOf(ob.getString("version_code"));
							re.ItemId=itemId;
							// If several records share the Pid, the last one's state wins.
							for(int j=0;j<databaseResolve.size();j++){
								Resolve rein=databaseResolve.get(j);
								if(rein.Pid.equals(re.Pid)){
									re.status=rein.status;
									re.downloadPercent=rein.downloadPercent;
									re.totalSize=rein.totalSize;
									re.downloadSize=rein.downloadSize;
								}
							}
							// A downloaded file named name@#@version.apk sets status 1 unless the
							// status is 3; an installed package then overrides both with 11.
							File file=new File(StorageUtils.FILE_ROOT+"/"+re.PName+"@#@"+re.Version+".apk");
							if(file.exists()&&re.status!=3){
								re.status=1;
							}
							if(Util.appIsInstall(getActivity(), re.PackageName)){
								re.status=11;
							}
							childList.add(re);
							// Each icon is fetched on its own thread into the cache; a failure
							// only prints the stack trace.
							new Thread(){
								public void run() {
									try{
										String url=re.Img;
										HttpGet.saveBitmap(url,new File(cache,String.valueOf(url.hashCode())));
									}catch(Exception e){
										e.printStackTrace();
									}
								};
							}.start();
							
							
							itemId++;
						}
						handler.sendEmptyMessage(20);
						break;
					default:
						// A non-200 code or a parse error re-enables hasMore, so the next stop at
						// the bottom retries the same page.
						hasMore=true;
						break;
					}
				}catch(Exception e){
					hasMore=true;
				}
			}else if("0".equals(result)){
				handler.sendEmptyMessage(23);
			}
		}
	}

	class MyZhuanThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The request body is a JSON form field holding the device IMEI and type 2.
			String imei="json={\"imei\":\""+IMEIUtils.getImei1(getActivity())+"\",\"type\":2"+"}";
			Log.e("","imei=="+imei);
			String result=HttpGet.sendPost("http://app.adserver.example/index.php/AdPackage/display?",imei);
			try{
				if(result!=null){
					JSONObject jobject=new JSONObject(result);
					int stute=jobject.getInt("code");
					switch (stute) {
					case 200:
						JSONArray jsons=jobject.getJSONArray("display");
						for(int i=0;i<jsons.length();i++){
							JSONObject conten=jsons.getJSONObject(i);
							Resolve item=new Resolve();
							item.Pid=conten.getString("ad_package_id");
							item.Proicon=conten.getString("image_url");
							new Thread(){
								public void run() {
									try{
										String url=item.Proicon;
										HttpGet.saveBitmap(url,new File(cache,String.valueOf(url.hashCode())));
									}catch(Exception e){
										e.printStackTrace();
									}
								};
							}.start();
							
							// Entries are appended from this background thread; message 21 is sent
							// only for code 200, and every failure is ignored.
							lunbos.add(item);
						}
						handler.sendEmptyMessage(21);
						break;
					}
				}
			}catch(Exception e){
				
			}
		}
	}
	
	class MyRecover extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {		
			handleIntent(intent);
		}
		private void handleIntent(Intent intent){
			if(intent!=null&&intent.getAction().equals("com.lanranex.youxizhushou.download.XiaZaiFragment"+getActivity().getPackageName())){
				int type=intent.getIntExtra("type", -1);
				Resolve baseItem = intent.getParcelableExtra("resolve");
				switch (type) {
				case 0:
					//进度更新最多每500毫秒一次
					long change=sp.getLong(Contant.progess1, System.currentTimeMillis());
					if(change==System.currentTimeMillis()||(System.currentTimeMillis()-change)>500){
						sp.edit().putLong(Contant.progess1, System.currentTimeMillis()).commit();
						// contains uses Resolve's equals, but the row actually updated is the
						// first one with the same PackageName.
						if(dataList.contains(baseItem)){
							for (int i = 0; i < dataList.size(); i++) {
								Resolve task = dataList.get(i);
								if (task.PackageName.equals(baseItem.PackageName)) {
									task.downloadPercent = baseItem.downloadPercent;
									task.downloadSize = baseItem.downloadSize;
									// Type 0 means progress, so the row's status becomes 0;
									// message 24 refreshes the list on the main thread.
									task.status = 0;
									handler.sendEmptyMessage(24);
									break;
								}
							}		
						}
					}
					break;
				default:
					// For any other type, the row's status becomes the type value itself, and only
					// the percentage is copied, not downloadSize.
					if(dataList.contains(baseItem)){
						for (int i = 0; i < dataList.size(); i++) {
							Resolve task = dataList.get(i);
							if (task.PackageName.equals(baseItem.PackageName)) {
								task.downloadPercent = baseItem.downloadPercent;
								task.status = type;
								handler.sendEmptyMessage(24);
								break;
							}
						}		
					}
					break;
				}
			}
		}
	}
}
