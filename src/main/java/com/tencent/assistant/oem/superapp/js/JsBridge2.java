/*
 * Bridges a WebView page and the app. Page requests arrive as Uri calls whose query parameters
 * drive downloads, installs, app opens, task checks, the clipboard, key-value storage and device
 * queries. Each reply goes back through sendSuccess or sendErrorCode into a named JavaScript
 * callback, wrapped in a JSON envelope with result, data or code, method and seqid, and is dropped
 * when no callback name was given. The constructor subscribes to global UI events, so download,
 * install and task-reward changes are pushed to the page unasked as stateCallback or taskCallback
 * calls. Every script runs through callJavascript, which moves to the main thread, and then
 * runJavascript, which builds either a guarded callback call or a DOM event.
 */
package com.tencent.assistant.oem.superapp.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.db.table.WebDataTable;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.download.DownloadStatusManager.DownloadStatus;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.install.InstallManager;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.manager.OpenType;
import com.tencent.assistant.model.AppStatusInfo;
import com.tencent.assistant.model.CommonOpenItem;
import com.tencent.assistant.model.OpenTypeItem;
import com.tencent.assistant.model.TaskInfo;
import com.tencent.assistant.model.TaskOpenItem;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.net.NetworkStatus;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.oem.superapp.activity.HomeActivity;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SDKInfo;
import com.tencent.assistant.statistics.StatContext;
import com.tencent.assistant.statistics.StatReporter;
import com.tencent.assistant.statistics.StatTags;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JavaScript与android软件直接的桥接，用以方便JavaScript调用android内的代码
 * 
 */
public final class JsBridge2 implements UiEventListener {
	/**
	 * Tag passed with every diagnostic message in this class, from static and instance methods
	 * alike.
	 */
	private static final String TAG = JsBridge.class.getSimpleName();
	/**
	 * The Activity given to the constructor, held strongly; used for toasts and clipboard service
	 * lookups.
	 */
	private Context context;
	/**
	 * Target of every script call; when null, runJavascript still builds the script but runs
	 * nothing.
	 */
	private WebView webView;
	/**
	 * Weak so the bridge does not keep a finished Activity alive; finishActivity does nothing once
	 * it has been cleared.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Host that shows or hides the error page through onLoadResult; also held weakly.
	 */
	private WeakReference<BridgeHost> errorPageRef;
	/**
	 * Last non-empty URL passed to setPageUrl; empty URLs never overwrite it.
	 */
	private String pageUrl;
	/**
	 * Set from the page through setInterceptBtnBack and read through isInterceptBtnBack, possibly
	 * on different threads, hence atomic. Starts false, so Back is not intercepted until a page
	 * asks for it.
	 */
	private AtomicBoolean interceptBackButton = new AtomicBoolean(false);

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            要使用该对象的Activity
	 */
	public JsBridge2(Activity activity, BridgeHost host, WebView webview) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
		// The Activity doubles as the context for toasts and clipboard service lookups.
		context = activity;
		activityRef = new WeakReference<Activity>(activity);
		errorPageRef = new WeakReference<BridgeHost>(host);
		// Registers this bridge for the event codes that handleUIEvent switches on; every
		// unrequested push to the page starts from these subscriptions.
		GlobalManager.self().getEventController().addUIEventListener(1008, this);
		GlobalManager.self().getEventController().addUIEventListener(1002, this);
		GlobalManager.self().getEventController().addUIEventListener(1003, this);
		GlobalManager.self().getEventController().addUIEventListener(1005, this);
		GlobalManager.self().getEventController().addUIEventListener(1007, this);
		GlobalManager.self().getEventController().addUIEventListener(1008, this);
		GlobalManager.self().getEventController().addUIEventListener(1010, this);
		GlobalManager.self().getEventController().addUIEventListener(1009, this);
		GlobalManager.self().getEventController().addUIEventListener(1012, this);
		GlobalManager.self().getEventController().addUIEventListener(1033, this);
		GlobalManager.self().getEventController().addUIEventListener(1013, this);
		GlobalManager.self().getEventController().addUIEventListener(1035, this);
		GlobalManager.self().getEventController().addUIEventListener(1029, this);
		GlobalManager.self().getEventController().addUIEventListener(1036, this);

		this.webView = webview;

