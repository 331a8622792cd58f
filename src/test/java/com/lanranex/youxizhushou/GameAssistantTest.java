package com.lanranex.youxizhushou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.database.ClassifyDataHelper;
import com.lanranex.youxizhushou.download.StorageUtils;
import com.lanranex.youxizhushou.view.TuPianActivity;
import com.lanranex.youxizhushou.view.XiangQingActivity;
import com.lanranex.youxizhushou.view.fragment.JingRiTuiJiangFragment;
import com.lanranex.youxizhushou.view.fragment.YouXiFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameAssistantTest {
	private Application app;
	private Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	@Before
	public void setUp() throws Exception {
		standin.StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// the helper of an earlier test's database
		OpenHelperManager.setHelper(null);
		// and its downloads (FILE_ROOT keeps the first test's storage)
		File[] downloads = new File(StorageUtils.FILE_ROOT).listFiles();
		for (int i = 0; downloads != null && i < downloads.length; i++) {
			downloads[i].delete();
		}
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	/** Runs the services the app started, as the system does: one instance each. */
	@SuppressWarnings("unchecked")
	private void runServices() throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// a service gets its own copy of the intent's extras
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			intent = Intent.CREATOR.createFromParcel(parcel);
			intent.setExtrasClassLoader(Resolve.class.getClassLoader());
			parcel.recycle();
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, 1);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The home's tools button: the list of today's picks once it has loaded. */
	private ListView openList() throws Exception {
		Intent open = new Intent("com.lanranex.youxizhushou.QuYuMainActivity");
		assertEquals(QuYuMainActivity.class.getName(),
				app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		QuYuMainActivity main = Robolectric.buildActivity(QuYuMainActivity.class, open).setup().get();
		final ListView list = (ListView) page(main, JingRiTuiJiangFragment.class).findViewById(R.id.youxi_listId);
		waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	private View page(QuYuMainActivity main, Class<? extends Fragment> kind) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(kind);
	}

	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the row's button and runs the services the click started. */
	private void press(ListView list, int position) throws Exception {
		row(list, position).findViewById(R.id.downly).performClick();
		runServices();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Resolve game(ListView list, int position) {
		return (Resolve) list.getAdapter().getItem(position);
	}

	private XiangQingActivity openDetails(ListView list, int position) throws Exception {
		list.performItemClick(row(list, position), position, position);
		Intent details = shadowOf(app).getNextStartedActivity();
		final XiangQingActivity activity = Robolectric.buildActivity(XiangQingActivity.class, details).setup().get();
		waitFor(() -> activity.findViewById(R.id.youxi_xianshi_LinId).getVisibility() == View.VISIBLE);
		return activity;
	}

	private List<Resolve> stored() throws Exception {
		return OpenHelperManager.getHelper(app, ClassifyDataHelper.class).getDao(Resolve.class).queryForAll();
	}

	@Test
	public void listsFillFromTheServer() throws Exception {
		ListView today = openList();
		assertEquals("星际跑酷", text(row(today, 1), R.id.zhuati_xizai_adap_nameId));
		assertEquals("0.02", text(row(today, 1), R.id.zhuati_xizai_adap_sizeId));
		assertEquals("下载", text(row(today, 2), R.id.zhuati_xizai_adap_btnId));
		final ViewPager banner = (ViewPager) ((View) today.getParent()).findViewById(R.id.mYou_frag_viePa_id);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);

		QuYuMainActivity main = (QuYuMainActivity) today.getContext();
		final ListView topics = (ListView) page(main, YouXiFragment.class).findViewById(R.id.youxi_listId);
		waitFor(() -> topics.getAdapter().getCount() == 2);
		assertEquals("三国塔防", text(row(topics, 1), R.id.zhuati_xizai_adap_nameId));

		today.performItemClick(today, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		today.performItemClick(row(today, 2), 2, 2);
		Resolve picked = shadowOf(app).getNextStartedActivity().getParcelableExtra("resolve");
		assertEquals("15", picked.Pid);
	}

	@Test
	public void detailsShowAGame() throws Exception {
		XiangQingActivity details = openDetails(openList(), 1);
		View screen = details.getWindow().getDecorView();
		assertEquals("星际跑酷", text(screen, R.id.aci_frag_miao_nameId));
		assertEquals("文件大小：0.02", text(screen, R.id.aci_frag_miao_xiaciId));
		assertEquals("版本：1.2", text(screen, R.id.ban_beng));
		assertEquals("下载次数：1234", text(screen, R.id.xiazai_cishu));
		LinearLayout pictures = (LinearLayout) details.findViewById(R.id.youxi_tupian_id);
		assertEquals(2, pictures.getChildCount());

		pictures.getChildAt(1).performClick();
		Intent full = shadowOf(details).getNextStartedActivity();
		assertEquals("http://app.service.example/uploads/shot/12_1.png,http://app.service.example/uploads/shot/12_2.png,",
				full.getStringExtra("resolve"));
		TuPianActivity viewer = Robolectric.buildActivity(TuPianActivity.class, full).setup().get();
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void downloadRunsToCompletion() throws Exception {
		final ListView today = openList();
		runServices();
		press(today, 1);
		assertEquals(1, stored().size());
		waitFor(() -> game(today, 1).status == 1);

		File apk = new File(StorageUtils.FILE_ROOT + "/星际跑酷@#@1.2.apk");
		assertEquals(new File("stubs/host/standin/data/app.service.example/uploads/apk/12.apk").length(), apk.length());
		assertEquals("安装", text(row(today, 1), R.id.zhuati_xizai_adap_btnId));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("com.example.game.paoku", app.getSharedPreferences("progess", 0).getString("packagename", ""));
		assertTrue(stored().isEmpty());
	}

	@Test
	public void continueAfterPauseCompletesAndTheNotificationFollows() throws Exception {
		final ListView today = openList();
		runServices();
		press(today, 1);
		waitFor(() -> game(today, 1).status == 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews shown = shadowOf(nm).getNotification("12".hashCode()).contentView;
		assertEquals(R.layout.view_custom_sdk, shown.getLayoutId());
		View notice = shown.apply(app, null);
		assertEquals("星际跑酷", text(notice, R.id.tv_custom_title));
		assertTrue(text(notice, R.id.lvw_custom_description).endsWith("M/0.02M"));

		press(today, 1);
		waitFor(() -> game(today, 1).status == 3);
		runServices();
		assertEquals(0, shadowOf(nm).size());
		File part = new File(StorageUtils.FILE_ROOT + "/星际跑酷@#@1.2.apk.part");
		assertTrue(part.length() > 0);

		press(today, 1);
		waitFor(() -> game(today, 1).status == 1);
		assertArrayEquals(Files.readAllBytes(new File("stubs/host/standin/data/app.service.example/uploads/apk/12.apk").toPath()),
				Files.readAllBytes(new File(StorageUtils.FILE_ROOT + "/星际跑酷@#@1.2.apk").toPath()));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void detailsDownloadButtonShowsTheProgress() throws Exception {
		ListView today = openList();
		runServices();
		final XiangQingActivity details = openDetails(today, 1);
		final View screen = details.getWindow().getDecorView();
		details.findViewById(R.id.acti_youxi_xianqing_xizTextId).performClick();
		assertEquals("等待中", text(screen, R.id.acti_youxi_xianqing_xizTextId));
		runServices();
		waitFor(() -> screen.findViewById(R.id.acti_youxi_xianqing_linprogreId).getVisibility() == View.VISIBLE);
		assertTrue(text(screen, R.id.acti_youxi_xianqing_baipressId).matches("下载中[1-9]\\d*%"));
		assertTrue(((ProgressBar) screen.findViewById(R.id.acti_youxi_xianqing_progerssId)).getProgress() > 0);

		waitFor(() -> "安装".equals(text(screen, R.id.acti_youxi_xianqing_xizTextId)));
		assertEquals(View.GONE, screen.findViewById(R.id.acti_youxi_xianqing_linprogreId).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.acti_youxi_xianqing_xizTextId).getVisibility());
	}

	@Test
	public void pauseAndDeleteChangeTheRow() throws Exception {
		final ListView today = openList();
		runServices();
		press(today, 2);
		waitFor(() -> game(today, 2).status == 0);
		assertEquals("暂停", text(row(today, 2), R.id.zhuati_xizai_adap_btnId));
		press(today, 2);
		waitFor(() -> game(today, 2).status == 3);
		runServices();
		View paused = row(today, 2);
		assertEquals("继续", text(paused, R.id.zhuati_xizai_adap_btnId));
		String size = text(paused, R.id.zhuati_xizai_adap_sizeId);
		assertTrue(size.endsWith("/0.02") && !size.startsWith("0/"));
		assertEquals(3, stored().get(0).status);
		File part = new File(StorageUtils.FILE_ROOT + "/水果消消乐@#@2.0.apk.part");
		assertTrue(part.length() > 0);

		today.getOnItemLongClickListener().onItemLongClick(today, paused, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runServices();
		waitFor(() -> game(today, 2).status == 4);
		assertEquals("下载", text(row(today, 2), R.id.zhuati_xizai_adap_btnId));
		assertFalse(part.exists());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void installedAppShowsOpen() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game.paoku";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ListView today = openList();
		assertEquals("打开", text(row(today, 1), R.id.zhuati_xizai_adap_btnId));

		final XiangQingActivity details = openDetails(today, 2);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.xiaoxiao"));
		app.sendBroadcast(added);
		waitFor(() -> "打开".equals(text(details.getWindow().getDecorView(), R.id.acti_youxi_xianqing_xizTextId)));
	}
}
