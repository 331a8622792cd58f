package com.belvano.jinangwengongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvano.jinangwengongju.cao.com.quyu.root.RootAdvert;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.APKClear;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.DustbinClearActivity;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.JIasu_whitepkg;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.Jiasu;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.UninstallActivity;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.YanjiActivity;
import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.APP_bean;
import com.lanranex.youxizhushou.QuYuMainActivity;
import com.tallania.uninstaller.AdvertActivity;
import com.tallania.uninstaller.CleanerTest;
import com.tallania.uninstaller.OurActivity;
import com.tallania.uninstaller.Pop_wenti;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The old home, the old uninstaller's home, its cleaner, its app manager and its boost whitelist. */
@RunWith(RobolectricTestRunner.class)
public class OldCopiesTest {
	private final File download = new File("/sdcard/Download");

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		com.tallania.uninstaller.util.util.DeleteFile(download);
		new File("/sdcard/quyu/sdcard_Download_qihoo.apk").delete();
		com.tallania.uninstaller.util.util.DeleteFile(new File("/sdcard/tencent"));
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the view that shows text, as the user does. */
	private static void click(View root, String text) {
		View view = find(root, text);
		assertTrue(text, view != null);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Installs a launcher app whose APK is a planted file. */
	private void install(String pkg, String label, String apk) throws Exception {
		download.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(download, apk));
		out.write(new byte[512]);
		out.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = new File(download, apk).getPath();
		shadowOf(app().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void oldHomeButtonsStartTheOldScreens() {
		MainActivity1 home = Robolectric.setupActivity(MainActivity1.class);
		assertEquals(TemperatureService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		home.findViewById(R.id.rubbish_id).performClick();
		assertEquals(DustbinClearActivity.class.getName(), next(home));
		home.findViewById(R.id.software_uninstall_id).performClick();
		assertEquals(UninstallActivity.class.getName(), next(home));
		home.findViewById(R.id.tools_normal_id).performClick();
		assertEquals(QuYuMainActivity.class.getName(), next(home));
		home.findViewById(R.id.cool_id).performClick();
		assertEquals(JiangWenDonHuaiAct.class.getName(), next(home));

		int[] items = { R.id.menu_she_bei_xing_xi_id, R.id.menu_principle_of_id, R.id.menu_gei_wofan_kui_id };
		Class<?>[] screens = { YanjiActivity.class, Pop_wenti.class, OurActivity.class };
		for (int i = 0; i < items.length; i++) {
			home.findViewById(R.id.ba_Set_up_the_bao).performClick();
			PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
			menu.getContentView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(home));
		}
	}

	@Test
	public void uninstallerHomeShowsTheCardInUseAndOpensItsTools() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 25, 25);
		install("com.example.notes", "Notes", "notes.apk");
		com.belvano.jinangwengongju.cao.com.quyu.uninstaller.MainActivity main = Robolectric
				.setupActivity(com.belvano.jinangwengongju.cao.com.quyu.uninstaller.MainActivity.class);
		View ring = main.findViewById(R.id.main_progressbar);
		assertEquals(75, (int) ReflectionHelpers.getField(ring, "progress"));
		// the planted app and this one; 25 of 100 blocks of 4 KiB free
		assertEquals(app().getString(R.string.main_momory, 2, "102 kB", "410 kB"),
				((TextView) main.findViewById(R.id.main_text)).getText().toString());

		View root = main.getWindow().getDecorView();
		click(root, "应用整理");
		assertEquals(APKClear.class.getName(), next(main));
		click(root, "一键root");
		assertEquals(RootAdvert.class.getName(), next(main));
		click(root, "手机加速");
		assertEquals(Jiasu.class.getName(), next(main));
		click(root, "设置");
		click(shadowOf(app()).getLatestPopupWindow().getContentView(), "关于我们");
		assertEquals(OurActivity.class.getName(), next(main));
	}