		// Removes the searchBoxJavaBridge_ interface by reflection, so the code compiles and runs
		// even on platforms without removeJavascriptInterface. There getMethod throws, and the
		// empty catch ignores it.
		if (this.webView != null) {
			try {
				Class clazz = this.webView.getClass();
				Method removeJavascriptInterface = clazz.getMethod(
						"removeJavascriptInterface", new Class[] { String.class });
				if (null != removeJavascriptInterface) {
					removeJavascriptInterface.invoke(this.webView, new Object[] {"searchBoxJavaBridge_"});
				}
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public final void handleUIEvent(Message msg) {
		// The type of msg.obj depends on the code (DownloadInfo, LocalAppInfo, AppStatusInfo or a
		// String pair), so each case casts to its own type.
		switch (msg.what) {
		/** 回调APP信息状态变更, 包含下载相关信息, 不回调预下载任务 */
		case 1002:
		case 1003:
		case 1005:
		case 1007:
		case 1008:
			// These codes go through onReceiveDownloadAppsChanged, which drops tasks of
			// downloadType 3; the next group reports every task.
			onReceiveDownloadAppsChanged((DownloadInfo) msg.obj, msg.what);
			break;

		/** 回调APP信息状态变更, 包含下载相关信息 */
		case 1009:
		case 1010:
		case 1033:
		case 1035:
			// Reported directly, so tasks of downloadType 3 are included here.
			notifyDownloadStateChanged((DownloadInfo) msg.obj, msg.what);
			break;

		/** 回调应用安装或卸载状态变更 */
		case 1012:
		case 1013:
			// onReceiveLocalAppsChanged maps 1013 to UNINSTALLED and anything else to INSTALLED.
			onReceiveLocalAppsChanged((LocalAppInfo) msg.obj, msg.what);
			break;

		case 1029:
			// 任务完成，回调任务奖励信息
			if (((AppStatusInfo) msg.obj).isEnabled == true) {
				// AppStatusInfo fields are reused as carriers: endTime holds the app id, startTime
				// the task id, retryCount the task group, statusCode the result, priority the
				// reward and label the money unit. Events with isEnabled false send nothing.
				final long appId = ((AppStatusInfo) msg.obj).endTime;
				final long topicId = ((AppStatusInfo) msg.obj).startTime;
				final int detailWhere = ((AppStatusInfo) msg.obj).retryCount;
				final int resultCode = ((AppStatusInfo) msg.obj).statusCode;
				int iReward = ((AppStatusInfo) msg.obj).priority;
				String strReward = ((AppStatusInfo) msg.obj).label;
				d.c(
								TAG,
								">>onSendRewardSuccess 任务完成appId = "
										+ appId
										+ " taskId = "
										+ topicId
										+ " taskGroup = "
										+ detailWhere
										+ " resultCode = " + resultCode);
				// The reply goes to the fixed taskCallback with seqid 0 and no method. taskId is
				// sent as a string, while appId stays numeric.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("appId", appId);
					jsonObject.put("taskId", String.valueOf(topicId));
					jsonObject.put("taskGroup", detailWhere);
					jsonObject.put("resultCode", resultCode);
					jsonObject.put("reward", iReward);
					jsonObject.put("moneyUnit", strReward);
					sendSuccess("taskCallback", 0, null,
							jsonObject.toString());
				} catch (JSONException e) {
					// Only a JSON failure here produces error -3 on the same callback.
					sendErrorCode("taskCallback", 0, null, -3);
				}
			}
			break;
		case 1036:
			// Pair built by dispatchJsEvent: index 0 is the event name and index 1 its data. It is
			// delivered as a DOM event, not as a callback call.
			String[] strings = (String[])msg.obj;
			callJavascript(strings[0], strings[1], INVOCATION_EVENT);
			break;
		default:
			break;
		}
	}

	/**
	 * 收到下载列表里面的应用状态改变后进行的回调，预下载任务不回调
	 * 
	 * @param data
	 *            当前回调的APP所关联的下载实体
	 * @param methodCode
	 */
	private void onReceiveDownloadAppsChanged(DownloadInfo data, int methodCode) {
		// Drops null data and tasks whose downloadType is 3, then forwards with the same event
		// code.
		if (data != null && data.downloadType != 3) {
			notifyDownloadStateChanged(data, methodCode);
		}
	}

	/**
	 * 在下载状态改变的时候，通知java script
	 * 
	 * @param data
	 *            当前回调的APP所关联的下载实体
	 * @param methodCode
	 */
	private void notifyDownloadStateChanged(DownloadInfo data, int methodCode) {
		if (data != null) {
			// The task's current state becomes appstate, and methodCode travels as action so the
			// page can tell which event fired.
			DownloadState result = data.downloadState;
			sendSuccess(JS_CALL_BACK_FUNCTION_STATECALLBACK, 0, null,
					buildDownloadJson(data, methodCode, result));
		}
	}

	/**
	 * 收到本地应用安装状态改变之后进行的回调
	 * 
	 * @param data
	 * @param methodCode
	 */
	private void onReceiveLocalAppsChanged(LocalAppInfo data, int methodCode) {
		// Any code other than 1013 counts as an install. A null app sends nothing.
		DownloadState result = DownloadState.INSTALLED;
		
		if (methodCode == 1013) {
			result = DownloadState.UNINSTALLED;
		}

		if (data != null) {
			sendSuccess(JS_CALL_BACK_FUNCTION_STATECALLBACK, 0, null, buildLocalAppJson(data, methodCode, result));
		}
	}

	/**
	 * 构造包含APP信息的Json字符串, 包含下载相关信息
	 * 
	 * @param data
	 *            需要包含信息的App数据
	 * @return
	 */
	private static String buildDownloadJson(DownloadInfo data, int methodCode,
			DownloadState result) {
		// down_percent is added only while DOWNLOADING, and speed falls back to 0 while the task
		// has no response. A JSON error is printed and the partly filled object is still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apkid", data.apkId);
			// The DownloadState enum is stored as an object, so its string form ends up in the
			// JSON text.
			jsonObject.put("appstate", result);
			jsonObject.put("packageName", data.packageName);
			jsonObject.put("versionCode", data.versionCode);
			jsonObject
					.put("speed", data.response!= null? data.response.speed:0);
			if (result == DownloadState.DOWNLOADING) {
				jsonObject.put("down_percent", data.downloadProgress);
			}
			jsonObject.put("action", methodCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private static String buildLocalAppJson(LocalAppInfo data, int methodCode,
			DownloadState result) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appstate", result);
			jsonObject.put("packageName", data.packageName);
			jsonObject.put("versionCode", data.versionCode);

			jsonObject.put("action", methodCode);

			// Only installs (1012) carry hasDownloadRecord: 1 when the download list holds a task
			// with the same package and version, otherwise 0.
			if (methodCode == 1012) {
				jsonObject.put("hasDownloadRecord", DownloadProxy.getInstance()
						.findTask(data.packageName, data.versionCode) == null ? 0
						: 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 供Webkit调用，记录载入的页面地址，页面被允许时通知Java Script页面已就绪
	 * 
	 * @param url
	 *            载入的页面的地址
	 */
	public final void setPageUrl(String url) {
		// A null or empty URL returns at once and keeps the previous pageUrl.
		if (!TextUtils.isEmpty(url)) {
			pageUrl = url;
		} else {
			return;
		}

		// readyCallback, with seqid 1 and data true, goes out only for pages that UrlFilter
		// allows; notifyPageReady skips this filter.
		if (UrlFilter.getInstance().isAllowed(pageUrl)) {
			sendSuccess(JS_CALL_BACK_FUNCTION_READYCALLBACL, 1, null, "true");
		}
	}

	/**
	 * 通知Java Script页面已就绪
	 */
	public final void notifyPageReady() {
		sendSuccess(JS_CALL_BACK_FUNCTION_READYCALLBACL, 1, null, "true");
	}

	/***************************************
	 * java script可以直接调用的接口
	 * 
	 ***************************************/

	private final static String JS_CALL_BACK_FUNCTION_STATECALLBACK = "stateCallback";
	private final static String JS_CALL_BACK_FUNCTION_READYCALLBACL = "readyCallback";
	private final static String JS_CALL_BACK_FUNCTION_ACTIVITYSTATECALLBACK = "activityStateCallback";

	/**
	 * 上报统计信息
	 * 
	 * @param url
	 *            参数存放的url，包含type、msg、reportType
	 */
	public static void reportStat(Uri url) {
		// A missing or unparsable type or reportType falls back to 0. Type 0 is therefore valid,
		// and reportType 0 selects the delayed queue while any other value reports at once. A
		// negative type or an empty msg drops the report silently, since this static call has no
		// callback.
		int type = MidUtils.parseInt(url.getQueryParameter("type"), 0);
		String msg = url.getQueryParameter("msg");
		int reportType = MidUtils.parseInt(url.getQueryParameter("reportType"), 0);
		if (type >= 0 && !TextUtils.isEmpty(msg)) {
			if (reportType == 0) {
				StatReporter.getInstance().queueDelayedReport(type, msg);
			} else {
				StatReporter.getInstance().reportImmediately(type, msg);
			}
		}
	}

	/**
	 * Activity生命周期
	 */
	public final void notifyActivityResume() {
		// Lifecycle notices go to activityStateCallback with seqid 0. The data is the plain string
		// onResume, onPause or onBtnBack.
		sendSuccess(JS_CALL_BACK_FUNCTION_ACTIVITYSTATECALLBACK, 0, null, "onResume");
	}

	public final void notifyActivityPause() {
		sendSuccess(JS_CALL_BACK_FUNCTION_ACTIVITYSTATECALLBACK, 0, null, "onPause");
	}

	public final void notifyBackPressed() {
		sendSuccess(JS_CALL_BACK_FUNCTION_ACTIVITYSTATECALLBACK, 0, null, "onBtnBack");
	}

	/**
	 * 开始下载应用或者游戏
	 * 
	 * @param url
	 *            参数存放的url eg: url = "tmast://startDownload?packageName=??"
	 */
	public final void startDownload(Uri url, int methodCode, String actionType,
			String functionCode) {
		d.b("Brevik", "JsBridge>>startDownload has be called");
		long appId = 0;
		long apkId = 0;
		int downloadType = 0;
		final String appIdStr = "appid";
		final String apkIdStr = "apkid";
		appId = MidUtils.parseLong(url.getQueryParameter(appIdStr));
		apkId = MidUtils.parseLong(url.getQueryParameter(apkIdStr));

		String packageName = url.getQueryParameter("packageName");
		int versionCode = MidUtils.parseInt(
				url.getQueryParameter("versionCode"), 0);
		String versionName = url.getQueryParameter("versionName");
		String downloadUrls = url.getQueryParameter("downloadUrls");
		String oplist = url.getQueryParameter("oplist");

		String channelId = url.getQueryParameter("channelId");
		String scene = url.getQueryParameter("scene");
		String sourceScene = url.getQueryParameter("sourceScene");
		String recommendId = url.getQueryParameter("recommendId");
		String slot = url.getQueryParameter("slot");
		int source = MidUtils.parseInt(
				url.getQueryParameter("source"), 0);
		String appendStatData = url.getQueryParameter("appendStatData");
		String appName = url.getQueryParameter("name");
		String iconUrl = url.getQueryParameter("iconUrl");
		long fileSize = MidUtils.parseLong(url.getQueryParameter("fileSize"));
		
		downloadType = MidUtils.parseInt(url.getQueryParameter("downloadType"), 0);

		int openType = MidUtils.parseInt(url.getQueryParameter("openType"), 0);

		//刷新任务的字段
		int taskType = MidUtils.parseInt(url.getQueryParameter("taskType"), 0);
		long taskId = MidUtils.parseLong(url.getQueryParameter("taskId"));
		int taskGroup = MidUtils.parseInt(url.getQueryParameter("taskGroup"), 0);
		int taskIndex = MidUtils.parseInt(url.getQueryParameter("taskIndex"), 0);
		int reward = MidUtils.parseInt(url.getQueryParameter("totalReward"), 0);
		String moneyUnit = url.getQueryParameter("moneyUnit");
		long setPlayTime = MidUtils.parseLong(url.getQueryParameter("setPlayTime"));
		// apkid must be nonzero and downloadUrls non-empty; otherwise the page gets error -4 and
		// no task is created. All other parameters are optional.
		if (apkId == 0
				|| TextUtils.isEmpty(downloadUrls)
			) {
			d.b("Brevik", "JsBridge>>startDownload apkId == 0 || TextUtils.isEmpty(downloadUrls) failed");
			sendErrorCode(functionCode, methodCode, actionType, -4);
			return;
		}
		DownloadInfo task = new DownloadInfo();
		task.name = appName;
		task.appId = appId;
		task.apkId = apkId;
		task.fileSize = fileSize;
		task.packageName = packageName;
		task.iconUrl = iconUrl;
		task.versionCode = versionCode;
		task.versionName = versionName;
		// A missing or zero downloadType defaults to 2, so the page creates a type 3 task only by
		// asking for it explicitly.
		if (downloadType == 0) {
			downloadType = 2;
		}
		task.downloadType = downloadType;
		// A null oplist keeps whatever value a new DownloadInfo already has.
		if (oplist != null) {
			task.oplist = oplist;
		}
		d.c(TAG, ">>startDownload oplist = " + oplist + " openType = " + openType);
		// task.statInfo is filled in place. The local name context hides the Context field for the
		// rest of this method.
		StatContext context = task.statInfo;
		context.scene = scene;
		context.slot = slot;
		context.sourceScene = sourceScene;
		context.channelId = channelId;
		context.recommendId = recommendId;
		context.appendStatData = appendStatData;
		context.source = source;
		task.apkUrlList = new ArrayList<String>();
		task.openType = openType;
		// The TaskInfo bundles the reward-task parameters read above, and is attached only when
		// needMonitor() returns true.
		if (task.needMonitor()) {
			task.taskModel = new TaskInfo(packageName, versionCode, taskType, taskId, appId, taskGroup, taskIndex, reward, moneyUnit, setPlayTime);							
		}
		// downloadUrls must be a JSON array of strings; for example ["u1","u2"] gives two entries
		// in apkUrlList. A parse failure reports -3 before anything is queued, because
		// startDownload runs only after the loop finishes.
		try {
			JSONArray jsonArray = new JSONArray(downloadUrls);
			for (int i = 0; i < jsonArray.length(); i++) {
				task.apkUrlList.add((String) jsonArray.get(i));
			}
			DownloadProxy.getInstance().startDownload(task);
			d.c(TAG, "startdownload killback " + " killHiddenProcess");
			// killHiddenProcess is looked up by reflection with no parameters. Its result and any
			// reflection failure are ignored.
			invokeMonitorMethod("killHiddenProcess", null);
			// The success data echoes apkid, appid, packageName and versioncode from the request,
			// not values from the queued task.
			sendSuccess(
					functionCode,
					methodCode,
					actionType,
					buildAppJson(apkId, appId, packageName,
							versionCode));

		} catch (JSONException e) {
			d.b("Brevik", "JsBridge>>startDownload JsonException");
			sendErrorCode(functionCode, methodCode, actionType, -3);
		}

	}

	/**
	 * 更新下载任务的统计信息和任务信息，并继续下载
	 * eg: url = "tmast://updateDownload?apkid=?&channelId=?"
	 */
	public final void updateDownload(Uri url, int methodCode, String actionType, String functionCode) {
		String channelId = null;
		String appendSrcStatData = null;
		String appendSrcStatData2 = null;
		long apkId = 0;
		// Looks up an existing task by apkid and overwrites only the stat fields the page
		// supplied. openType is always overwritten (0 when absent), the task model is refreshed,
		// and the download resumes with the merged stat context.
		apkId = MidUtils.parseLong(url.getQueryParameter("apkid"));
		//更新下载信息
		channelId = url.getQueryParameter("channelId");
		appendSrcStatData = url.getQueryParameter("scene");
		appendSrcStatData2 = url.getQueryParameter("sourceScene");
		String recommendId = url.getQueryParameter("recommendId");
		String slot = url.getQueryParameter("slot");
		String appendStatData = url.getQueryParameter("appendStatData");
		
		int openType = MidUtils.parseInt(url.getQueryParameter("openType"), 0);
		//刷新任务的字段
		int taskType = MidUtils.parseInt(url.getQueryParameter("taskType"), 0);
		long taskId = MidUtils.parseLong(url.getQueryParameter("taskId"));
		int taskGroup = MidUtils.parseInt(url.getQueryParameter("taskGroup"), 0);
		int taskIndex = MidUtils.parseInt(url.getQueryParameter("taskIndex"), 0);
		int reward = MidUtils.parseInt(url.getQueryParameter("totalReward"), 0);
		String moneyUnit = url.getQueryParameter("moneyUnit");
		long setPlayTime = MidUtils.parseLong(url.getQueryParameter("setPlayTime"));
		
		if (apkId > 0) {
			
			DownloadInfo task = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId));
			if (task != null) {
				StatContext statContext = task.statInfo;
				final StatContext context = statContext;
				if (!TextUtils.isEmpty(appendSrcStatData)) {
					context.scene = appendSrcStatData;
				}
				if (!TextUtils.isEmpty(slot)) {
					context.slot = slot;
				}
				if (!TextUtils.isEmpty(appendSrcStatData2)) {
					context.sourceScene = appendSrcStatData2;
				}
				if (!TextUtils.isEmpty(channelId)) {
					context.channelId = channelId;
				}
				if (!TextUtils.isEmpty(recommendId)) {
					context.recommendId = recommendId;
				}
				if (!TextUtils.isEmpty(appendStatData)) {
					context.appendStatData = appendStatData;
				}
				
				//刷新任务
				task.openType = openType;
				if (task.needMonitor()) {
					task.taskModel = new TaskInfo(task.packageName, task.versionCode, taskType, taskId, task.appId, taskGroup, taskIndex, reward, moneyUnit, setPlayTime);							
				}	
				
				// Success needs continueDownload to return true. Every other path (apkid not
				// positive, unknown task, refused resume) falls through to error -2.
				if (DownloadProxy.getInstance().continueDownload(String.valueOf(apkId), context)) {
					sendSuccess(functionCode, methodCode, actionType, null);
					return;
				}
			} 
		} 
		
		sendErrorCode(functionCode, methodCode, actionType, -2);
	}
	/**
	 * 暂停下载应用或者游戏
	 * 
	 * @param url
	 *            参数存放的url 格式如：tmast://pauseDownload?apkid=??
	 */

	public final void pauseDownload(Uri url, int methodCode, String actionType, String functionCode) {
		d.c(TAG, ">>pauseDownload uri = " + url);
		String channelId = null;
		String appendSrcStatData = null;
		String appendSrcStatData2 = null;
		long apkId = 0;

		// Same stat merge as updateDownload, but no task fields change and pauseDownload receives
		// the merged context; a failed id, lookup or pause gives -2.
		apkId = MidUtils.parseLong(url.getQueryParameter("apkid"));

		if (apkId > 0) {
			d.c(TAG, ">>pauseDownload apkId > 0");
			channelId = url.getQueryParameter("channelId");
			appendSrcStatData = url.getQueryParameter("scene");
			appendSrcStatData2 = url.getQueryParameter("sourceScene");
			String recommendId = url.getQueryParameter("recommendId");
			String slot = url.getQueryParameter("slot");
			String appendStatData = url.getQueryParameter("appendStatData");
			
			DownloadInfo task = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId));
			if (task != null) {
				StatContext statContext = task.statInfo;
				final StatContext context = statContext;
				if (!TextUtils.isEmpty(appendSrcStatData)) {
					context.scene = appendSrcStatData;
				}
				if (!TextUtils.isEmpty(slot)) {
					context.slot = slot;
				}
				if (!TextUtils.isEmpty(appendSrcStatData2)) {
					context.sourceScene = appendSrcStatData2;
				}
				if (!TextUtils.isEmpty(channelId)) {
					context.channelId = channelId;
				}
				if (!TextUtils.isEmpty(recommendId)) {
					context.recommendId = recommendId;
				}
				if (!TextUtils.isEmpty(appendStatData)) {
					context.appendStatData = appendStatData;
				}
				if (DownloadProxy.getInstance().pauseDownload(String.valueOf(apkId), context)) {
					d.c(TAG, ">>pauseDownload success");
					sendSuccess(functionCode, methodCode, actionType, null);
					return;
				}
			} 
			
		} 
		sendErrorCode(functionCode, methodCode, actionType, -2);

	}

	public static void openContentActivity(Uri url)  {
		//打开内容页的时候记录打开来源
		StatTags.tagSuffix = url.getQueryParameter("scene");
		StatTags.tagPrefix = url.getQueryParameter("sourceScene");
		Context ctx = GlobalManager.self().getContext();
		Class contentActivityClass = null;
		try {
			// ContentActivity is loaded by name. If the class is absent, the stack trace is
			// printed and nothing opens.
			contentActivityClass = Class.forName("com.tencent.assistant.oem.superapp.activity.ContentActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		if (null != contentActivityClass) {

			Intent intent = new Intent(ctx, contentActivityClass);
			// Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (! (ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("content_type", 0);
			ctx.startActivity(intent);
			
		}
	
	}

	public final void getDownloadState(Uri url, int methodCode,
			String actionType, String functionCode) {
		String appIdStr = "appid";
		String apkIdStr = "apkid";
		long apkId = 0;

		// These strings serve both as query keys and reply keys, so the version must be sent as
		// versioncode in lower case to be read.
		String packageName = "packageName";
		String versionCode = "versioncode";
		String appstate = "appstate";
		String downState = "downpercent";

		try {

			long appId = MidUtils.parseLong(url.getQueryParameter(appIdStr));
			apkId = MidUtils.parseLong(url.getQueryParameter(apkIdStr));

			// 获取相关参数
			String packageNamestr = url.getQueryParameter(packageName);
			int versioncodestr = MidUtils.parseInt(url
					.getQueryParameter(versionCode), 0);

			DownloadInfo task = null;
			// Lookup order: by apkid first when it is positive, then by packageName plus version.
			// When neither finds a task, the page gets -2.
			if (apkId > 0) {
				task = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId));
			} 
			
			if (task == null) {
				task = DownloadProxy.getInstance().findTask(packageNamestr, versioncodestr);
			}

			if (task != null) {
				DownloadState state = task.downloadState;
				// A type 3 task that is still downloading is reported as INIT, while one already
				// COMPLETE, INSTALLING or INSTALLED keeps its real state.
				if (task.downloadType == 3
						&& task.downloadState != DownloadState.COMPLETE
						&& task.downloadState != DownloadState.INSTALLED
						&& task.downloadState != DownloadState.INSTALLING) {
					//预下载任务，设置应用唤起按钮状态为可以下载
					state = DownloadState.INIT;
				}

				JSONObject jsonObject = new JSONObject();
				// appid, apkid, packageName and versioncode are echoed from the request; only
				// appstate and downpercent come from the task.
				jsonObject.put(appIdStr, appId);
				jsonObject.put(apkIdStr, apkId);
				jsonObject.put(packageName, packageNamestr);
				jsonObject.put(versionCode, versioncodestr);
				jsonObject.put(appstate, state);
				jsonObject.put(downState, task.downloadProgress);
				
				sendSuccess(
						functionCode,
						methodCode,
						actionType,
						jsonObject.toString());
			} else {
				sendErrorCode(functionCode, methodCode, actionType, -2);
			}
		} catch (Exception e) {
			// Any exception, not only JSON ones, is reported as -3.
			sendErrorCode(functionCode, methodCode, actionType, -3);
		}
	}

