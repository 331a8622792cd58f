package com.tallania.uninstaller;

import static com.tallania.uninstaller.CleanerTest.await;
import static com.tallania.uninstaller.CleanerTest.labelled;
import static com.tallania.uninstaller.CleanerTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.InstallBean;
import com.velsaza.master.CoreService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The uninstaller's splash (opened by the boost's Back with NOTICE 1) and its home. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashTakesTheNoticeTheRootOfferUses() throws Exception {
		StandInServer.start();
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		final Introductory_page splash = Robolectric
				.buildActivity(Introductory_page.class, new Intent().putExtra("pager", 1)).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return InstallBean.getInstallBean().getResult() != null;
			}
		});
		JSONObject root = new JSONObject(InstallBean.getInstallBean().getResult()).getJSONObject("root_info");
		assertEquals("com.zhiqupk.root", root.getString("package_name"));
		assertEquals(InstallBean.getInstallBean().getResult(),
				app().getSharedPreferences("rootname", 0).getString("notice", null));

		// the uninstaller's system page offers the root tool the notice names: on opening, and in its header
		UninstallActivity uninstall = UninstallerTest.openUninstaller();
		ViewPager pager = (ViewPager) uninstall.findViewById(R.id.uninstall_viewpager);
		labelled(uninstall, R.string.uninstall_system).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://cdn.download.example/apps/root_tool.apk", shadowOf(app()).getNextStartedService().getStringExtra("url"));
		pager.getChildAt(1).findViewById(R.id.uninstall_system_root_button).performClick();
		assertEquals("http://cdn.download.example/apps/root_tool.apk", shadowOf(app()).getNextStartedService().getStringExtra("url"));
	}

	@Test
	public void homeStartsItsServicesAndOpensTheScreens() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		assertEquals(TemperatureService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(CoreService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		home.findViewById(R.id.main_rubbishview).performClick();
		assertEquals("com.tallania.uninstaller.DustbinClearActivity", shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.main_uninstall).performClick();
		assertEquals("com.tallania.uninstaller.UninstallActivity", shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.main_set).performClick();
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.ourpop).performClick();
		assertEquals("com.tallania.uninstaller.OurActivity", shadowOf(home).getNextStartedActivity().getAction());
	}
}