	@Test
	public void oldUninstallerSortsNamesTheOrderAndCountsTheTicked() throws Exception {
		install("com.example.a", "Zebra", "zebra.apk");
		install("com.example.b", "Apple", "apple.apk");
		Files.write(new File(download, "zebra.apk").toPath(), new byte[2 << 10]);
		Files.write(new File(download, "apple.apk").toPath(), new byte[10 << 10]);
		UninstallActivity screen = Robolectric.setupActivity(UninstallActivity.class);
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.uninstall_viewpager);
		CleanerTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == 2;
			}
		});
		TextView label = (TextView) screen.findViewById(R.id.uninstall_appsort);
		label.performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.name_sort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("名字排序", label.getText().toString());
		ListView user = (ListView) pager.getChildAt(0);
		assertEquals("Apple", ((APP_bean) user.getAdapter().getItem(0)).getAppName());
		// smallest first: Zebra's 2 KB before Apple's 10 KB
		label.performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.size_sort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Zebra", ((APP_bean) user.getAdapter().getItem(0)).getAppName());

		// a tick counts on the button, and a drag that lets the page settle back keeps the count
		user.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		Button button = (Button) screen.findViewById(R.id.uninstall_button);
		assertEquals("卸载(已选1个)", button.getText().toString());
		pager.beginFakeDrag();
		pager.fakeDragBy(-10);
		pager.endFakeDrag();
		// the page settles back in the frames a device draws: a second on, the scroll's last step and its end
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		pager.computeScroll();
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("卸载(已选1个)", button.getText().toString());
	}

	@Test
	public void oldCleanerSizesLeftoversByTheirContentsAndClearsTheTicked() throws Exception {
		File leftover = new File("/sdcard/tencent/MicroMsg/log.dat");
		leftover.getParentFile().mkdirs();
		Files.write(leftover.toPath(), new byte[10000]);
		download.mkdirs();
		File apk = new File(download, "old_cleaner.apk");
		Files.write(apk.toPath(), new byte[3000]);
		final DustbinClearActivity clear = Robolectric.setupActivity(DustbinClearActivity.class);
		CleanerTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return clear.findViewById(R.id.dusClear_progress).getVisibility() == View.GONE;
			}
		});
		assertEquals("12.70KB", ((TextView) clear.findViewById(R.id.dusClear_size)).getText().toString());
		ExpandableListView list = (ExpandableListView) clear.findViewById(R.id.dusClear_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View row = adapter.getChildView(0, 0, false, null, list);
		assertEquals("9.77KB", ((TextView) row.findViewById(R.id.child_apkclear_time)).getText().toString());

		// the user unticks the leftovers and clears: the package goes, the after-clean page opens
		adapter.getGroupView(0, false, null, list).findViewById(R.id.dusclear_check).performClick();
		clear.findViewById(R.id.dusClear_button).performClick();
		CleanerTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return clear.isFinishing();
			}
		});
		assertTrue(leftover.exists());
		assertFalse(apk.exists());
		assertEquals(AdvertActivity.class.getName(), next(clear));
	}

	@Test
	public void appManagerListsAppsOfOneKindAndUninstallsTheTicked() throws Exception {
		install("com.qihoo.cleandroid_cn", "Qihoo", "qihoo.apk");
		install("com.cleanmaster.mguard_cn", "Cleaner", "cleaner.apk");
		final APKClear screen = Robolectric.setupActivity(APKClear.class);
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.apkclear_expandlistview);
		CleanerTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(0));
		View group = adapter.getGroupView(0, false, null, list);
		assertEquals("同类应用有很多，快去整理吧", ((TextView) group.findViewById(R.id.app_time)).getText().toString());
		View child = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Qihoo", ((TextView) child.findViewById(R.id.child_apkclear_name)).getText().toString());

		// the user ticks the first app and uninstalls it: its APK goes to the recycle bin first
		list.expandGroup(0);
		list.performItemClick(child, 1, 0);
		Button button = (Button) screen.findViewById(R.id.apkclear_button);
		assertEquals("卸载(已选1个)", button.getText().toString());
		button.performClick();
		Intent delete = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.qihoo.cleandroid_cn", delete.getDataString());
		assertTrue(new File("/sdcard/quyu/sdcard_Download_qihoo.apk").exists());
	}

	@Test
	public void whitelistShowsAppNamesSeededFromTheAsset() throws Exception {
		install("com.tencent.mm", "WeChat", "mm.apk");
		JIasu_whitepkg white = Robolectric.setupActivity(JIasu_whitepkg.class);
		ListView list = (ListView) white.findViewById(R.id.Jiasu_white);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("WeChat", ((TextView) row.findViewById(R.id.white_title)).getText().toString());
	}
}