	/**
	 * 更新下载任务的统计信息，并对该任务调用cancelDownload
	 * 
	 * @param url
	 *            URL参数结构 format:tmast://cancelDownload?apkid= ???
	 */
	public final void cancelDownload(Uri url, int methodCode,
			String actionType, String functionCode) {
		String channelId = null;
		String appendSrcStatData = null;
		String appendSrcStatData2 = null;
		long apkId = MidUtils.parseLong(url
				.getQueryParameter("apkid"));
		if (apkId > 0) {
			channelId = url.getQueryParameter("channelId");
			appendSrcStatData = url.getQueryParameter("scene");
			appendSrcStatData2 = url
					.getQueryParameter("sourceScene");
			String recommendId = url.getQueryParameter("recommendId");
			String slot = url.getQueryParameter("slot");
			String appendStatData = url.getQueryParameter("appendStatData");
			
			// Stat fields are merged into the task before cancelling; cancelDownload itself
			// receives only the id.
			DownloadInfo task = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId));
			if (task != null) {
				StatContext statContext = task.statInfo;
				final StatContext context = statContext;
				if (!TextUtils.isEmpty(appendSrcStatData)) {
					context.scene = appendSrcStatData;
				}
				if (!TextUtils.isEmpty(slot)) {
					context.slot = slot;
				}
				if (!TextUtils.isEmpty(appendSrcStatData2)) {
					context.sourceScene = appendSrcStatData2;
				}
				if (!TextUtils.isEmpty(channelId)) {
					context.channelId = channelId;
				}
				if (!TextUtils.isEmpty(recommendId)) {
					context.recommendId = recommendId;
				}
				if (!TextUtils.isEmpty(appendStatData)) {
					context.appendStatData = appendStatData;
				}
				DownloadProxy.getInstance().cancelDownload(String.valueOf(apkId));
			}
			
