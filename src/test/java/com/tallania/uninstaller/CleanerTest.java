package com.tallania.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.util.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowProcessMemory;
import standin.StandInServer;

/** Junk cleaner, big files, cleaner settings, permanent notification, recycle bin, after-clean page. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
	// the app scans the path /sdcard as it is named in the code
	static final File SDCARD = new File("/sdcard");
	private final File leftover = new File(SDCARD, "tencent/MicroMsg");
	private final File cache = new File(SDCARD, "sina/weibo/.cache");
	private final File apk = new File(SDCARD, "Download/cleaner_test.apk");
	private final File video = new File(SDCARD, "Movies/cleaner_test.mp4");
	private final File music = new File(SDCARD, "Music/cleaner_test.mp3");
	private final File backup = new File(SDCARD, "quyu/data_app_cleaner_test.apk");
	private final File downloaded = new File(SDCARD, "quyu/downAPP/天气预报.apk");

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static File write(File file, long size) throws Exception {
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(size);
		raf.close();
		return file;
	}

	/** Lets the app's threads and main looper run until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}

	/** Connects the device to a network of the given type (a device has a type name; Robolectric's default has none). */
	public static void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		ReflectionHelpers.setField(info, "mTypeName", name);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
	}

	@After
	public void tearDown() {
		for (String dir : new String[] { "tencent", "sina", "Download", "Movies", "Music" }) {
			com.tallania.uninstaller.util.util.DeleteFile(new File(SDCARD, dir));
		}
		backup.delete();
		downloaded.delete();
	}

	private DustbinClearActivity scan() throws Exception {
		final DustbinClearActivity clear = Robolectric
				.buildActivity(DustbinClearActivity.class, new Intent("com.tallania.uninstaller.DustbinClearActivity"))
				.setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return clear.findViewById(R.id.dusClear_progress).getVisibility() == View.GONE;
			}
		});
		return clear;
	}

	@Test
	public void scanFindsJunkAndDeletesWhatIsTicked() throws Exception {
		write(new File(leftover, "log.dat"), 4096);
		write(new File(cache, "img.dat"), 8192);
		write(apk, 2048);
		Contact.setBigfileSize(app(), 10);
		write(video, 11 << 20);
		write(music, 11 << 20);
		ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.MainActivity");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(weibo);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(weibo, launcher);

		DustbinClearActivity clear = scan();
		ExpandableListView list = (ExpandableListView) clear.findViewById(R.id.dusClear_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals(2, adapter.getChildrenCount(3));

		// the user unticks the apk, ticks the big files and unticks the music, then clears
		View apkRow = adapter.getChildView(2, 0, false, null, list);
		apkRow.findViewById(R.id.child_apkclear_back).performClick();
		adapter.getGroupView(3, false, null, list).findViewById(R.id.dusclear_check).performClick();
		adapter.getChildView(3, 1 - videoRow(adapter, list), false, null, list).findViewById(R.id.child_apkclear_back)
				.performClick();
		clear.findViewById(R.id.dusClear_button).performClick();
		final Activity screen = clear;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertFalse(leftover.exists());
		assertFalse(cache.exists());
		assertTrue(apk.exists());
		assertFalse(video.exists());
		assertTrue(music.exists());

		// the after-clean page opens with the cleaner's flag
		Intent after = shadowOf(clear).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), after.getComponent().getClassName());
		new File(Contact.FILEPATH, "advert.json").delete();
		AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, after).setup().get();
		assertEquals("清理完成", ((TextView) page.findViewById(R.id.advert_title)).getText().toString());
		// it lists the apps that its https server sends (not a cached list)
		final ListView ads = (ListView) page.findViewById(R.id.advert_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == 2;
			}
		});
		View row = ads.getAdapter().getView(1, null, ads);
		assertEquals("天气预报", ((TextView) row.findViewById(R.id.afterclear_gdt_title)).getText().toString());
		// with its whole APK already on the card, a tap on the row opens the install screen for that file
		write(downloaded, 20 << 10);
		row.findViewById(R.id.afterclear_gdt_disable).performClick();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(downloaded.getPath(), install.getData().getPath());
	}

	/** The row of the big-file group that holds the videos. */
	private static int videoRow(ExpandableListAdapter adapter, ExpandableListView list) {
		return "视频".equals(((TextView) adapter.getChildView(3, 0, false, null, list)
				.findViewById(R.id.child_apkclear_name)).getText().toString()) ? 0 : 1;
	}

	@Test
	public void detailScreenDeletesBigFilesOfOneKind() throws Exception {
		Contact.setBigfileSize(app(), 10);
		write(video, 11 << 20);
		write(music, 11 << 20);
		DustbinClearActivity clear = scan();
		ExpandableListView list = (ExpandableListView) clear.findViewById(R.id.dusClear_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(3));
		adapter.getChildView(3, videoRow(adapter, list), false, null, list).performClick();

		DustClearDetailActivity detail = Robolectric
				.buildActivity(DustClearDetailActivity.class, shadowOf(clear).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.dustclear_detail_listview);
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.back).performClick();
		detail.findViewById(R.id.dus_detail).performClick();
		assertFalse(video.exists());
		assertTrue(music.exists());
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** The view of the activity's screen that shows the text, as the user sees it. */
	static View labelled(Activity screen, int text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void cleanerSettingsSwitchesThresholdAndWhitelist() throws Exception {
		Contact.setNotificationSwitch(app(), false);
		DustbinClearActivity clear = scan();
		labelled(clear, R.string.set_title).performClick();
		DustbinClearSetActivity set = Robolectric
				.buildActivity(DustbinClearSetActivity.class, shadowOf(clear).getNextStartedActivity()).setup().get();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		set.findViewById(R.id.dusSet_notification).performClick();
		assertTrue(Contact.getNotificationSwitch(app()));
		assertEquals(1, shadowOf(nm).size());
		set.findViewById(R.id.dusSet_notification).performClick();
		assertFalse(Contact.getNotificationSwitch(app()));
		assertEquals(0, shadowOf(nm).size());

		// the big-file threshold the scan uses
		android.widget.SeekBar bar = (android.widget.SeekBar) set.findViewById(R.id.dusbinClearSet_SeekBar);
		bar.setProgress(40);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(50, Contact.getBigfileSize(app()));

		// the uninstall warning, switched off, stays off when the screen opens again
		set.findViewById(R.id.dusSet_uninstall).performClick();
		assertFalse(Contact.getUninstallWarnSwitch(app()));
		ImageView warn = (ImageView) Robolectric.setupActivity(DustbinClearSetActivity.class).findViewById(R.id.dusSet_uninstall);
		assertEquals(R.drawable.switch_off, shadowOf(warn.getDrawable()).getCreatedFromResId());

		labelled(set, R.string.dusSet_wkg).performClick();
		assertEquals(JIasu_whitepkg.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationButtonsToggleTheLightAndLockTheScreen() throws Exception {
		com.tallania.uninstaller.util.util.changzhu_showNotification(app());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		ViewGroup buttons = (ViewGroup) shown.contentView.apply(app(), null);

		buttons.findViewById(R.id.layout_notification_shoudiantong).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("on", com.tallania.uninstaller.util.util.get_shoudiantong());
		buttons.findViewById(R.id.layout_notification_shoudiantong).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("off", com.tallania.uninstaller.util.util.get_shoudiantong());

		buttons.findViewById(R.id.layout_notification_suoping).performClick();
		Intent lock = shadowOf(app()).getNextStartedActivity();
		assertEquals(TempActivity.class.getName(), lock.getComponent().getClassName());
		TempActivity temp = Robolectric.buildActivity(TempActivity.class, lock).create().get();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(temp).getNextStartedActivity().getAction());

		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app(), com.tallania.uninstaller.broad.DeviceManagerReceiver.class));
		Robolectric.buildActivity(TempActivity.class, lock).create();
		assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

		buttons.findViewById(R.id.layout_notification_qingli).performClick();
		Intent qingli = shadowOf(app()).getNextStartedActivity();
		assertEquals(DustbinClearActivity.class.getName(), qingli.getComponent().getClassName());
		assertTrue(qingli.getBooleanExtra("notification", false));
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void notificationBoostStopsAppsAndTellsTheMemoryFreed() throws Exception {
		com.tallania.uninstaller.util.util.changzhu_showNotification(app());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		ViewGroup buttons = (ViewGroup) shadowOf(nm).getAllNotifications().get(0).contentView.apply(app(), null);
		buttons.findViewById(R.id.layout_notification_jiasu).performClick();
		Intent rocket = shadowOf(app()).getNextStartedActivity();
		assertEquals(JiasuRocketActivity.class.getName(), rocket.getComponent().getClassName());

		// without the companion cleaner the screen only starts its download
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertTrue(Robolectric.buildActivity(JiasuRocketActivity.class, rocket).create().get().isFinishing());
		assertEquals("http://downloads.example/test/app/3", shadowOf(app()).getNextStartedService().getStringExtra("url"));

		// with it, the screen stops the running user apps and tells the memory freed
		for (String name : new String[] { "com.speedmaster", "com.example.game", "com.android.phone" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.flags = name.startsWith("com.android") ? ApplicationInfo.FLAG_SYSTEM : 0;
			shadowOf(app().getPackageManager()).installPackage(info);
		}
		final ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : new String[] { "com.example.game", "com.android.phone" }) {
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.service = new ComponentName(name, name + ".Service");
			service.pid = 51 + services.size();
			ShadowProcessMemory.PSS.put(service.pid, 2048);
			services.add(service);
		}
		shadowOf(am).setServices(services);
		final JiasuRocketActivity boost = Robolectric.buildActivity(JiasuRocketActivity.class, rocket).setup().get();
		final TextView message = (TextView) boost.findViewById(R.id.toast_message);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().length() > 0 && "com.example.game".equals(shadowOf(am).getBackgroundPackage());
			}
		});
		assertEquals("已结束1个应用，释放内存1.95MB", message.getText().toString());
		assertTrue(ShadowProcess.wasKilled(51));
		assertFalse(ShadowProcess.wasKilled(52));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, boost.findViewById(R.id.jiasu_toast).getVisibility());
		assertTrue(boost.isFinishing());
	}

	private int row(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (backup.getPath().equals(((APP_bean) list.getAdapter().getItem(i)).getNamePAK())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void recycleBinReinstallsAndDeletesABackup() throws Exception {
		write(backup, 1024);
		final Dustbin_Activity bin = Robolectric.setupActivity(Dustbin_Activity.class);
		final ListView list = (ListView) bin.findViewById(R.id.dustbin_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return row(list) >= 0;
			}
		});
		list.performItemClick(null, row(list), row(list));
		bin.findViewById(R.id.recovery_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(bin).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(bin).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(backup.getPath(), install.getData().getPath());
		// the bin is read again, nothing ticked
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "false".equals(((APP_bean) list.getAdapter().getItem(row(list))).getIfSelect());
			}
		});

		list.performItemClick(null, row(list), row(list));
		bin.findViewById(R.id.completely_remove_button).performClick();
		assertFalse(backup.exists());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return row(list) < 0;
			}
		});
	}
}
