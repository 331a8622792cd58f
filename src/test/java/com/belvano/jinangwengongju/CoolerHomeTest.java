package com.belvano.jinangwengongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.Introductory_page;
import com.tallania.uninstaller.Jiasu;
import com.velsaza.master.AliveBroad;
import com.velsaza.master.CoreService;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoolerHomeTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Intent battery(int tenths, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		return intent;
	}

	@Test
	public void homeButtonsOpenTheModulesAndStartTheService() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		assertEquals(TemperatureService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());

		Constants.NOTICE = 1;
		home.findViewById(R.id.rubbish_id).performClick();
		assertEquals("com.tallania.uninstaller.DustbinClearActivity", shadowOf(home).getNextStartedActivity().getAction());
		assertEquals(0, Constants.NOTICE);
		home.findViewById(R.id.software_uninstall_id).performClick();
		assertEquals("com.tallania.uninstaller.UninstallActivity", shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.tools_normal_id).performClick();
		assertEquals("com.lanranex.youxizhushou.QuYuMainActivity", shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.cool_id).performClick();
		Intent cool = shadowOf(home).getNextStartedActivity();
		assertEquals(JiangWenDonHuaiAct.class.getName(), cool.getComponent().getClassName());
		assertEquals(0, cool.getIntExtra("notice", -1));

		home.findViewById(R.id.ba_Set_up_the_bao).performClick();
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_principle_of_id).performClick();
		assertEquals("com.tallania.uninstaller.Pop_wenti", shadowOf(home).getNextStartedActivity().getAction());
	}

	/** The angle the home's pointer swings to. */
	private float pointer(MainActivity home) {
		Animation swing = home.findViewById(R.id.pointer_id).getAnimation();
		assertEquals(-115f, (float) ReflectionHelpers.getField(swing, "mFromDegrees"), 0f);
		return ReflectionHelpers.getField(swing, "mToDegrees");
	}

	@Test
	public void batteryBroadcastSetsTheTextAndMovesThePointer() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		TextView content = (TextView) home.findViewById(R.id.context_id);
		app().sendBroadcast(battery(410, BatteryManager.BATTERY_STATUS_CHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals("\u5145\u7535\u53d1\u70ed", content.getText().toString());
		assertEquals(44f, pointer(home), 0f);
		app().sendBroadcast(battery(255, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals("\u53ef\u4ee5\u53bb\u7ed9\u624b\u673a\u964d\u6e29\u5566", content.getText().toString());
		assertEquals(-20f, pointer(home), 0f);
	}

	@Test
	public void bootAndUnlockStartTheService() {
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT }) {
			app().sendBroadcast(new Intent(action));
			ShadowLooper.idleMainLooper();
			List<String> started = new ArrayList<String>();
			for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
				started.add(service.getComponent().getClassName());
			}
			assertTrue(action, started.contains(TemperatureService.class.getName()));
		}
	}

	@Test
	public void coolingEndsUserAppsAndTheHomeReacts() {
		PackageInfo user = new PackageInfo();
		user.packageName = "com.example.game";
		user.applicationInfo = new ApplicationInfo();
		user.applicationInfo.packageName = user.packageName;
		PackageInfo system = new PackageInfo();
		system.packageName = "com.android.phone";
		system.applicationInfo = new ApplicationInfo();
		system.applicationInfo.packageName = system.packageName;
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app().getPackageManager()).installPackage(user);
		shadowOf(app().getPackageManager()).installPackage(system);
		RunningAppProcessInfo p1 = new RunningAppProcessInfo(user.packageName, 11, new String[] { user.packageName });
		RunningAppProcessInfo p2 = new RunningAppProcessInfo(system.packageName, 12, new String[] { system.packageName });
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(p1, p2));

		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		Intent start = new Intent(app(), JiangWenDonHuaiAct.class).putExtra("notice", 1);
		ActivityController<JiangWenDonHuaiAct> cooling = Robolectric.buildActivity(JiangWenDonHuaiAct.class, start).setup();
		assertEquals(1, Constants.NOTICE);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		assertEquals(user.packageName, shadowOf(am).getBackgroundPackage());
		TextView text = (TextView) cooling.get().findViewById(R.id.zhenzai_caomiao_shou_jiId);
		assertEquals(app().getString(R.string.Cooling_system, 1), text.getText().toString());
		TextView content = (TextView) home.findViewById(R.id.context_id);
		assertEquals("\u6e29\u5ea6\u5df2\u7ecf\u6062\u590d\u6b63\u5e38", content.getText().toString());

		// then the boost screen; opened from the notification, its Back leads to the uninstaller's splash
		Intent boost = shadowOf(cooling.get()).getNextStartedActivity();
		assertEquals(Jiasu.class.getName(), boost.getComponent().getClassName());
		assertTrue(cooling.get().isFinishing());
		Jiasu jiasu = Robolectric.buildActivity(Jiasu.class, boost).setup().get();
		jiasu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent splash = shadowOf(jiasu).getNextStartedActivity();
		assertEquals(Introductory_page.class.getName(), splash.getComponent().getClassName());
		assertEquals(1, splash.getIntExtra("pager", 0));
		assertEquals(0, Constants.NOTICE);
	}

	@Test
	public void serviceNotifiesOnceADayForAHotDischargingBattery() {
		Robolectric.setupService(TemperatureService.class);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		app().sendStickyBroadcast(battery(250, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());
		app().sendStickyBroadcast(battery(420, BatteryManager.BATTERY_STATUS_CHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());

		app().sendStickyBroadcast(battery(420, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(nm).size());
		Intent tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(1, tap.getIntExtra("notice", 0));

		nm.cancelAll();
		app().sendStickyBroadcast(battery(430, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aliveBroadTogglesCoreService() {
		AliveBroad alive = new AliveBroad();
		alive.onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(CoreService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStoppedService());

		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app(), CoreService.class);
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		alive.onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(shadowOf(app()).getNextStoppedService());
	}
}
