package com.tencent.assistant.oem.superapp.activity;

import static com.tallania.uninstaller.CleanerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.MainActivity;
import com.tencent.assistant.download.DownloadProxy;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.JceProtocolCodec;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushReq;
import com.tencent.assistant.protocol.security.AuthStateManager;
import com.tencent.assistant.protocol.security.ProtocolCallback;
import com.tencent.assistant.protocol.security.ProtocolResult;
import com.tencent.assistant.protocol.security.ProtocolSecurityManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;
import com.tencent.assistant.utils.UniqueIdGenerator;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.SuperAppProtocolHandler;

/**
 * The app wall: the uninstaller home's tile initialises the SDK and opens the served page; the
 * page's jsb:// calls are made through the web view's client as the page makes them (a WebView runs
 * no script here), and the bridge's replies are the scripts it sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	private static final String PAGE = "http://appwall.superapp.oem/index.html?scene=0";
	private HomeActivity wall;
	private WebView web;
	private WebViewClient client;
	private int seqid;

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// each test starts the app afresh: no SDK state or Context of an earlier test stays
		ReflectionHelpers.setStaticField(GlobalManager.class, "mSelf", null);
		ReflectionHelpers.setStaticField(SDKInterfaceInner.class, "sInstance", null);
		SDKInterfaceInner.getInstance().setContext(app());
	}

	/** The tile, as the user taps it; returns the activity the SDK starts. */
	private Intent tapTile() throws Exception {
		Robolectric.setupActivity(MainActivity.class).findViewById(R.id.main_tools).performClick();
		return awaitStarted(HomeActivity.class.getName());
	}

	/** Waits for the app to start an activity of that class or action. */
	private Intent awaitStarted(final String name) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app()).peekNextStartedActivity();
				return next != null && (name.equals(next.getAction())
						|| next.getComponent() != null && name.equals(next.getComponent().getClassName()));
			}
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The wall open on its page, loaded as a WebView loads it (started, finished). */
	private void openWall() throws Exception {
		wall = Robolectric.buildActivity(HomeActivity.class, tapTile()).setup().get();
		web = wall.webContainer.getWebView();
		client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		client.onPageFinished(web, PAGE);
	}

	/** One call of the page, jsb://method/seqid/callback?args; returns the reply sent to the callback. */
	private JSONObject jsb(String method, JSONObject args) throws Exception {
		StringBuilder url = new StringBuilder("jsb://" + method + "/" + (++seqid) + "/on" + method + "?");
		for (Iterator<String> keys = args.keys(); keys.hasNext();) {
			String key = keys.next();
			url.append(key).append('=').append(URLEncoder.encode(args.getString(key), "UTF-8")).append('&');
		}
		assertTrue(client.shouldOverrideUrlLoading(web, url.toString()));
		String script = shadowOf(web).getLastEvaluatedJavascript();
		return script.contains("on" + method + "(") ? reply(script) : null;
	}

	/** The argument of the callback in a script of the bridge: javascript:if(!!window.f){f({...})}. */
	private static JSONObject reply(String script) throws Exception {
		return new JSONObject(script.substring(script.indexOf('(', script.indexOf('{')) + 1, script.lastIndexOf(")}")));
	}

	private static JSONObject data(JSONObject reply) throws Exception {
		assertEquals(reply.toString(), 0, reply.getInt("result"));
		return new JSONObject(reply.getString("data"));
	}

	/** The page's apps, from the file the page reads. */
	private static JSONObject app(int index) throws Exception {
		InputStream in = new URL("http://appwall.superapp.oem/apps.json").openStream();
		return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(index);
	}

	/** Runs the app (main looper one task at a time, its clock with real time) until the page hears that state. */
	private JSONObject awaitState(String app, String state, String... action) throws Exception {
		String last = null;
		for (int i = 0; i < 1500; i++) {
			String script = shadowOf(web).getLastEvaluatedJavascript();
			if (script != null && script != last && script.contains("stateCallback(")) {
				last = script;
				JSONObject change = data(reply(script));
				// a download change names its apkid, an install its package, as the page reads them
				if ((app.equals(change.optString("apkid")) || app.equals(change.optString("packageName")))
						&& state.equals(change.getString("appstate")) && (action.length == 0 || action[0].equals(change.optString("action")))) {
					return change;
				}
			}
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				Thread.sleep(10);
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			}
		}
		throw new AssertionError("the page never heard " + app + " " + state + "; last " + last);
	}

	/** The system's part of an install: the package appears with a launcher activity, and the broadcast goes out. */
	private void systemInstalls(String packageName, int versionCode, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = new File(app().getCacheDir(), packageName + ".apk").getPath();
		shadowOf(app().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	@Test
	public void tileInitialisesTheSdkAndOpensTheServedPage() throws Exception {
		Intent intent = tapTile();
		assertEquals(PAGE, intent.getStringExtra("extra_url"));
		// the protocol's auth round trip left a valid certificate for the next requests
		assertTrue(AuthStateManager.getInstance().isCertificateValid());
		wall = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		web = wall.webContainer.getWebView();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// the page is loaded: the bridge tells it that it is ready (its host is the one the server named)
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		String script = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(script, script.contains("readyCallback("));
		assertEquals("true", reply(script).getString("data"));
	}

	@Test
	public void aRequestAnswered1019IsSentAgainAndFinishesOnceWithTheNewAnswer() throws Exception {
		SuperAppProtocolHandler.retOnce.put(4, -1019);
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		// held until the tile's initialisation makes the certificate valid, then sent
		ProtocolSecurityManager.getInstance().sendRequest(UniqueIdGenerator.nextId(), Arrays.<JceStruct>asList(new GetPushReq()),
				new ProtocolCallback() {
					public void onProtocoRequestFinish(int seqId, int errorCode, List<ProtocolResult> results) {
						codes.add(errorCode);
					}
				}, JceProtocolCodec.getInstance());
		tapTile();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !codes.isEmpty();
			}
		});
		assertEquals(Arrays.asList(0), codes);
	}

	@Test
	public void bridgeDownloadRunsToCompletionInstallsAndOpens() throws Exception {
		openWall();
		JSONObject weather = app(0);
		assertEquals("com.superapp.demo.weather", data(jsb("startDownload", weather)).getString("packageName"));
		awaitState("1001", "DOWNLOADING");
		// progress reaches the page as the APK comes in
		assertTrue(awaitState("1001", "DOWNLOADING", "1003").getInt("down_percent") > 0);
		awaitState("1001", "COMPLETE");
		String apk = DownloadProxy.getInstance().getDownloadInfo("1001").getAbsoluteFilePath();
		assertEquals(20240, new File(apk).length());
		// the SDK hands a finished download to the installer itself (its default), and again when the page asks
		assertEquals("file://" + apk, awaitStarted(Intent.ACTION_VIEW).getDataString());
		jsb("install", new JSONObject().put("apkid", "1001"));
		Intent install = awaitStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());

		systemInstalls("com.superapp.demo.weather", 3, false);
		awaitState("com.superapp.demo.weather", "INSTALLED");
		assertEquals(0, jsb("open", new JSONObject().put("packageName", "com.superapp.demo.weather")).getInt("result"));
		assertEquals(new ComponentName("com.superapp.demo.weather", "com.superapp.demo.weather.Main"),
				shadowOf(app()).getNextStartedActivity().getComponent());

		// the page hears of the uninstall too
		shadowOf(app().getPackageManager()).removePackage("com.superapp.demo.weather");
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.superapp.demo.weather")));
		awaitState("com.superapp.demo.weather", "UNINSTALLED");
	}

	@Test
	public void bridgePausesContinuesAndCancelsADownload() throws Exception {
		openWall();
		JSONObject torch = app(1);
		JSONObject apk = new JSONObject().put("apkid", "1002");
		JSONObject asked = new JSONObject().put("apkid", "1002").put("packageName", "com.superapp.demo.torch").put("versioncode", "7");
		jsb("startDownload", torch);
		awaitState("1002", "DOWNLOADING");
		assertEquals(0, jsb("pauseDownload", apk).getInt("result"));
		awaitState("1002", "PAUSED");
		assertEquals("PAUSED", data(jsb("queryDownload", asked)).getString("appstate"));
		assertEquals(1, data(jsb("getDownloadCount", new JSONObject())).getInt("count"));

		assertEquals(0, jsb("continueDownload", apk).getInt("result"));
		awaitState("1002", "DOWNLOADING");
		assertEquals("DOWNLOADING", data(jsb("queryDownload", asked)).getString("appstate"));

		assertEquals(0, jsb("cancelDownload", apk).getInt("result"));
		awaitState("1002", "INIT");
		assertEquals(-2, jsb("queryDownload", asked).getInt("code"));
		assertEquals(0, data(jsb("getDownloadCount", new JSONObject())).getInt("count"));
	}

	/** The download centre's rows: each group's title, then its rows' visible texts. */
	private static String rows(View centre) {
		ExpandableListView list = find(centre, ExpandableListView.class);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			rows.append(texts(adapter.getGroupView(g, true, null, list))).append('\n');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				rows.append("  ").append(texts(adapter.getChildView(g, c, false, null, list))).append('\n');
			}
		}
		return rows.toString();
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void downloadCentreListsTheDownload() throws Exception {
		openWall();
		jsb("startDownload", app(0));
		awaitState("1001", "DOWNLOADING");
		jsb("openDownloadCenter", new JSONObject());
		Intent intent = awaitStarted(ContentActivity.class.getName());
		assertEquals(0, intent.getIntExtra("content_type", -1));
		ContentActivity centre = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		View content = centre.findViewById(android.R.id.content);
		assertTrue(texts(content).contains("返回|下载管理|"));
		assertTrue(rows(content), rows(content).matches("(?s).*下载中\\(\\d+\\)\\|\n[^\n]*暂 停\\|[^\n]*天气\\|.*"));

		// the finished download moves to the other group, its button now installs
		awaitState("1001", "COMPLETE");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows(content), rows(content).matches("(?s).*已下载\\(\\d+\\)\\|\n[^\n]*安 装\\|删除\\|天气\\|.*"));
		// the back bar closes the centre
		View backBar = ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(2);
		find(backBar, ImageButton.class).performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void bridgeListsAndQueriesTheDevicesApps() throws Exception {
		systemInstalls("com.superapp.demo.weather", 3, false);
		systemInstalls("com.android.settings", 35, true);
		openWall();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ApkResourceManager.getInstance().getAppByPackageName("com.android.settings") != null;
			}
		});
		JSONArray asked = new JSONArray().put(new JSONObject().put("packageName", "com.superapp.demo.weather").put("versionCode", 3))
				.put(new JSONObject().put("packageName", "com.superapp.demo.notes").put("versionCode", 12));
		JSONObject states = data(jsb("queryAppState", new JSONObject().put("params", asked.toString())));
		assertEquals("INSTALLED", states.getJSONObject("com.superapp.demo.weather").getString("appState"));
		assertEquals("INIT", states.getJSONObject("com.superapp.demo.notes").getString("appState"));

		JSONObject infos = data(jsb("getAppInfo", new JSONObject().put("packageNames", "com.superapp.demo.weather, com.superapp.demo.notes")));
		assertEquals(3, infos.getJSONObject("com.superapp.demo.weather").getInt("verCode"));
		assertEquals(0, infos.getJSONObject("com.superapp.demo.notes").getInt("install"));

		// the user's apps (the app itself is one), without the system's
		JSONArray users = data(jsb("getUserAppList", new JSONObject())).getJSONArray("packageName");
		assertEquals(2, users.length());
		assertTrue(users.toString(), users.toString().contains("com.superapp.demo.weather"));
		JSONObject count = data(jsb("getAppCount", new JSONObject()));
		assertEquals(2, count.getInt("userCount"));
		assertEquals(1, count.getInt("systemCount"));
	}

	@Test
	public void bridgeToastsKeepsDataAndUsesTheClipboard() throws Exception {
		openWall();
		jsb("toast", new JSONObject().put("message", "开始下载天气"));
		assertEquals("开始下载天气", ShadowToast.getTextOfLatestToast());

		jsb("saveData", new JSONObject().put("key", "lastApp").put("value", "1001"));
		jsb("saveData", new JSONObject().put("key", "lastApp").put("value", "1002"));
		assertEquals("1002", data(jsb("getData", new JSONObject().put("key", "lastApp"))).getString("lastApp"));

		jsb("setClipboard", new JSONObject().put("content", "天气 http://appwall.superapp.oem/uploads/apk/weather.apk"));
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("天气 http://appwall.superapp.oem/uploads/apk/weather.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("天气 http://appwall.superapp.oem/uploads/apk/weather.apk", data(jsb("getClipboard", new JSONObject())).getString("content"));
	}

	@Test
	public void errorPageRetriesThePageAndTheBridgeFinishes() throws Exception {
		openWall();
		assertEquals(View.GONE, wall.errorPage.getVisibility());
		// the page could not load its list: it shows the error page, whose button loads the page again
		jsb("showErrorPage", new JSONObject().put("isVisible", "1").put("url", PAGE));
		assertEquals(View.VISIBLE, wall.errorPage.getVisibility());
		web.loadUrl("about:blank");
		find(wall.errorPage, Button.class).performClick();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, wall.errorPage.getVisibility());
		// a load error of the WebView itself shows it too
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
		assertEquals(View.VISIBLE, wall.errorPage.getVisibility());

		jsb("finish", new JSONObject());
		assertTrue(wall.isFinishing());
	}
}
