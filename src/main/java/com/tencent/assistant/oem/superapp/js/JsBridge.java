package com.tencent.assistant.oem.superapp.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatLogManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as a UI event listener, but it only relays each message to mInner.
 */
public class JsBridge implements UiEventListener {
    private static final String CALL_BATCH_NAME = "callBatch";
    public static final String IS_INTERFACE_READY_NAME = "readyCallback";

    public static final String STATE_CALLBACK_FUNCTION_NAME = "stateCallback";
    public static final String ACTIVITY_STATE_CALLBACK_FUNCTION_NAME = "activityStateCallback";
    public static final String SCORE_TASK_STATE_CALLBACK_FUNCTION_NAME = "taskCallback";
    
    public static final String JS_BRIDGE_SCHEME = "jsb://";
    /**
     * Assigned once by the constructor and never reassigned in this class; every method below
     * checks it before delegating.
     */
    private JsBridge2 mInner = null;

    public JsBridge(Activity activity, BridgeHost host, WebView webview) {
        // References the AntiLazyLoad class object by printing it, and only when both flags are
        // true.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        mInner = new JsBridge2(activity, host, webview);

    }

    public static final int JSBRIDGE_VERSION = 2;

    public static final class BridgeMode {
        public static final int FIRST = 1;
        /**
         * SECOND takes its value from JSBRIDGE_VERSION (2), which matches the last entry of
         * VALUES.
         */
        public static final int SECOND = JSBRIDGE_VERSION;
        private static final int[] VALUES = new int[]{1, 2};

        public static int[] values() {
            // Returns a cloned array, so callers cannot change the shared VALUES.
            return (int[]) VALUES.clone();
        }

        protected BridgeMode() {
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        if (mInner != null) {
            mInner.handleUIEvent(msg);
        }
    }

    // Parses jsb://method/seqid/callback?args and dispatches the call; "callBatch" carries a JSON array of calls.
    public void invoke(String urlStr) {
        final Uri uri = Uri.parse(urlStr);
        final String methodName = uri.getHost();
        // A URL with no host names no method, so it is logged and dropped, and no callback is
        // sent.
        if (TextUtils.isEmpty(methodName)) {
            com.tencent.bugly.crashreport.crash.jni.d.b("Careyj", "JsBridge>>invoke TextUtils.isEmpty(hostAsMethodName) passed");
            return;
        }
        // These defaults (seqId 0, no callback) apply when the path is missing. With no callback,
        // a later failure cannot be reported to the page.
        int seqId = 0;
        String cb = null;

        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 0) {
            // Parses the first segment with 0 as the fallback value.
            seqId = MidUtils.parseInt(segments.get(0), 0);
            if (segments.size() > 1) {
                cb = segments.get(1);
            }
        }

        if (methodName.equals(CALL_BATCH_NAME)) {
            try {
                // The whole batch arrives as one JSON array in the param query value, e.g.
                // [{"method":"toast","seqid":7,"callback":"cb","args":{"text":"a b"}}].
                String  batchCall = uri.getQueryParameter("param");
                JSONArray array = new JSONArray(batchCall);
                int length = array.length();
                for (int i = 0; i < length ;i++) { 
                	// getString, getInt and getJSONObject throw when method, seqid or args is
                	// missing, which ends the loop in the catch below. callback is optional:
                	// optString yields an empty string when it is absent.
                	JSONObject object = array.getJSONObject(i);
                	String method = object.getString("method");
                	int id = object.getInt("seqid");
                	String callback = object.optString("callback");
                	JSONObject arguments = object.getJSONObject("args");
	        		
	        		StringBuilder builder = new StringBuilder();
	        		builder.append("jsb://")
	        		.append(method)
	        		.append("/").append(id)
	        		.append("/").append(TextUtils.isEmpty(callback)?"":callback)
	        		.append("?");
	        		
	        		if (arguments != null) {
	        			 Iterator<String> keys = arguments.keys();
	        			 while(keys.hasNext()) {
	        				 String key = keys.next();
	        				 // Each argument is read as a string, so numbers or nested objects
	        				 // become their text before encoding.
	        				 String value = arguments.getString(key);
	        				 String ev = URLEncoder.encode(value,"UTF-8");
	        				 builder.append(key).append("=").append(ev).append("&");
	        			 }
	        		}
	        		// Each entry is dispatched with its own seqid and callback, not with the outer
	        		// seqId and cb.
	        		callAMethod(Uri.parse(builder.toString()),method, id, callback);
                }
            } catch (Exception e) {
                // Entries before the failing one have already run. The error -10 goes to the outer
                // callback, with the outer seqId and the name callBatch.
                com.tencent.bugly.crashreport.crash.jni.d.b("Careyj",
                        "JsBridge>>invoke catched Exception " + e);
                if (!TextUtils.isEmpty(cb)) {
                    responseFail(cb, seqId, methodName, -10);
                }
            }
        } else {
        	callAMethod(uri, methodName, seqId, cb);
        }
    }
    /**
     * Sends errorCode to the page callback through mInner. In this class, -10 marks a broken batch
     * and -3 a failed dispatch.
     */
    private void responseFail(String cb, int seqid, String mn, int errorCode) {
        if (mInner != null) {
            mInner.sendErrorCode(cb, seqid, mn, errorCode);
        }
    }

