/*
 * Lists installed apps on two swipeable pages, user apps on page 0 and system apps on page 1, and
 * lets the user tick entries and remove them: user apps are uninstalled, and system apps are
 * disabled or silently uninstalled. A background thread loads both app lists into listAll and
 * posts them to the handler, which builds one ListView per page; button counts, list refreshes and
 * uninstall result toasts are likewise posted through sendMessage with a what code. Ticked package
 * names live in personalList or systemList, picked by the pager's current page, and clearCount
 * empties both after each uninstall run. When root is needed, the root_info JSON held by
 * InstallBean names a helper app that is offered for download, opened or installed.
 */
package com.tallania.uninstaller;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.advertising.util.AdvertUtil;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.adapter.Adapter_Personal_application;
import com.tallania.uninstaller.adapter.Adapter_Uninstall;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.Utils;
import com.tallania.uninstaller.util.util;
import com.tallania.uninstaller.util.windowOfWarn;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the pager, the two pages' data and selections, and a main-thread handler whose what codes
 * 0 to 6 drive all list and button refreshes.
 */
public class UninstallActivity extends Activity {
    /**
     * Page views in listAll order, filled once by handler case 0 and then handed to the pager
     * adapter.
     */
    private List<View> viewpagerList = new ArrayList<View>();
    private ViewPager viewpager;
    private Adapter_Uninstall adapterViewPager;
    private TextView animitionView;
    private Button uninstall_button;
    private List<APP_bean> sortList = new ArrayList<APP_bean>();
    /**
     * Set when a scroll settles to the list of the page it settled on.
     */
    private List<APP_bean> tempList = new ArrayList<APP_bean>();
    /**
     * Lets downa1 prompt for root only the first time page 1 is selected while this activity
     * exists.
     */
    boolean isShow = true;
    private PackageManager packageManager;

    /**
     * Index 0 holds user apps and index 1 system apps; it stays null until the loader thread in
     * initData assigns it, which is why scroll and clear code check for null.
     */
    private List<List<APP_bean>> listAll;
    /**
     * Created and initialised on a background thread in onCreate; its getList supplies the extra
     * advert rows that only page 0 shows after its apps.
     */
    private AdvertUtil advert;
    /**
     * Created on the activity's thread, so messages run there in posted order. Codes: 0 builds
     * pages, 1 refreshes the current page after loading, 2 relabels the button with arg1 as the
     * count, 3 only dismisses progress, 4 reports an uninstall outcome in arg1, 5 prompts for
     * root, 6 refreshes page arg1 with the list in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obj is the two-element list from initData, so this loop builds exactly one
                    // ListView per page.
                    List<List<APP_bean>> tempList = (List<List<APP_bean>>) msg.obj;
                    int size = tempList.size();
                    for (int i = 0; i < size; i++) {
                        List<APP_bean> listItem = tempList.get(i);
                        ListView tempListview = new ListView(UninstallActivity.this);
                        Adapter_Personal_application adapter = new Adapter_Personal_application(UninstallActivity.this, listItem);
                        // Only page 0 gets advert rows appended; page 1 passes null.
                        adapter.setList(tempList.get(i), i == 0 ? advert.getList() : null);
                        // Only page 1 gets a header, which is why adapterOf unwraps a
                        // HeaderViewListAdapter and clicks subtract the header count.
                        if (i == 1) {
                            tempListview.addHeaderView(LinearLayout.inflate(UninstallActivity.this, R.layout.uninstall_headview, null));
                        }
                        tempListview.setAdapter(adapter);
                        setOnClick(tempListview);
                        viewpagerList.add(tempListview);
                    }
                    adapterViewPager.setList(viewpagerList);
                    adapterViewPager.notifyDataSetChanged();
                    util.dismissProgress();
                    util.dismissProgress();
                    break;
                case 1:
                    Log.e("", "收到消息");
                    util.dismissProgress();
                    // Re-posts the loaded user list as code 6 for the current page. arg1 becomes
                    // the pager index, and the 3 sent by initData is ignored.
                    UninstallActivity.this.sendMessage(6, viewpager.getCurrentItem(), msg.obj);
                    break;
                case 2:
                    Log.e("handler收到消息2，刷新按钮", "msg.arg1" + msg.arg1);
                    // Example: arg1 of 2 appends a suffix reporting two selected to the uninstall
                    // label; 0 restores the plain label.
                    if (msg.arg1 > 0) {
                        uninstall_button.setText(getResources().getString(R.string.uninstall_text) + "(已选" + msg.arg1 + "个)");
                    } else {
                        uninstall_button.setText(getResources().getString(R.string.uninstall_text));
                    }
                    util.dismissProgress();
                    break;
                case 3:
                    util.dismissProgress();
                    break;
                case 4:
                    // arg1 comes from the uninstall worker: 0 asks the user to grant root, 1
                    // reports success, and 2 falls back to PackageUtils.delete for every ticked
                    // package of the current page. All three end in clearCount.
                    switch (msg.arg1) {
                        case 0:
                            util.showToast(UninstallActivity.this, "卸载失败，请允许本应用获取root权限");
                            break;
                        case 1:
                            util.showToast(UninstallActivity.this, "卸载成功");
                            break;
                        case 2:
                            List<String> dataList = getViewPagerCurrentItem() == 0 ? personalList : systemList;
                            for (String packageName : dataList) {
                                PackageUtils.delete(UninstallActivity.this, packageName);
                            }
                            break;
                    }
                    clearCount();
                    util.dismissProgress();
                    break;
                case 5:
                    downa();
                    break;
                case 6:
                    if (viewpager != null) {
                        // Refreshes the pager child at index arg1 only when that child exists;
                        // otherwise the message does nothing.
                        if (viewpager.getChildAt(msg.arg1) != null) {
                            Log.e("刷新数据", "刷新listview的数据:" + ((List<APP_bean>) msg.obj).toString());
                            Adapter_Personal_application adapters = adapterOf((ListView) viewpager.getChildAt(msg.arg1));
                            adapters.setList((List<APP_bean>) msg.obj, msg.arg1 == 0 ? advert.getList() : null);
                            adapters.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Package names ticked on page 1. uninstall_disable works through them and clearCount empties
     * them.
     */
    private List<String> systemList = new ArrayList<String>();//系统应用卸载专用
    /**
     * Package names ticked on page 0, kept in step with each bean's ifSelect flag by the item
     * click listener.
     */
    private List<String> personalList = new ArrayList<String>();//个人应用卸载专用
    /**
     * Outcome of the last uninstall run, later sent as arg1 of code 4. It keeps its previous value
     * when a run processes no package, and both pages' branches write it.
     */
    private int personal_unin_flag = 0;// 个人卸载 0未授予root，1卸载成功，2卸载失败

