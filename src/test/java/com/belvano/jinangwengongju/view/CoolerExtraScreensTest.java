package com.belvano.jinangwengongju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belvano.jinangwengongju.MainActivity;
import com.belvano.jinangwengongjutwo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.ShadowProcessMemory;

@RunWith(RobolectricTestRunner.class)
public class CoolerExtraScreensTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private RunningServiceInfo service(String pkg, boolean system, int pid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app().getPackageManager()).installPackage(info);
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(pkg, pkg + ".Work");
		running.pid = pid;
		ShadowProcessMemory.PSS.put(pid, pid * 64);
		return running;
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void cpuScreenEndsTheTickedAppAndTellsTheHome() throws Exception {
		List<RunningServiceInfo> services = new ArrayList<RunningServiceInfo>();
		services.add(service("com.example.game", false, 21));
		services.add(service("com.example.chat", false, 22));
		services.add(service("com.android.phone", true, 23));
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(services);
		// with the system processes shown the list runs past the user rows
		app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("showsystem", true).commit();

		CpuJiangWenAct cpu = Robolectric.setupActivity(CpuJiangWenAct.class);
		ListView list = (ListView) cpu.findViewById(R.id.lv_app_manager);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("\u7cfb\u7edf\u8fdb\u7a0b 1\u4e2a", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		TextView system = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_app_name);
		assertEquals("com.android.phone", system.getText().toString());

		TextView chat = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_app_memory_size);
		assertEquals("\u5185\u5b58\u5360\u7528: 1.38MB", chat.getText().toString());

		shadowOf(list).performItemClick(1);
		cpu.findViewById(R.id.cpu_yijian_qing_li_textId).performClick();

		assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals("action_cool_mainactivity", sent.get(sent.size() - 1).getAction());
		assertEquals(MainActivity.class.getName(),
				shadowOf(cpu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cpu.isFinishing());
	}

	@Test
	public void deviceInfoShowsTheDevicesValues() {
		// StatFs blocks are 4 KB: 256 make a MB
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 8000, 256 * 3000, 256 * 2500);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256 * 16000, 256 * 9000, 256 * 8800);
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 700L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");

		SheBeiXinXiActivity info = Robolectric.setupActivity(SheBeiXinXiActivity.class);
		assertEquals(Build.MODEL, text(info, R.id.xinhao_textv));
		assertEquals(Build.VERSION.RELEASE, text(info, R.id.banben_textv));
		assertEquals("860000000000017", text(info, R.id.shebeichhao));
		assertTrue(text(info, R.id.neicun_textv), text(info, R.id.neicun_textv).matches("700M/[1-9]\\d*M"));
		assertEquals("2500M/8000M", text(info, R.id.jianshcun_textv));
		assertEquals("8800M/16000M", text(info, R.id.neizhi_cun));

		info.findViewById(R.id.xianQi_fanHui_textv_id).performClick();
		assertTrue(info.isFinishing());
	}

	private String text(SheBeiXinXiActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