    // Looks up the handler of this class by name via reflection.
    private void callAMethod(Uri uri, String methodName, int seqId, String cb) {
        try {
        	Class<?> clazz = JsBridge.class;
        	// Only methods declared in JsBridge with exactly the parameter list (Uri, int, String,
        	// String) can be found. An unknown name throws NoSuchMethodException and takes the -3
        	// path below.
        	Method method = clazz.getDeclaredMethod(methodName, Uri.class, int.class, String.class, String.class);
        	// Arguments are passed as (uri, seqId, methodName, cb), so every handler gets the
        	// method name third and the callback name fourth.
        	method.invoke(this, uri, seqId, methodName, cb);
        } catch (Exception e) {
            // An exception thrown inside a handler also ends up here, wrapped by reflection, and
            // is answered with -3 as well.
            e.printStackTrace();
            // With no callback name there is no one to answer, so the stat report is skipped too.
            if (!TextUtils.isEmpty(cb)) {
                responseFail(cb, seqId, methodName, -3);
                StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(6), "callAMothed", "callAMethod failed ex msg = " + e.getMessage());
            }
        }
    }
    /**
     * This and the other public methods with the handler parameter list are what page URLs can
     * reach. Some pass only the Uri to static JsBridge2 helpers, so their callback is never used.
     */
    public void report(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            JsBridge2.reportStat(uri);
        }
    }

    /**
     * Relays the hosting Activity's resume, pause and back-press to mInner.
     */
    public void onResume() {
        if (mInner != null) {
            mInner.notifyActivityResume();
        }
    }

    public void onPause() {
        if (mInner != null) {
            mInner.notifyActivityPause();
        }
    }

    public void onBtnBack() {
        if (mInner != null) {
            mInner.notifyBackPressed();
        }

    }

    public void recycle() {
        if (mInner != null) {
            // Detaches mInner from the global event controller for each listed event id; this has
            // to run when the page is torn down.
            GlobalManager.self().getEventController().removeUIEventListener(1008, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1002, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1003, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1005, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1007, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1008, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1010, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1009, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1033, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1035, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1012, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1013, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1033, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1035, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1029, mInner);
            GlobalManager.self().getEventController().removeUIEventListener(1036, mInner);
        }
    }

    public void startDownload(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.startDownload(uri, seqId, methodName, callback);
        }
    }

    public void continueDownload(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            // The page name continueDownload is served by JsBridge2.updateDownload.
            mInner.updateDownload(uri, seqId, methodName, callback);
        }
    }

    public void pauseDownload(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.pauseDownload(uri, seqId, methodName, callback);
        }
    }

    public void openDownloadCenter(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            JsBridge2.openContentActivity(uri);
        }
    }

    public void queryDownload(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getDownloadState(uri, seqId, methodName, callback);
        }
    }

    public void cancelDownload(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.cancelDownload(uri, seqId, methodName, callback);
        }
    }

    public void getSignature(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            // The page name getSignature is served by signMessage.
            mInner.signMessage(uri, seqId, methodName, callback);
        }
    }

    public void install(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            JsBridge2.installApp(uri);
        }
    }

    public void open(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.openApp(uri, seqId, methodName, callback);
        }

    }

    public void openNewWindow(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            // openNewWindow is handled by checkUrl.
            mInner.checkUrl(uri, seqId, methodName, callback);
        }

    }

    public void getTaskState(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getTaskState(uri, seqId, methodName, callback);
        }

    }

    public void deleteOverTask(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.deleteOverTask(uri, seqId, methodName, callback);
        }
    }

    public void toast(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.showToast(uri, seqId, methodName, callback);
        }
    }

    public void finish(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.finishActivity();
        }
    }

    public void getUserAppList(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            // The Uri is not passed on here; only seqId, methodName and callback reach
            // getLocalPackages.
            mInner.getLocalPackages(seqId, methodName, callback);
        }
    }

    public void getAppCount(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getAppCount(seqId, methodName, callback);
        }
    }

    public void getAppInfo(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getPackagesInfo(uri, seqId, methodName, callback);
        }
    }

    public void getAgentData(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            // The page name getAgentData is served by getDeviceInfo and takes no input from the
            // Uri.
            mInner.getDeviceInfo(seqId, methodName, callback);
        }
    }

    public void queryAppState(Uri uri, int seqId,
            String methodName, String callback) {
        if (mInner != null) {
            mInner.getAppStates(uri, seqId, methodName, callback);
        }
    }

    public void saveData(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            JsBridge2.saveData(uri);
        }
    }

    public void getData(Uri uri, int seqId,String methodName, String callback) {
        if (mInner != null) {
            mInner.getData(uri, seqId, methodName, callback);
        }
    }

    public void setInterceptBtnBack(Uri uri, int seqId, String methodName, String callback){
        if (mInner != null) {
            mInner.setInterceptBtnBack(uri, seqId, methodName, callback);
        }
    }
    public boolean isInterceptBackBtn() {
        // Its parameter list differs from the handler one, so page URLs cannot reach it. It gives
        // false when mInner is null.
        return mInner == null ? false : mInner.isInterceptBtnBack();
    }

    public void showErrorPage(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.setErrorPageVisible(uri, seqId, methodName, callback);
        }
    }

    /**
     * This overload has no parameters, so callAMethod never selects it; the page-callable version
     * is the one above.
     */
    public void showErrorPage(){
        if (mInner != null) {
            mInner.showErrorPage();
        }
    }

    public void loadAuthorization(String url) {
        if (mInner != null) {
            // The page URL is handed to mInner through setPageUrl.
            mInner.setPageUrl(url);
        }
    }

    public void doPageLoadFinished() {
        if (mInner != null) {
            // Called by the host once the page has loaded; it relays to notifyPageReady.
            mInner.notifyPageReady();
        }
    }

    public void setClipboard(Uri uri, int seqId,String methodName, String callback) {
        if (mInner != null) {
            mInner.copyToClipboard(uri, seqId, methodName, callback);
        }
    }

    public void getClipboard(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getClipboard(uri, seqId, methodName, callback);
        }
    }

    public void getDownloadCount(Uri uri, int seqId, String methodName, String callback) {
        if (mInner != null) {
            mInner.getDownloadTaskCount(seqId,methodName, callback);
        }
    }

    public void dispatchEvent(Uri uri, int seqid, String methodName, String callback) {
        if (mInner != null) {
            JsBridge2.dispatchJsEvent(uri);
        }
    }

    public void callback(String callback, String resposne, int type) {
        if (mInner != null) {
            // Delivers a response to a named JavaScript callback through callJavascript;
            // callbackUiThread uses runJavascript instead.
            mInner.callJavascript(callback, resposne, type);
        }
    }

    @SuppressLint("NewApi")
    public void callbackUiThread(String callback, String resposne, int type) {
        if (mInner != null) {
            mInner.runJavascript(callback, resposne, type);
        }
    }
    public void sendLoadUrlMessage(String url, WebView view) {
        if (mInner != null) {
            // Loading is done by the static JsBridge2.loadUrlCompat on the given view.
            JsBridge2.loadUrlCompat(url, view);
        }
    }
}