			// Success with empty data is sent for any positive apkid, even when no task matched
			// and nothing was cancelled. Only a missing or non-positive apkid gives -2.
			sendSuccess(functionCode, methodCode, actionType, "");
		} else {
			// error
			sendErrorCode(functionCode, methodCode, actionType, -2);
		}
	}

	/**
	 * 该接口用于对输入的message 进行签名
	 * 
	 * @param url
	 *            参数结构 format : tmast://signMessage?message = ???
	 */
	public final void signMessage(Uri url, int methodCode, String actionType,
			String functionCode) {

		String message = "message";

		// A missing message reaches SignatureHelper.sign as null, unchanged.
		String messageValue = url.getQueryParameter(message);
		Random random = new Random();
		// A fresh random nonce and a server-adjusted timestamp go into the signature and are
		// returned next to it, so the page can send all three together. The nonce may be negative.
		int nonce = random.nextInt();
		long date = System.currentTimeMillis();
		d.c("timeStamp", "校准前时间：" + new Date(date).toLocaleString());
		date = MidUtils.toServerTime(date);
		d.c("timeStamp", "校准后时间：" + new Date(date).toLocaleString());
		String signedMessage = SignatureHelper.sign(messageValue, date, nonce);
		
		StringBuilder builder = new StringBuilder();
		// Reply format is sig=<signature>&t=<milliseconds>&n=<nonce>, a query-string fragment sent
		// as the callback data.
		builder.append("sig=").append(signedMessage).append("&t").append("=").append(date)
				.append("&n").append("=").append(nonce);
		d.c(TAG, ">>sign response = " + builder);

		sendSuccess(functionCode, methodCode, actionType, builder.toString());
	}

	/**
	 * 启动安装功能
	 * 
	 * @param url
	 *            url_format = tmast://install?apkid=
	 */
	public static void installApp(Uri url) {
		// 处理安装逻辑
		long apkId = 0;
		// Static and without a callback: it does nothing unless the task exists and is COMPLETE,
		// and the page is not told the outcome either way.
		apkId = MidUtils.parseLong(url.getQueryParameter("apkid"));

		if (apkId > 0) {
			DownloadInfo task = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId));
			if (task != null && task.downloadState == DownloadState.COMPLETE) {
				
				String channelId = url.getQueryParameter("channelId");
				String appendSrcStatData = url.getQueryParameter("scene");
				String appendSrcStatData2 = url.getQueryParameter("sourceScene");
				String recommendId = url.getQueryParameter("recommendId");
				String slot = url.getQueryParameter("slot");
				String appendStatData = url.getQueryParameter("appendStatData");
				
				int openType = MidUtils.parseInt(url.getQueryParameter("openType"), 0);
				//刷新任务的字段
				int taskType = MidUtils.parseInt(url.getQueryParameter("taskType"), 0);
				long taskId = MidUtils.parseLong(url.getQueryParameter("taskId"));
				int taskGroup = MidUtils.parseInt(url.getQueryParameter("taskGroup"), 0);
				int taskIndex = MidUtils.parseInt(url.getQueryParameter("taskIndex"), 0);
				int reward = MidUtils.parseInt(url.getQueryParameter("totalReward"), 0);
				String moneyUnit = url.getQueryParameter("moneyUnit");
				long setPlayTime = MidUtils.parseLong(url.getQueryParameter("setPlayTime"));

				final StatContext statContext = task.statInfo;
				final StatContext context = statContext;
				if (!TextUtils.isEmpty(appendSrcStatData)) {
					context.scene = appendSrcStatData;
				}
				if (!TextUtils.isEmpty(slot)) {
					context.slot = slot;
				}
				if (!TextUtils.isEmpty(appendSrcStatData2)) {
					context.sourceScene = appendSrcStatData2;
				}
				if (!TextUtils.isEmpty(channelId)) {
					context.channelId = channelId;
				}
				if (!TextUtils.isEmpty(recommendId)) {
					context.recommendId = recommendId;
				}
				if (!TextUtils.isEmpty(appendStatData)) {
					context.appendStatData = appendStatData;
				}
				
				// openType is always overwritten, with 0 when absent. taskModel is rebuilt only
				// when needMonitor() is true, and oplist is forced to 1;2;3 only when
				// needMoinitorOpen() also returns true.
				task.openType = openType;
				if (task.needMonitor()) {
					task.taskModel = new TaskInfo(task.packageName, task.versionCode, taskType, taskId, task.appId, taskGroup, taskIndex, reward, moneyUnit, setPlayTime);							
					if (task.needMoinitorOpen()) {
						task.oplist = "1;2;3";
					}	
				}
				// The task object itself is handed over, so the stat and task fields set above
				// travel with it.
				InstallManager.getInstance().install(task);
				d.c(TAG, ">>install addTask success");
			}
		}
	}

	public final void openApp(Uri url, int methodCode, String actionType, String functionCode) {
		String packageNameStr = "packageName";

		String packageName = url.getQueryParameter(packageNameStr);
		String action = url.getQueryParameter("action");
		String tmastUrl = url.getQueryParameter("tmastUrl");
		// Absent or unparsable openType becomes 0 before OpenTypeEnum.fromCode maps it. Values
		// that land in default leave no item and end in -2.
		int openType = MidUtils.parseInt(url.getQueryParameter("openType"), 0);
		
		OpenTypeItem openTypeItem = null;
		OpenType.OpenTypeEnum openTypeEnum = OpenType.OpenTypeEnum.fromCode(openType);
		
		switch (openTypeEnum) {
		case OPEN_TYPE_COMMON:
		case OPEN_TYPE_INSTALL:
			if (!TextUtils.isEmpty(packageName)) {
				//直接打开
				CommonOpenItem item = new CommonOpenItem();
				item.packageName = packageName;
				item.iconUrl = action;
				item.description = tmastUrl;
				openTypeItem = item;
			}
			break;
		case OPEN_TYPE_TASK:
		//任务打开
		//刷新任务的字段
		int taskType = MidUtils.parseInt(url.getQueryParameter("taskType"), 0);
		long taskId = MidUtils.parseLong(url.getQueryParameter("taskId"));
		long appId = MidUtils.parseLong(url.getQueryParameter("appid"));
		int taskGroup = MidUtils.parseInt(url.getQueryParameter("taskGroup"), 0);
		int taskIndex = MidUtils.parseInt(url.getQueryParameter("taskIndex"), 0);
		int versionCode = MidUtils.parseInt(url.getQueryParameter("versionCode"), 0);
		int reward = MidUtils.parseInt(url.getQueryParameter("totalReward"), 0);
		String moneyUnit = url.getQueryParameter("moneyUnit");
		long setPlayTime = MidUtils.parseLong(url.getQueryParameter("setPlayTime"));
		
		TaskOpenItem item = new TaskOpenItem(new TaskInfo(packageName, versionCode, taskType, taskId, appId, taskGroup, taskIndex, reward, moneyUnit, setPlayTime));
		openTypeItem = item;
			break;
		default:
			break;
		}
		if (openTypeItem != null) {
			d.c(TAG, "open killback " + " killHiddenProcess");
			// killHiddenProcess runs before every open attempt, whether or not the open then
			// succeeds.
			invokeMonitorMethod("killHiddenProcess", new Class[0]);
			// A false from openByModel gives -1, which tells a failed open apart from a missing
			// item (-2).
			if (OpenType.getInstance().openByModel(openTypeItem)) {
				sendSuccess(functionCode, methodCode, actionType, "");
				d.c(TAG, ">>open success packageName = " + packageName);
			} else {
				sendErrorCode(functionCode, methodCode, actionType, -1);
			}
		} else {
			sendErrorCode(functionCode, methodCode, actionType, -2);
		}
	}
	
	/**
	 * Calls AppMonitorManager.getInstance() and then the named public method on that instance, all
	 * by reflection, so this class never links to the monitor directly. The result is returned
	 * only when it is a Boolean. A void or other result, a missing class or method, or an
	 * exception raised inside the call all yield false.
	 */
	private static boolean invokeMonitorMethod(String methodName, Class<?>[] argsClzz, Object... args) {
		try {
			Class<?> clazz = Class.forName("com.tencent.assistant.oem.superapp.scorewall.AppMonitorManager");
			Method method = clazz.getDeclaredMethod("getInstance");
			Object monitor = method.invoke(null);
			// getMethod treats a null argsClzz as an empty parameter list, so callers may pass
			// null or new Class[0] for no-arg methods. The varargs must match argsClzz, for
			// example two longs for getTaskState.
			Method method2 = clazz.getMethod(methodName, argsClzz);
			Object ret = method2.invoke(monitor, args);
			if (ret instanceof Boolean) {
				return (Boolean)ret;
			}
		} catch (ClassNotFoundException e) {
			d.d(TAG, ">>invokeAppMonitorMethod " + e.getMessage());
		} catch (NoSuchMethodException e) {
			d.d(TAG, ">>invokeAppMonitorMethod " + e.getMessage());
		} catch (IllegalAccessException e) {
			d.d(TAG, ">>invokeAppMonitorMethod " + e.getMessage());
		} catch (IllegalArgumentException e) {
			d.d(TAG, ">>invokeAppMonitorMethod " + e.getMessage());
		} catch (InvocationTargetException e) {
			d.d(TAG, ">>invokeAppMonitorMethod " + e.getMessage());
		}
		return false;
	}

	public final void checkUrl(Uri url, int methodCode, String actionType,
			String functionCode) {

		String urlStr = "url";

		// An empty url gives -2; otherwise HomeActivity.launch decides between success and -1.
		String str = url.getQueryParameter(urlStr);
		if (TextUtils.isEmpty(str)) {
			sendErrorCode(functionCode, methodCode, actionType, -2);
			return;
		}
		
		boolean ret = HomeActivity.launch(str);
		
		if(ret){
			// success
			sendSuccess(functionCode, methodCode, actionType, "");
		}else{
			sendErrorCode(functionCode, methodCode, actionType, -1);
		}
	}

	/**
	 * 查询任务状态，返回每个任务的taskId、appId和state(1 已完成，0 未完成)
	 * @param url
	 *            参数param为包含taskId、appId的JSON数组
	 * @param methodCode
	 * @param actionType
	 * @param functionCode
	 */
	public final void getTaskState(Uri url, int methodCode, String actionType,
			String functionCode) {
		// param is a JSON array such as [{"taskId":"5","appId":"9"}]. Entries are read with
		// getString, so numeric JSON values are turned to text first and parsed back to long.
		String param = url.getQueryParameter("param");
		d.c(TAG, "getTaskState  param=" + param);
		if (!TextUtils.isEmpty(functionCode)) {
			JSONArray array = new JSONArray();
			try {
				JSONArray jsonArray = new JSONArray(param);
				int length = jsonArray.length();
				
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					long taskId = MidUtils.parseLong(jsonObject.getString("taskId"));
					long appId = MidUtils.parseLong(jsonObject.getString("appId"));
					d.c(TAG, "getTaskState  appId=" + appId);
					Class<?>[] argsClzz = new Class[] { long.class, long.class};
					// The monitor's getTaskState decides for each task, and a false or failed
					// reflective call yields state 0. Example: taskId 5 and appId 9 reported
					// finished give {"taskId":5,"appId":9,"state":1}.
					Boolean isOver = (Boolean)invokeMonitorMethod("getTaskState", argsClzz, taskId, appId);
					JSONObject object = new JSONObject();
					if (isOver) {
						object.put("taskId", taskId);
						object.put("appId", appId);
						object.put("state", 1);
					} else {
						object.put("taskId", taskId);
						object.put("appId", appId);
						object.put("state", 0);
					}
					// The output array keeps the input order, one object per parsed entry.
					array.put(object);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				sendErrorCode(functionCode, methodCode, actionType, -3);
			}
			sendSuccess(functionCode, methodCode, actionType, array.toString());
		}
	}
	
	public final void deleteOverTask(Uri url, int methodCode, String actionType,
			String functionCode) {
		long taskId = MidUtils.parseLong(url.getQueryParameter("taskId"));
		long appId = MidUtils.parseLong(url.getQueryParameter("appId"));
		d.c(TAG, "deleteOverTask  task,appId=" + taskId + "," + appId);
		if (!TextUtils.isEmpty(functionCode)) {
			JSONObject object = new JSONObject();
			Class<?>[] argsClzz = new Class[] { long.class, long.class};
			// The removeTaskInfo result becomes the string true or false under the key delete;
			// reflection failures count as false.
			Boolean isOver = (Boolean)invokeMonitorMethod("removeTaskInfo", argsClzz, taskId, appId);
			try {
				if (isOver) {
					object.put("delete", "true");
				} else {
					object.put("delete", "false");
				}
			} catch (Exception e) {
				sendErrorCode(functionCode, methodCode, actionType, -3);
			}
			sendSuccess(functionCode, methodCode, actionType, object.toString());
		}
	}

	public final void showToast(Uri url, int methodCode, String actionType,
			String functionCode) {
		String messageStr = "message";
		String message = url.getQueryParameter(messageStr);
		// A non-empty message is shown as a short toast with no success callback. Only an empty
		// message produces a reply (-2).
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			sendErrorCode(functionCode, methodCode, actionType, -2);
		}
	}

	public final void finishActivity() {
		// Does nothing once the weakly held Activity has been collected.
		Activity activity = activityRef.get();
		if (activity != null) {
			activity.finish();
		}
	}

	public final void getLocalPackages(int methodCode, String actionType,
			String functionCode) {
		if (!TextUtils.isEmpty(functionCode)) {

			JSONObject resultJsObject = new JSONObject();
			ArrayList<LocalAppInfo> appInfos = ApkResourceManager.getInstance()
					.getVisibleApps();

			for (LocalAppInfo appInfo : appInfos) {
				if (appInfo != null) {
					try {
						// accumulate stores the first name as a plain string and turns repeats
						// into an array: one app gives {"packageName":"a"}, two give
						// {"packageName":["a","b"]}, and none gives {}.
						resultJsObject.accumulate("packageName", appInfo.packageName);
					} catch (Exception e) {
						sendErrorCode(functionCode, methodCode, actionType, -3);
					}
				}
			}
			sendSuccess(functionCode, methodCode, actionType,
					resultJsObject.toString());
		}
	}

	public final void getAppCount(int methodCode, String actionType,
			String functionCode) {
		if (!TextUtils.isEmpty(functionCode)) {
			JSONObject resultJsObject = new JSONObject();
			ArrayList<LocalAppInfo> allLocalUserApks = ApkResourceManager
					.getInstance().getAllApps();
			ArrayList<LocalAppInfo> localUserApks = ApkResourceManager
					.getInstance().getVisibleApps();
			// Visible apps count as user apps, and the rest of getAllApps as system apps; for
			// example 120 total and 45 visible give userCount 45 and systemCount 75.
			long userCount = localUserApks.size();
			long systemCount = allLocalUserApks.size() - localUserApks.size();
			try {
				resultJsObject.put("userCount", userCount);
				resultJsObject.put("systemCount", systemCount);
			} catch (Exception e) {
				sendErrorCode(functionCode, methodCode, actionType, -3);
			}
			sendSuccess(functionCode, methodCode, actionType,
					resultJsObject.toString());
		}
	}


	public final void getPackagesInfo(Uri url, int methodCode,
			String actionType, String functionCode) {
		String packageNames = url.getQueryParameter("packageNames");
		// Both packageNames and a callback name are required; otherwise nothing is sent.
		if (!TextUtils.isEmpty(packageNames) && !TextUtils.isEmpty(functionCode)) {

			// Only presence matters here: any value, even an empty one, leaves out canUpdate and
			// saveByte.
			String isOnlyInstallState = url.getQueryParameter("noupdateinfo");
			String[] result = packageNames.split(",");
			// A string made only of commas splits to an empty array (for example "," gives length
			// 0), so the method returns without a reply.
			if (result == null || result.length == 0) {
				return;
			}
			JSONObject resultJsObject = new JSONObject();

			for (String packageName : result) {
				// Names are trimmed, so "a, b" queries a and b. A duplicate name writes the same
				// key twice, and the later entry wins.
				packageName = packageName.trim();

				LocalAppInfo appInfo = ApkResourceManager.getInstance()
						.getAppByPackageName(packageName);

				if (appInfo == null) {
					// Fallback for apps that ApkResourceManager does not know. A result that is
					// still null reports install 0.
					appInfo = MidUtils.getLocalAppInfo(packageName, true);
				}
				JSONObject packageObject = null;
				try {
					packageObject = new JSONObject();
					if (appInfo != null) {
						packageObject.put("install", 1);

						packageObject.put("appName", appInfo.appName);
						packageObject.put("verCode", appInfo.versionCode);
						packageObject.put("verName", appInfo.versionName);
						// manifestMd5, canUpdate and saveByte are fixed values and are not
						// computed from the package.
						packageObject.put("manifestMd5", "");

						if (isOnlyInstallState == null) {
							packageObject.put("canUpdate", 1);
							packageObject.put("saveByte", 0);
						}
					} else {
						packageObject.put("install", 0);
					}

					resultJsObject.put(packageName, packageObject);
				} catch (Exception e) {
					sendErrorCode(functionCode, methodCode, actionType, -3);
				}
			}
			sendSuccess(functionCode, methodCode, actionType,
					resultJsObject.toString());
		}
	}

	public final void getDeviceInfo(int methodCode, String actionType,
			String functionCode) {
		JSONObject jsonObject = new JSONObject();
		NetworkStatus networkStatus = NetworkHelper.getStatus();
		// A status still UN_DETECT asks NetworkHelper to refresh before the values below are read.
		if (networkStatus.type == NetworkType.UN_DETECT) {
			NetworkHelper.refreshStatus();
		}

		try {
			String windowWidth = "windowWidth";
			String windowHeight = "windowHeight";
			String androidId = "androidId";
			String androidIdSdCard = "androidIdSdCard";
			String imei = "imei";
			String imsi = "imsi";
			String imei2 = "imei2";
			String imsi2 = "imsi2";
			String macAdress = "macAdress";
			String model = "model";
			String apiLevel = "apiLevel";
			String apn = "apn";
			String isWap = "isWap";
			String networOperator = "networOperator";
			String networtType = "networtType";
			String userID = "userId";
			String channelId = "channelId";
			String appKey = "appKey";
			final String MID = "mid";
			String versionName = "versionName";
			String versionCode = "versionCode";
			String showDownloadCenter = "showDownloadCenter";
			String featureSupportFlag = "featureSupportFlag";
			String totalMem = "totalMem";
			String availMem = "availMem";

			// Keys are sent exactly as spelled in the strings above, including macAdress,
			// networOperator and networtType, so page code must use these spellings.
			jsonObject.put(windowWidth, DeviceUtils.currentDeviceWidth);
			jsonObject.put(windowHeight, DeviceUtils.currentDeviceHeight);
			jsonObject.put(androidId, DeviceUtils.getAndroidIdInPhone());
			jsonObject
					.put(androidIdSdCard, DeviceUtils.getAndroidIdInSdCard());
			jsonObject.put(imei, DeviceUtils.getImei());
			jsonObject.put(imsi, DeviceUtils.getImsi());
			// imei2 and imsi2 are always empty strings.
			jsonObject.put(imei2, "");
			jsonObject.put(imsi2, "");
			jsonObject.put(macAdress, DeviceUtils.getMacAddress());
			jsonObject.put(model, DeviceUtils.getModel());
			jsonObject.put(apiLevel, android.os.Build.VERSION.SDK_INT);
			jsonObject.put(apn, networkStatus.type);
			jsonObject.put(isWap, networkStatus.usingProxy);
			jsonObject.put(networOperator, networkStatus.operator);
			jsonObject.put(networtType, networkStatus.networkType);
			jsonObject.put(channelId, SdkInfoHelper.getChannel());
			jsonObject.put(appKey, SdkInfoHelper.getAppKey());
			jsonObject.put(MID, SdkInfoHelper.getMid());

			SDKInfo info = SdkInfoHelper.buildSdkInfo();
			jsonObject.put(versionName, info.getVersionName());
			jsonObject.put(versionCode, info.getVersionCode());
			// showDownloadCenter and featureSupportFlag are constants and are not read from any
			// configuration.
			jsonObject.put(showDownloadCenter, 1);
			jsonObject.put(featureSupportFlag, 0x7L);
			jsonObject.put(userID, SdkInfoHelper.getUserId());
			jsonObject.put(totalMem, DeviceUtils.getTotalMemory());
			jsonObject.put(availMem, DeviceUtils.getFreeMemory());
			
			d.c(TAG, "jsCode 11 = " + jsonObject);

			sendSuccess(functionCode, methodCode, actionType,
					jsonObject.toString());
		} catch (JSONException e) {
			// A JSON failure only prints the trace, and the page gets no reply at all.
			e.printStackTrace();
		}
	}

	public final void getAppStates(Uri url, int methodCode, String actionType,
			String functionCode) {

		// params is a JSON array like [{"packageName":"a","versionCode":3}]. versionCode is read
		// with getInt, so it must be a number or a numeric string.
		String params = url.getQueryParameter("params");
		final String NO_UPDAT_INFO = "noupdateinfo";
		String isQueryUpdateInfoStr = url.getQueryParameter(NO_UPDAT_INFO);
		int isQueryUpdateInfo = MidUtils.parseInt(isQueryUpdateInfoStr, 0);
		JSONObject jsonObject = new JSONObject();

		final String PACKAGENAME = "packageName";
		final String VERCODE = "versionCode";

		final String APPSTATE = "appState";
		final String HASDOWNLOADRECORD = "hasDownloadRecord";
		final String DOWNLOADPROGRESS = "downloadProgress";
		final String INSTALLEDVERSION = "installedVersion";
		try {
			JSONArray jsonArray = new JSONArray(params);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String packageName = object.getString(PACKAGENAME);
				int versionCode = object.getInt(VERCODE);
				JSONObject son = new JSONObject();
				
				DownloadStatus status = DownloadStatusManager.getInstance().getDownloadStatus(packageName, versionCode);
				// Type 3 entries that are not yet COMPLETE, INSTALLING or INSTALLED are reported
				// as INIT, the same rule getDownloadState applies.
				if (status.type == 3) {
					if (status.state != DownloadState.COMPLETE
							&& status.state != DownloadState.INSTALLED
							&& status.state != DownloadState.INSTALLING) {
							status.state = DownloadState.INIT;
					}
				}
				// With noupdateinfo=1 an UPDATE state is reported as INSTALLED, so available
				// updates are not shown.
				if (isQueryUpdateInfo == 1
						&& status.state == DownloadState.UPDATE) {
					status.state = DownloadState.INSTALLED;
				}
				son.put(APPSTATE, status.state);
				son.put(HASDOWNLOADRECORD, status.flag);
				son.put(DOWNLOADPROGRESS, status.progress);
				son.put(INSTALLEDVERSION, status.version);
				// Results are keyed by package name, so two requests for the same package with
				// different versions leave only the last one.
				jsonObject.put(packageName, son);
			}
		} catch (JSONException e) {
			sendErrorCode(functionCode, methodCode, actionType, -3);
		}
		sendSuccess(functionCode, methodCode, actionType, jsonObject.toString());

	}

	public static void saveData(Uri url) {
		// This instance is discarded; only the static getDatabase() is used afterwards.
		new WebDataTable();
		String key = url.getQueryParameter("key");
		String value = url.getQueryParameter("value");
		d.c(TAG, "[saveData] ---> key=" + key + " , value=" + value);

		// An empty key does nothing, and a null value is stored as null. The method is static, so
		// the page gets no reply.
		if (!TextUtils.isEmpty(key)) {

			SqlConnection sqlauxiliary = WebDataTable.getDatabase().getWritableDb();
			// 设置值
			ContentValues cv = new ContentValues();
			cv.put("value", value);
			// 添加条件
			String where = "key=?";
			String[] whereValue = { key };
			// update returns the number of changed rows, and 0 means the key is new, which leads
			// to the insert below.
			int ge = sqlauxiliary.update("WebData", cv, where,
					whereValue);
			// update返回所修改的记录行数，没有修改任何记录时插入
			if (ge <= 0) {
				// insert数值
				SqlConnection sqlins = WebDataTable.getDatabase().getWritableDb();
				ContentValues linevalue = new ContentValues();
				linevalue.put("key", key);
				linevalue.put("value", value);
				long id = sqlins.insert("WebData", null,
						linevalue);
				if (id > 0) {
				}
			}
		}
	}

	public final void getData(Uri url, int methodCode, String actionType,
			String functionCode) {
		// The reply is {key: value}. A null value removes the key, so an unknown key returns {}.
		WebDataTable table = new WebDataTable();
		String key = url.getQueryParameter("key");
		d.c(TAG, "[getData] ---> key=" + key);
		DebugManager.getInstance().printUILog("读取：" + key);
		if (!TextUtils.isEmpty(key)) {
			// Without a callback name, nothing is read.
			if (TextUtils.isEmpty(functionCode)) {
				return;
			}
			JSONObject returnValue = new JSONObject();
			String value = table.getValue(key);
			try {
				returnValue.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
				sendErrorCode(functionCode, methodCode, actionType, -3);
			}
			d.c(TAG, "[getData] ---> result=" + returnValue.toString());

			sendSuccess(functionCode, methodCode, actionType,
					returnValue.toString());
		}
	}
	
	public final void setInterceptBtnBack(Uri url, int methodCode, String actionType,
			String functionCode) {
		String isIntercept = url.getQueryParameter("isIntercept");

		d.c(TAG, "[setInterceptBtnBack] ---> isIntercept=" + isIntercept);

		if (!TextUtils.isEmpty(isIntercept)) {
			// Accepts true/1 and false/0 in any letter case. Any other non-empty value leaves the
			// flag as it was but still replies with the current setting; for example
			// isIntercept=yes on a fresh bridge answers {"isIntercept":"false"}.
			if (isIntercept.compareToIgnoreCase("true") == 0 || isIntercept.compareToIgnoreCase("1") == 0){
				interceptBackButton.set(true);
			}
			else if (isIntercept.compareToIgnoreCase("false") == 0 || isIntercept.compareToIgnoreCase("0") == 0) {
				interceptBackButton.set(false);
			}
			
			if (!TextUtils.isEmpty(functionCode)) {
				JSONObject returnValue = new JSONObject();
				
				try {
					returnValue.put("isIntercept", interceptBackButton.get() ? "true" : "false");
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorCode(functionCode, methodCode, actionType, -3);
				}
				d.c(TAG, "[setInterceptBtnBack] ---> result=" + returnValue.toString());
				sendSuccess(functionCode, methodCode, actionType, returnValue.toString());
			}
		}
	}
	public final boolean isInterceptBtnBack() {
		// Returns the flag set from the page, which stays false until setInterceptBtnBack turns it
		// on.
		return interceptBackButton.get();
	}

	public final void showErrorPage() {
		// Shows the error page through the host with an empty failing URL.
		errorPageRef.get().onLoadResult(true, "");
	}
	public final void setErrorPageVisible(Uri url, int methodCode, String actionType,
			String functionCode) {
		String isVisible = url.getQueryParameter("isVisible");
		String failUrl = url.getQueryParameter("url");
		d.c(TAG, "[showErrorPage] ---> url=" + failUrl);
		// true/1 shows the error page with the url parameter, and false/0 hides it. Any non-empty
		// isVisible, even an unrecognised one, gets a success reply when a callback is named.
		if (!TextUtils.isEmpty(isVisible) && errorPageRef != null) {
			if (isVisible.compareToIgnoreCase("true") == 0 || isVisible.compareToIgnoreCase("1") == 0){
				errorPageRef.get().onLoadResult(true, failUrl);
			}
			else if (isVisible.compareToIgnoreCase("false") == 0 || isVisible.compareToIgnoreCase("0") == 0) {
				errorPageRef.get().onLoadResult(false, "");
			}
			
			if (!TextUtils.isEmpty(functionCode)) {	
				sendSuccess(functionCode, methodCode, actionType, "");
			}
		}
	}

	private static String buildAppJson(long apkId, long appid,
			String packageName, long versionCode) {
		// Keys are lower-case appid, apkid and versioncode, matching getDownloadState rather than
		// the camelCase used by the state callbacks.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appid", appid);
			jsonObject.put("apkid", apkId);
			jsonObject.put("packageName", packageName);
			jsonObject.put("versioncode", versionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 发送成功调用该接口的消息
	 * 
	 * @param functionCode
	 * @param methodCode
	 * @param actionType
	 * @param data
	 */
	private void sendSuccess(String functionCode, int methodCode,
			String actionType, String data) {
		// Passes an empty extra map, so the envelope holds only result, data, method and seqid.
		sendResult(functionCode, methodCode, actionType, data,
				new HashMap<String, String>());
	}

	private void sendResult(String functionCode, int methodCode,
			String actionType, String data, Map<String, String> extra) {
		// An empty functionCode means the page asked for no reply. Example envelope:
		// {"result":0,"data":"{...}","method":"getData","seqid":7}. data is stored as a string, so
		// the page must parse it again, and null data leaves the key out.
		if (!TextUtils.isEmpty(functionCode)) {
			JSONObject rootJson = new JSONObject();
			try {
				rootJson.put("result", 0);
				rootJson.put("data", data);

				if (!TextUtils.isEmpty(actionType)) {
					rootJson.put("method", actionType);
				}
				rootJson.put("seqid", methodCode);

				// Extra entries are copied last, so an extra key such as result would replace the
				// standard value.
				Set<String> keys = extra.keySet();
				for (String key : keys) {
					rootJson.put(key, extra.get(key));
				}
				dispatchCallback(functionCode, rootJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void sendErrorCode(String functionCode, int methodCode,
			String actionType, int error) {
		// The error envelope {"result":-1,"code":error,"method":actionType,"seqid":methodCode}
		// carries no data; a null actionType leaves method out.
		if (!TextUtils.isEmpty(functionCode)) {
			JSONObject rootJson = new JSONObject();
			try {
				rootJson.put("result", -1);
				rootJson.put("code", error);
				rootJson.put("method", actionType);
				rootJson.put("seqid", methodCode);
				dispatchCallback(functionCode, rootJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dispatchCallback(String functionCode, String data) {
		d.b(TAG, ">>callback function = " + functionCode + " result = " + data);
		// Always uses INVOCATION_SUCCESS, so the name must pass isCallbackName or the reply is
		// discarded.
		callJavascript(functionCode, data, INVOCATION_SUCCESS);
	}

	/**
	 * 将content参数写入剪贴板，必须在主线程执行
	 */
	public final void copyToClipboard(Uri url, int methodCode, String actionType, String functionCode) {
		// Clipboard access is moved to the main thread: from any other thread, a UriInvokeTask
		// carrying the same arguments is posted to the main handler.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			HandlerUtils.getMainHandler().post(new UriInvokeTask(this, url, methodCode, actionType, functionCode));
		} else {
			writeClipboard(url, methodCode, actionType, functionCode);
		}
	}

	@SuppressLint("NewApi")
	final void writeClipboard(Uri url, int methodCode, String actionType, String functionCode) {
		String content = url.getQueryParameter("content");
		// API levels above GINGERBREAD_MR1 use the ClipData clipboard, and older ones the
		// text-only android.text.ClipboardManager. Missing or empty content clears the clip by
		// writing an empty string.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (TextUtils.isEmpty(content)) {
					clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
				} else {
					clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
				}
				sendSuccess(functionCode, methodCode, actionType, "");
			} else {
				sendErrorCode(functionCode, methodCode, actionType, -2);
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (TextUtils.isEmpty(content)) {
					clipboard.setText("");
				} else {
					clipboard.setText(content);
				}
				sendSuccess(functionCode, methodCode, actionType, "");
			} else {
				sendErrorCode(functionCode, methodCode, actionType, -2);
			}
		}
	}

	/**
	 * 读取剪贴板内容，必须在主线程执行
	 */
	public final void getClipboard(Uri url, int methodCode, String actionType, String functionCode) {
		// From a background thread, a UriInvokeRunnable carrying the same arguments is posted to
		// the main handler; on the main thread, the read happens at once.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			HandlerUtils.getMainHandler().post(new UriInvokeRunnable(this, url, methodCode, actionType, functionCode));
		} else {
			readClipboard(methodCode, actionType, functionCode);
		}
	}

	@SuppressLint("NewApi")
	final void readClipboard(int methodCode, String actionType, String functionCode) {
		String content = "";
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				String clipText = "";
				if (clipboard.hasPrimaryClip()) {
					// Only the first item of the primary clip is read. An item without text gives
					// empty content.
					CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
					if (text != null) {
						clipText = text.toString();
					}
				}
				JSONObject returnValue = new JSONObject();
				try {
					returnValue.put("content", clipText);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorCode(functionCode, methodCode, actionType, -3);
				}
				sendSuccess(functionCode, methodCode, actionType, returnValue.toString());
			} else {
				sendErrorCode(functionCode, methodCode, actionType, -2);
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			try {
				if (clipboard != null) {
					if (clipboard.hasText() && clipboard.getText() != null) {
						content = clipboard.getText().toString();
					}
					JSONObject returnValue = new JSONObject();
					try {
						returnValue.put("content", content);
					} catch (Exception e) {
						e.printStackTrace();
						sendErrorCode(functionCode, methodCode, actionType, -3);
					}
					sendSuccess(functionCode, methodCode, actionType, returnValue.toString());
				} else {
					sendErrorCode(functionCode, methodCode, actionType, -2);
				}
			} catch (Exception e) {
				// On the old clipboard path, an exception is only printed and the page gets no
				// reply.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回下载列表中尚未安装的任务数
	 */
	public final void getDownloadTaskCount(int methodCode, String actionType, String functionCode) {
		// Counts every task whose state is not INSTALLED, including ones still downloading; for
		// example five tasks with two installed give {"count":3}. A list that MidUtils.isEmpty
		// reports as empty gives 0.
		List<DownloadInfo> tasks = DownloadProxy.getInstance().getDownloadInfoList();
		int count;
		if (!MidUtils.isEmpty(tasks)) {
			count = 0;
			for (DownloadInfo task : tasks) {
				count = task.downloadState != DownloadState.INSTALLED ? count + 1 : count;
			}
		} else {
			count = 0;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("count", count);
			sendSuccess(functionCode, methodCode, actionType, jsonObject.toString());
		} catch (JSONException e) {
			sendErrorCode(functionCode, methodCode, actionType, -3);
		}
	}

	/**
	 * 通过事件分发器派发事件，事件名和数据在handleUIEvent中以Java Script事件的形式回调
	 */
	public static void dispatchJsEvent(Uri url) {
		String[] event = { url.getQueryParameter("name"), url.getQueryParameter("data") };
		// Goes through the global event dispatcher instead of this instance, which is why the
		// method can be static. Either value may be null when its parameter is absent.
		Message message = Message.obtain(GlobalManager.self().getEventDispatcher(), 1036, event);
		GlobalManager.self().getEventDispatcher().sendMessage(message);
	}
	
	/**
	 * invocationType values for callJavascript: a callback call or a DOM event.
	 */
	private final static int INVOCATION_SUCCESS = 1;
	private static final int INVOCATION_EVENT = 2;

	/**
	 * 在主线程中调用Java Script
	 * 
	 * @param functionName
	 *            Java script回调函数或事件的名称
	 * @param data
	 *            传给Java Script的数据
	 * @param invocationType
	 *            INVOCATION_SUCCESS 调用回调函数，INVOCATION_EVENT 派发事件
	 */
	public final void callJavascript(String functionName, String data, int invocationType) {
		// WebView must be driven from the main thread. Other threads post a CallbackTask with the
		// same arguments to the main handler, and on the main thread the script runs immediately.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			HandlerUtils.getMainHandler().post(new CallbackTask(this, functionName, data, invocationType));
		} else {
			runJavascript(functionName, data, invocationType);
		}
	}
	
	@SuppressLint("NewApi")
	public final void runJavascript(String functionName, String data, int invocationType) {
		// For functionName app.cb and data {"a":1}, the success branch builds
		// javascript:if(!!window.app.cb){app.cb({"a":1})}, so a page without that function sees
		// nothing happen. data is inserted raw and must already be a JavaScript expression, such
		// as the JSON from sendResult.
		StringBuffer builder = new StringBuffer("javascript:");
		switch(invocationType) {
		case INVOCATION_SUCCESS:
				// Names that are not dotted identifiers are dropped before any script is built, so
				// the inserted name can only be a property path.
				if (!isCallbackName(functionName)) {
					return;
				}
				builder.append("if(!!").append("window." + functionName).append("){");
				builder.append(functionName);
				builder.append("(");
				builder.append(data);
				builder.append(")}");
			break;
			case INVOCATION_EVENT:
				// Builds an immediately invoked function that creates an Events event named by the
				// quoted functionName, with no bubbling or cancelling. It attaches toJsValue(data)
				// as event.data and dispatches it on document.
				builder.append("(function(){");
				builder.append("var event = document.createEvent('Events');");
				builder.append("event.initEvent(" + JSONObject.quote(functionName) + ", false, false);");
				builder.append("event.data = " + toJsValue(data) + ";");
				builder.append("document.dispatchEvent(event);");
				builder.append("})();");
			break;
			default:
				break;
		}
		
		if (SdkInfoHelper.isEnabled()) {
			d.c("Olund", "Interface response:" + builder.toString());
		}
		
		if (webView != null) {
			try {
				// KITKAT and later use evaluateJavascript, and older versions try loadUrlCompat.
				// Any exception there falls back to plain loadUrl with the same javascript:
				// string.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript(builder.toString(), null);
				} else {
					loadUrlCompat(builder.toString(), webView);
				}
			} catch (Exception e) {
				webView.loadUrl(builder.toString());
			}
		}
	}
	
	/**
	 * Splits on dots and keeps empty parts (limit -1), so every segment must be a non-empty
	 * Java-style identifier: app.cb and $x_1 pass, while a..b, .cb, cb. and 1cb fail.
	 */
	private static boolean isCallbackName(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Turns event data into a JavaScript literal. JSON objects, arrays, numbers and booleans pass
	 * through as their JSON text, JSON null becomes null, a parsed JSON string is re-quoted, and
	 * text that does not parse is quoted whole. Examples: "42" gives 42, a null argument gives
	 * null, and {"a":1} stays an object literal.
	 */
	private static String toJsValue(String data) {
		if (data == null) {
			return "null";
		}
		try {
			Object value = new JSONTokener(data).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray
					|| value instanceof Number || value instanceof Boolean) {
				return value.toString();
			}
			if (value == JSONObject.NULL) {
				return "null";
			}
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
		} catch (JSONException e) {
			// 非JSON数据按字符串传递
		}
		return JSONObject.quote(data);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void loadUrlCompat(String url, WebView webview) {
		Method sendMessage = null;
		try {
			Object webViewCore = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				d.c("Olund","sendLoadUrlMessage version >= 4.1");
				Field mProviderField = WebView.class.getDeclaredField("mProvider");
				mProviderField.setAccessible(true);
				Object webviewClassic = mProviderField.get(webview);
				Field mWebViewCoreField = 
						webviewClassic.getClass().getDeclaredField("mWebViewCore");
				mWebViewCoreField.setAccessible(true);
				webViewCore = mWebViewCoreField.get(webviewClassic);
			} else {
				d.c("Olund", "sendLoadUrlMessage version < 4.1");
				Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
				mWebViewCoreField.setAccessible(true);
				webViewCore = mWebViewCoreField.get(webview);
			}

			Class getUrlDataClass = Class.forName("android.webkit.WebViewCore$GetUrlData");
			// Takes the first declared constructor and calls it with no arguments, so it depends
			// on that constructor taking none.
			Constructor getUrlDataCon = getUrlDataClass.getDeclaredConstructors()[0];
			getUrlDataCon.setAccessible(true);
			Object getUrlDataObj = getUrlDataCon.newInstance();

			Field urlField = getUrlDataClass.getDeclaredField("mUrl");
			urlField.setAccessible(true);
			urlField.set(getUrlDataObj, url);

			Field headersField = getUrlDataClass.getDeclaredField("mExtraHeaders");
			headersField.setAccessible(true);
			headersField.set(getUrlDataObj, null);

			sendMessage = webViewCore.getClass().getDeclaredMethod("sendMessage", new Class[]{int.class, Object.class});
			sendMessage.setAccessible(true);

			d.c("Olund", "sendLoadUrlMessage invoke mSendMessage");
			sendMessage.invoke(webViewCore, 100, getUrlDataObj);
		} catch (Throwable e) {
			// 原样抛出，调用方据此退回到loadUrl
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	
}