    /**
     * Reached through handler code 5. Without wifi it only shows a no-network toast. Otherwise it
     * reads root_info from the stored result and offers the helper download only if the helper's
     * file name stays inside the download directory; JSON errors are printed and nothing is shown.
     */
    private void downa() {
        try {
            if (!Utils.getWifi(this)) {
                Toast.makeText(this, "没有网啊!", Toast.LENGTH_LONG).show();
            } else {
                String result = InstallBean.getInstallBean().getResult();
                Log.e("", "result==" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("root_info");
                    if (!isInDownloadDir(jsonObject2.getString("app_name"))) {
                        return;
                    }
                    util.downLoadAPK(this, "卸载提示", "您还没有root权限,是否下载\"一键root大师\"来获取root权限？", jsonObject2.getString("download_url"),jsonObject2.getString("app_name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as downa with a prompt worded for removing preinstalled system apps; the page
     * listener calls it the first time page 1 is selected.
     */
    private void downa1() {
        try {
            if (!Utils.getWifi(this)) {
                Toast.makeText(this, "没有网啊!", Toast.LENGTH_LONG).show();
            } else {
                String result = InstallBean.getInstallBean().getResult();
                Log.e("", "result==" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("root_info");
                    if (!isInDownloadDir(jsonObject2.getString("app_name"))) {
                        return;
                    }
                    util.downLoadAPK(this, "卸载提示", "卸载系统预装软件需要root权限，是否获取？", jsonObject2.getString("download_url"),jsonObject2.getString("app_name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the root helper. It launches the helper when its package_name is
     * installed; otherwise it installs the APK already in the download directory if
     * AppUtil.appIsExist accepts it against the JSON size field, or starts a download.
     */
    public void uninstall_system_root_linear(View view) {
        try {
            if (!Utils.getWifi(this)) {
                Toast.makeText(this, "没有网啊!", Toast.LENGTH_LONG).show();
            } else {
                String result = InstallBean.getInstallBean().getResult();
                Log.e("", "result==" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("root_info");
                    if (appIsInstall(this, jsonObject2.getString("package_name"))) {
                        openAPP(this, jsonObject2.getString("package_name"));
                    } else {
                        if (!isInDownloadDir(jsonObject2.getString("app_name"))) {
                            return;
                        }
                        if (AppUtil.appIsExist(this, "/sdcard/quyu/downAPP/" + jsonObject2.getString("app_name") + ".apk", jsonObject2.getString("size"))) {
                            PackageUtils.installNormal(this, "/sdcard/quyu/downAPP/" + jsonObject2.getString("app_name") + ".apk");
                        } else {
                            AppUtil.download(this, jsonObject2.getString("app_name"), jsonObject2.getString("download_url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalises both paths so that ".." segments or links in appName resolve first, then
     * accepts only files strictly below the base directory. Example: "tool" gives base/tool.apk
     * and passes, while "../x" resolves to x.apk beside the base directory and fails. An
     * IOException also returns false.
     */
    private boolean isInDownloadDir(String appName) {
        try {
            File base = new File("/sdcard/quyu/downAPP/").getCanonicalFile();
            File apk = new File(base, appName + ".apk").getCanonicalFile();
            return apk.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launchable activity, in which
     * case nothing is started.
     */
    private void openAPP(Context context, String pkgname) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
            /*获取包名，该对象存在于启动何种程序的清单文件中*/
        intent = packageManager.getLaunchIntentForPackage(pkgname);
        if (intent == null) {
            System.out.println("APP not found!");
            return;
        }
        context.startActivity(intent);

    }

    /**
     * NameNotFoundException leaves info null, so an absent package yields false.
     */
    public boolean appIsInstall(Context ctx, String pkgname) {
        boolean result = false;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        result = info != null ? true : false;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the advert request parameters, the device IMEI and app id 3, and initialises
        // advert off the main thread.
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("imei", util.getIMEI(UninstallActivity.this));
                map.put("app_id", 3);
                advert = new AdvertUtil("http://app.adserver.example/index.php/apps/appAd", map);
                advert.init();
            }
        }.start();

        util.setStatus(this);
        // The layout must be set before initView looks up its views, and initView must create the
        // pager and its adapter before initData's messages reach the handler.
        setContentView(R.layout.activity_uninstall);
        packageManager = this.getPackageManager();
        initView();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any progress dialog while the activity is not visible.
        util.dismissProgress();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back, for example from a system uninstall screen. Only while
        // page 0 is showing, it drops user apps whose package no longer resolves or whose APK
        // check fails, then refreshes both pages through code 6.
        super.onRestart();
        List<APP_bean> listBean = new ArrayList<APP_bean>();
        if (viewpager.getCurrentItem() == 0 && listAll != null && listAll.get(0) != null) {
            for (APP_bean info : listAll.get(0)) {
                if (getPackaeInfo(info.getPackageName()) == null || !AppUtil.appIsExist(UninstallActivity.this, info.getNamePAK(), info.getSize())) {
                    listBean.add(info);
                }
            }
            listAll.get(0).removeAll(listBean);
            Log.e("onRestart", "++==" + String.valueOf(listAll.get(0)));
            sendMessage(6, 0, listAll.get(0));
            sendMessage(6, 1, listAll.get(1));
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * InitImageView runs first because the listener's field one reads the indicator width when the
     * listener is constructed.
     */
    private void initView() {
        animitionView = (TextView) findViewById(R.id.animitionView);
        InitImageView();
        uninstall_button = (Button) findViewById(R.id.uninstall_button);
        viewpager = (ViewPager) findViewById(R.id.uninstall_viewpager);
        adapterViewPager = new Adapter_Uninstall(this);
        viewpager.setAdapter(adapterViewPager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int tempScreen = 0;
            Animation animation = null;
            // one is the indicator width (half the screen) and two is the x offset the previous
            // animation ended at.
            float one = animitionView.getLayoutParams().width;
            float two = 0;

            @Override
            public void onPageSelected(int idx) {
                if (idx == 1 && isShow) {
                    downa1();
                    isShow = false;
                }
                Log.e("setOnPageChangeListener", "onPageSelected");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Log.e("setOnPageChangeListener", "onPageScrolled" + "--arg0:" + arg0 + "__arg1:" + arg1 + "__arg2:" + arg2);
                // Only offsets reported from page 0 move the indicator. Example: with a 1080 px
                // screen one is 540, and a scroll fraction of 0.5 animates from the previous
                // offset to 270 px. setFillAfter keeps the indicator where the last animation left
                // it.
                if (arg0 == 0) {
                    animation = new TranslateAnimation(two, arg1 == 0 ? 0 : one * arg1, 0, 0);
                    animation.setDuration(100);
                    animitionView.startAnimation(animation);
                    animation.setFillAfter(true);
                    two = arg1 != 0 ? one * arg1 : 0;
                }
                // The last scrolled page index; once the scroll state turns idle it is the page
                // the pager settled on.
                tempScreen = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is idle. The button count is refreshed from the settled page's own
                // selection list, and code 3 just dismisses progress.
                if (arg0 == 0) {
                    Log.e("setOnPageChangeListener", "onPageScrollStateChanged" + tempScreen);
                    if (listAll != null) {
                        tempList = listAll.get(tempScreen);
                        sendMessage(3, tempList.size(), tempScreen);
                        if (tempScreen == 0) {
                            sendMessage(2, personalList.size(), tempScreen);
                        } else {
                            sendMessage(2, systemList.size(), tempScreen);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows progress, then on a worker loads user apps and the system list, publishes listAll and
     * posts code 0 before code 1, so pages exist before the refresh arrives.
     */
    private void initData() {
        util.showProgress(this, "sd");
        new Thread() {
            @Override
            public void run() {
                List<List<APP_bean>> lists = new ArrayList<List<APP_bean>>();
                lists.add(util.getAllAppsNoSystem(UninstallActivity.this));
                lists.add(util.getAllApps(UninstallActivity.this, true));
                listAll = lists;
                sendMessage(0, lists.get(0).size(), lists);
                sendMessage(1, 3, lists.get(0));
            }
        }.start();
    }

    private void setOnClick(ListView listview) {
        final ListView temList = listview;
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
                APP_bean bean = null;
                // Converts a list position into an adapter data index; a tap on page 1's header
                // gives a negative index and is ignored.
                idx -= temList.getHeaderViewsCount();
                if (idx < 0) {
                    return;
                }
                Adapter_Personal_application adapter = adapterOf(temList);
                List<APP_bean> tempList = adapter.getList();
                // Positions past the app entries are advert rows. Example: with 10 apps, index 12
                // selects advert row 2 and starts its APK download.
                if (idx >= tempList.size()) {
                    List<ImgBean> beanList = adapter.getImgBeanList();
                    ImgBean imgbean = beanList.get(idx - tempList.size());
                    AppUtil.downAPP(UninstallActivity.this, imgbean.getApkUrl(), imgbean.getPackageName(), imgbean.getTitle(), imgbean.getSize());
                } else {
                    if (idx < tempList.size()) {
                        bean = tempList.get(idx);
                    }

                    // Selection is stored as the string "true" or "false". Toggling it adds or
                    // removes the package in the current page's selection list and posts the new
                    // count as code 2.
                    String sign = bean.getIfSelect();
                    String packageName = bean.getPackageName();
                    if (sign.equals("true")) {
                        bean.setIfSelect("false");
                        if (getViewPagerCurrentItem() == 0) {
                            if (personalList.contains(packageName)) {
                                personalList.remove(packageName);
                                sendMessage(2, personalList.size(), 0);
                            }
                        } else {
                            if (systemList.contains(packageName)) {
                                systemList.remove(packageName);
                                sendMessage(2, systemList.size(), 1);
                            }
                        }
                    } else {
                        if (getViewPagerCurrentItem() == 0) {
                            if (!personalList.contains(packageName)) {
                                personalList.add(packageName);
                                sendMessage(2, personalList.size(), 0);
                            }
                        } else {
                            if (!systemList.contains(packageName)) {
                                systemList.add(packageName);
                                sendMessage(2, systemList.size(), 1);
                            }
                        }
                        bean.setIfSelect("true");
                    }

                    // Resets the adapter's data with adverts on page 0 only, matching how handler
                    // case 0 built the page.
                    adapter.setList(tempList, getViewPagerCurrentItem() == 0 ? advert.getList() : null);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // the system page's list has a header, so its adapter is wrapped
    private Adapter_Personal_application adapterOf(ListView listview) {
        // Every page's adapter is an Adapter_Personal_application, as set up in handler case 0, so
        // the cast holds once the page is unwrapped.
        ListAdapter adapter = listview.getAdapter();
        return (Adapter_Personal_application) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private int getViewPagerCurrentItem() {
        // Falls back to page 0 before the pager has been looked up.
        return viewpager == null ? 0 : viewpager.getCurrentItem();
    }

    /**
     * arg1 carries a page index, a count or a result code depending on the what code, and obj
     * carries a list or a page index.
     */
    private void sendMessage(int flag, int position, Object object) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = position;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * 排序：弹出排序选项，所选排序刷新当前页
     */
    public void sort_way(View v) {
        // Hands the popup the handler, the current page's list and three comparators: 0 sorts by
        // date newest first, 1 by name, and 2 by package file length.
        windowOfWarn pop = new windowOfWarn(this, R.layout.pop_ofsort);
        pop.bindSort(handler, listAll.get(viewpager.getCurrentItem()), new sortClass(0), new sortClass(1), new sortClass(2));
        pop.show(v, getResources().getDisplayMetrics().widthPixels, v.getHeight() + 150);
    }

    public void uninstall_nomol(View v) {
        viewpager.setCurrentItem(0);
    }

    /**
     * 设置点击事件 。带参按钮
     *
     * @param v
     */
    public void uninstall_system(View v) {
        viewpager.setCurrentItem(1);
    }

    public void uninstall_dustbin(View v) {
        Intent i = new Intent(this, Dustbin_Activity.class);
        startActivity(i);
    }

    /**
     * 卸载应用按钮，带参
     *
     * @param v
     */
    public void uninstall_disable(View v) {
        // Requires at least one ticked package on the showing page; otherwise it only shows a
        // choose-at-least-one toast.
        if (getViewPagerCurrentItem() == 0 && personalList.size() == 0) {
            util.showToast(this, "请至少选择一项");
        } else {
            if (getViewPagerCurrentItem() == 1 && systemList.size() == 0) {
                util.showToast(this, "请至少选择一项");
            } else {
                util.showProgress(this, "fsd");
                new Thread() {
                    @Override
                    public void run() {
                        // Records in the "info" preferences that an uninstall has been attempted
                        // before any package is touched.
                        getSharedPreferences("info", 0).edit().putBoolean("uninstall_flag", true).commit();
                        if (getViewPagerCurrentItem() == 0) {
                            // User apps are uninstalled one by one through personalRootUninstall,
                            // and the loop stops at the first package that still remains (flag 2).
                            for (int i = 0; i < personalList.size(); i++) {
                                String packageName = personalList.get(i);
                                PackageInfo info = getPackaeInfo(packageName);
                                String size = util.FormetFileSize(info.applicationInfo.publicSourceDir.length());
                                if (info.applicationInfo != null) {
                                    personal_unin_flag = personalRootUninstall(packageName, info.applicationInfo == null ? null : info.applicationInfo.publicSourceDir, size);
                                    if (personal_unin_flag == 2) {
                                        break;
                                    }
                                }
                            }
                            switch (personal_unin_flag) {
                                case 0:
                                    sendMessage(4, 0, null);
                                    break;
                                case 1:
                                    sendMessage(4, 1, null);
                                    break;
                                case 2:
                                    sendMessage(4, 2, null);
                                    break;
                            }
                        } else if (getViewPagerCurrentItem() == 1) {
                            // Packages that no longer resolve are skipped. The APK is saved
                            // through util.saveAPK, then on API level 20 and above the app is
                            // disabled; below that it is silently uninstalled by its APK path.
                            for (int i = 0; i < systemList.size(); i++) {
                                String packageName = systemList.get(i);
                                PackageInfo info = getPackaeInfo(packageName);
                                if (info == null) {
                                    continue;
                                }
                                String size = util.FormetFileSize(info.applicationInfo.publicSourceDir.length());
                                if (info != null && info.applicationInfo != null) {
                                    util.saveAPK(UninstallActivity.this, info.applicationInfo == null ? null : info.applicationInfo.publicSourceDir, 0);
                                }
                                if (Build.VERSION.SDK_INT >= 20) {
                                    PackageUtils.disableAPP(UninstallActivity.this, packageName);//传入包名停用应用
                                } else {
                                    if (info.applicationInfo == null) {
                                        continue;
                                    }
                                    PackageUtils.uninstallSilent(UninstallActivity.this, info.applicationInfo == null ? null : info.applicationInfo.publicSourceDir);
                                }

                                // A package counts as removed when it is still installed but
                                // disabled, or when the APK check reports it gone. The flag is
                                // overwritten on each pass, so only the last package processed
                                // decides the result.
                                if ((getPackaeInfo(packageName) != null && (getPackaeInfo(packageName) == null || !getPackaeInfo(packageName).applicationInfo.enabled)) || !AppUtil.appIsExist(UninstallActivity.this, info.applicationInfo == null ? null : info.applicationInfo.publicSourceDir, size)) {
                                    personal_unin_flag = 1;
                                    Log.e("systemUninstall", "success");
                                } else {
                                    personal_unin_flag = 0;
                                    Log.e("systemUninstall", "failed");
                                }
                            }
                            // Only outcome 0 or 1 is posted here, so the per-package fallback of
                            // handler code 4 is reached from page 0 alone.
                            if (personal_unin_flag == 0) {
                                sendMessage(4, 0, null);
                            } else {
                                sendMessage(4, 1, null);
                            }
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismisses progress before the default back handling closes the activity.
            util.dismissProgress();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void back(View v) {
        finish();
    }


    /**
     * Returns null for a package that is not installed; callers throughout use that null as the
     * not-installed test.
     */
    private PackageInfo getPackaeInfo(String packageName) {
        PackageInfo p = null;
        try {
            p = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Runs on the main thread from handler code 4. It empties both selection lists and unticks
     * every selected bean on both pages, but removes gone, disabled or failed-check beans only
     * from the current page's list, then refreshes that page, resets the button count and
     * dismisses progress.
     */
    public void clearCount() {
        personalList.clear();
        systemList.clear();
        List<APP_bean> templsit = new ArrayList<APP_bean>();
        if (listAll != null) {
            for (int j = 0; j < listAll.size(); j++) {
                for (APP_bean bean : listAll.get(j)) {
                    if (bean.getIfSelect().contains("true")) {
                        // A ticked bean is dropped when its package no longer resolves, is
                        // disabled, or AppUtil.appIsExist rejects its APK path and size.
                        if (getPackaeInfo(bean.getPackageName()) == null || !getPackaeInfo(bean.getPackageName()).applicationInfo.enabled || !AppUtil.appIsExist(this, bean.getNamePAK(), bean.getSize())) {
                            templsit.add(bean);

                        }
                        bean.setIfSelect("false");
                    }
                }
            }
            listAll.get(viewpager.getCurrentItem()).removeAll(templsit);
            sendMessage(6, viewpager.getCurrentItem(), listAll.get(viewpager.getCurrentItem()));
            sendMessage(2, 0, 0);
            sendMessage(3, listAll.get(viewpager.getCurrentItem()).size(), 0);
        }
    }

    /**
     * 个人root卸载
     *
     * @param packageName
     * @param publicSourceDir
     * @param size
     * @return 1卸载成功，2卸载失败
     */
    private int personalRootUninstall(String packageName, String publicSourceDir, String size) {
        // Starts the normal uninstall and checks right afterwards: it returns 1 only if the
        // package no longer resolves and the APK check reports the file absent.
        PackageUtils.uninstallNormal(this, packageName);
        if (getPackaeInfo(packageName) == null) {
            if (!AppUtil.appIsExist(this, publicSourceDir, size)) {
                return 1;
            }
        }
        return 2;
    }

    private void InitImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutp = animitionView.getLayoutParams();
        // One indicator slot per page, so its width is half the screen width.
        layoutp.width = dm.widthPixels / 2;
        animitionView.setLayoutParams(layoutp);
    }

    /**
     * flag picks the sort key: 0 date descending, 1 app name in Chinese collation order, 2 package
     * file length ascending. Any other flag reports every pair as equal.
     */
    class sortClass implements Comparator {

        private int flag = 0;

        public sortClass(int flag) {
            this.flag = flag;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            APP_bean u0 = (APP_bean) arg0;
            APP_bean u1 = (APP_bean) arg1;
            int result = 0;
            switch (flag) {
                case 0:
                    // Operands are swapped so the larger date sorts first.
                    result = u1.getDate().compareTo(u0.getDate());
                    break;
                case 1:
                    result = Collator.getInstance(Locale.CHINESE).compare(u0.getAppName(), u1.getAppName());
                    break;
                case 2:
                    // the sizes shown are formatted text, so the packages' lengths are compared
                    result = Long.compare(new File(u0.getNamePAK()).length(), new File(u1.getNamePAK()).length());
                    break;

                default:
                    break;
            }
            return result;
        }

    }
}
