package com.tallania.uninstaller;

import static com.tallania.uninstaller.CleanerTest.SDCARD;
import static com.tallania.uninstaller.CleanerTest.await;
import static com.tallania.uninstaller.CleanerTest.labelled;
import static com.tallania.uninstaller.CleanerTest.network;
import static com.tallania.uninstaller.CleanerTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.service.DownService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowProcessMemory;
import standin.StandInServer;

/** Uninstaller, boost, whitelist, downloads, device info, FAQ, about, settings and root tool. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class UninstallerTest {
	private final File download = new File(SDCARD, "quyu/downAPP/安兔兔.apk");

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private PackageInfo install(String packageName, int flags) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		info.applicationInfo.publicSourceDir = write(new File(SDCARD, "Download/" + packageName + ".apk"), 100).getPath();
		shadowOf(app().getPackageManager()).installPackage(info);
		return info;
	}

	private ActivityManager.RunningServiceInfo running(String packageName, int pid) {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(packageName, packageName + ".Service");
		service.pid = pid;
		return service;
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
	}

	@After
	public void tearDown() {
		com.tallania.uninstaller.util.util.DeleteFile(new File(SDCARD, "Download"));
		download.delete();
	}

	/** The home's uninstall button's screen, once both its pages are filled. */
	static UninstallActivity openUninstaller() throws Exception {
		UninstallActivity screen = Robolectric
				.buildActivity(UninstallActivity.class, new Intent("com.tallania.uninstaller.UninstallActivity")).setup()
				.get();
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.uninstall_viewpager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 2;
			}
		});
		return screen;
	}

	@Test
	public void uninstallOfAUserAppEndsInTheSystemUninstallRequest() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		install("com.example.game", 0);
		install("com.example.settings", ApplicationInfo.FLAG_SYSTEM);
		final UninstallActivity screen = openUninstaller();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.uninstall_viewpager);
		ListView user = (ListView) pager.getChildAt(0);
		assertEquals("com.example.game", ((APP_bean) user.getAdapter().getItem(0)).getPackageName());
		ListView system = (ListView) pager.getChildAt(1);
		assertEquals("com.example.settings", ((APP_bean) system.getAdapter().getItem(1)).getPackageName());

		final com.tallania.advertising.util.AdvertUtil ads = ReflectionHelpers.getField(screen, "advert");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getList().size() > 0;
			}
		});
		user.performItemClick(null, 0, 0);

		// the served ad follows the apps; a tap downloads it
		assertEquals(2, user.getAdapter().getCount());
		View ad = user.getAdapter().getView(1, null, user);
		assertEquals("天气预报", ((TextView) ad.findViewById(R.id.go)).getText().toString());
		user.performItemClick(ad, 1, 1);
		assertEquals("http://cdn.download.example/apps/weather.apk", shadowOf(app()).getNextStartedService().getStringExtra("url"));

		screen.findViewById(R.id.uninstall_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(screen).peekNextStartedActivity();
				return next != null && Intent.ACTION_DELETE.equals(next.getAction());
			}
		});
		assertEquals("package:com.example.game", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void sortLabelReordersTheCurrentPage() throws Exception {
		PackageInfo zebra = install("com.example.a", 0);
		zebra.applicationInfo.nonLocalizedLabel = "Zebra";
		zebra.firstInstallTime = 2000000000000L;
		shadowOf(app().getPackageManager()).installPackage(zebra);
		PackageInfo apple = install("com.example.b", 0);
		apple.applicationInfo.nonLocalizedLabel = "Apple";
		apple.firstInstallTime = 1000000000000L;
		shadowOf(app().getPackageManager()).installPackage(apple);
		write(new File(zebra.applicationInfo.publicSourceDir), 10 << 10);
		write(new File(apple.applicationInfo.publicSourceDir), 2 << 10);
		UninstallActivity screen = openUninstaller();
		ListView user = (ListView) ((ViewPager) screen.findViewById(R.id.uninstall_viewpager)).getChildAt(0);

		screen.findViewById(R.id.uninstall_appsort).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.name_sort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Apple", ((APP_bean) user.getAdapter().getItem(0)).getAppName());
		// newest first
		screen.findViewById(R.id.uninstall_appsort).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.time_sort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Zebra", ((APP_bean) user.getAdapter().getItem(0)).getAppName());
		// smallest first: Apple's 2 KB before Zebra's 10 KB
		screen.findViewById(R.id.uninstall_appsort).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.size_sort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Apple", ((APP_bean) user.getAdapter().getItem(0)).getAppName());
	}

	@Test
	public void uninstallOfASystemAppBacksItUpFirst() throws Exception {
		PackageInfo settings = install("com.example.settings", ApplicationInfo.FLAG_SYSTEM);
		final UninstallActivity screen = openUninstaller();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.uninstall_viewpager);
		labelled(screen, R.string.uninstall_system).performClick();
		ListView system = (ListView) pager.getChildAt(1);
		// below the root-tool header
		assertEquals("com.example.settings", ((APP_bean) system.getAdapter().getItem(1)).getPackageName());
		// a tap on the header row selects nothing
		system.performItemClick(null, 0, 0);
		system.performItemClick(null, 1, 1);
		screen.findViewById(R.id.uninstall_button).performClick();
		final File saved = new File(com.tallania.uninstaller.util.Contact.get_SAVE_URL(screen),
				settings.applicationInfo.publicSourceDir.substring(1).replace('/', '_'));
		try {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return "卸载失败，请允许本应用获取root权限".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// no root here: the app stays, its backup is in the recycle bin
			assertArrayEquals(Files.readAllBytes(new File(settings.applicationInfo.publicSourceDir).toPath()),
					Files.readAllBytes(saved.toPath()));
			assertEquals(screen.getString(R.string.uninstall_text), ((TextView) screen.findViewById(R.id.uninstall_button)).getText().toString());
		} finally {
			saved.delete();
		}
	}

	@Test
	public void boostStopsARunningAppButSparesTheWhitelist() throws Exception {
		install("com.example.game", 0);
		install("com.tencent.mm", 0);
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Arrays.asList(running("com.example.game", 41), running("com.tencent.mm", 42)));
		ShadowProcessMemory.PSS.put(41, 2048);
		ShadowProcessMemory.PSS.put(42, 4096);

		final Jiasu boost = Robolectric.setupActivity(Jiasu.class);
		final ListView list = (ListView) boost.findViewById(R.id.Jiasu_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return boost.findViewById(R.id.jiasu_progress).getVisibility() == android.view.View.GONE;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1.95", ((TextView) boost.findViewById(R.id.jiasu_size)).getText().toString());
		assertEquals("MB", ((TextView) boost.findViewById(R.id.jiasu_danwei)).getText().toString());
		boost.findViewById(R.id.dusClear_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return boost.isFinishing();
			}
		});
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		assertTrue(ShadowProcess.wasKilled(41));
		assertFalse(ShadowProcess.wasKilled(42));
		Intent after = shadowOf(boost).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), after.getComponent().getClassName());
		assertFalse(after.getBooleanExtra("flag", true));
	}

	@Test
	public void whitelistEditsPersist() throws Exception {
		install("com.example.game", 0);
		JIasu_whitepkg white = Robolectric.setupActivity(JIasu_whitepkg.class);
		ListView list = (ListView) white.findViewById(R.id.Jiasu_white);
		int row = 0;
		while (!"com.example.game".equals(title(list, row))) {
			row++;
		}
		list.getAdapter().getView(row, null, list).findViewById(R.id.white_toggle).performClick();
		assertTrue(app().getSharedPreferences("whitepkg_shared", 0).getString("pkgString", "").startsWith("com.example.game,"));

		// reopened, the app is on the list, first and switched on
		JIasu_whitepkg again = Robolectric.setupActivity(JIasu_whitepkg.class);
		ListView list2 = (ListView) again.findViewById(R.id.Jiasu_white);
		assertEquals("com.example.game", title(list2, 0));
	}

	private String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.white_title)).getText().toString();
	}

	@Test
	public void downServiceSavesAServedApkAndAsksToInstallIt() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		YanjiActivity info = Robolectric.setupActivity(YanjiActivity.class);
		info.findViewById(R.id.antutu).performClick();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(DownService.class.getName(), start.getComponent().getClassName());

		Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app()).peekNextStartedActivity() != null;
			}
		});
		Intent installer = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(download.getPath(), installer.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(StandInServer.HOME,
				"data/soft.antutu.net/soft/oem/antutu-benchmark-1355.apk").toPath()), Files.readAllBytes(download.toPath()));
	}

	@Test
	public void infoScreensOpenWithTheirContent() {
		YanjiActivity yanji = Robolectric
				.buildActivity(YanjiActivity.class, new Intent("com.tallania.uninstaller.YanjiActivity")).setup().get();
		assertEquals(Build.MODEL, ((TextView) yanji.findViewById(R.id.yanji_2)).getText().toString());
		assertTrue(((TextView) yanji.findViewById(R.id.yanji_7)).getText().toString().contains("/"));

		Pop_wenti faq = Robolectric.buildActivity(Pop_wenti.class, new Intent("com.tallania.uninstaller.Pop_wenti"))
				.setup().get();
		assertEquals("file:///android_asset/question.html",
				shadowOf((WebView) faq.findViewById(R.id.our_webview)).getLastLoadedUrl());

		OurActivity our = Robolectric.buildActivity(OurActivity.class, new Intent("com.tallania.uninstaller.OurActivity"))
				.setup().get();
		assertEquals("版本：1.0", ((TextView) our.findViewById(R.id.our_version)).getText().toString());
	}

	@Test
	public void settingsShortcutBoostsInOneTap() throws Exception {
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		set.findViewById(R.id.set_shortcut).performClick();
		Intent shortcut = shadowOf(app()).getBroadcastIntents().get(0);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new ComponentName(app(), JiasuShortcut.class), target.getComponent());

		install("com.example.game", 0);
		final ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Arrays.asList(running("com.example.game", 41)));
		// the launcher hands on the icon's bounds
		target.setSourceBounds(new Rect(10, 300, 130, 420));
		JiasuShortcut boost = Robolectric.buildActivity(JiasuShortcut.class, target).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "com.example.game".equals(shadowOf(am).getBackgroundPackage());
			}
		});
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("加速完成", ShadowToast.getTextOfLatestToast());
		assertTrue(boost.isFinishing());
	}

	@Test
	public void rootToolOfferDownloadsTheToolTheServerNames() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		final RootActivity root = Robolectric.setupActivity(RootActivity.class);
		final com.tallania.advertising.util.AdvertUtil fetch = ReflectionHelpers.getField(root, "rootutil");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return fetch.getRoot().size() > 0;
			}
		});
		root.findViewById(R.id.root_button).performClick();
		Intent start = shadowOf(app()).getNextStartedService();
		assertNotNull(start);
		assertEquals("http://cdn.download.example/apps/root_tool.apk", start.getStringExtra("url"));
		assertEquals("一键root大师", start.getStringExtra("name"));
	}
}
