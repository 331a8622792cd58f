/*
 * Shows a page's custom view, such as a video, over the whole host activity and puts it back
 * afterwards, and answers the page's location requests with a dialog. onShowCustomView wraps the
 * view in a black FullscreenContainer, adds that to the window's decor view, sets FLAG_FULLSCREEN
 * and saves the requested orientation; onHideCustomView undoes each step. customView,
 * videoContainer, customViewCallback and savedOrientation are shared by the show and hide calls,
 * and a non-null customView means a view is on screen, so only one is shown at a time.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.UniqueIdGenerator;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.Method;

/**
 * A {@link WebChromeClient} that shows custom views (such as video) in
 * fullscreen on top of the host activity's decor view.
 */
public class FullscreenableChromeClient
        extends WebChromeClient {
    /**
     * The container and the custom view inside it both use this one instance, where -1 is
     * MATCH_PARENT in both directions, so the view fills the decor view.
     */
    private static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(-1, -1);

    /** The host activity. */
    private Activity activity = null;

    /** Properly cleans up the Custom View, if shown. */
    private CustomViewCallback customViewCallback;

    /** A custom ViewGroup container that is used to simulate fullscreen. */
    private FrameLayout videoContainer;

    /** The View being rendered in fullscreen mode. */
    private View customView;

    /** The listener that handles webview events */
    private TxWebView.WebChromeClientListener listener = null;

    /** The requested orientation to restore when finished with fullscreen */
    private int savedOrientation;

    /**
     * Constructs a new FullscreenableChromeClient.
     * @param listener provides the host activity.
     */
    public FullscreenableChromeClient(TxWebView.WebChromeClientListener listener) {
        super();
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.listener = listener;
        // The activity is read only once, here. TxWebView.configure installs this client only when
        // getActivity() returned non-null at that moment, and later changes to the listener's
        // activity are not seen.
        activity = listener.getActivity();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // With no usable activity, the request is refused at once, so the page never waits for an
        // answer.
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Every outcome calls the callback: OK, Cancel, cancelling the dialog, or a failure while
        // building it. Only OK grants access, and the false third argument keeps the answer from
        // being retained.
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        } catch (Exception e) {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        String url = "";
        if (view != null) {
            url = view.getUrl();
        }
        if (view != null) {
            // Removes the searchBoxJavaBridge_ interface again each time a title arrives. The
            // method is looked up by reflection, so on platforms without it getMethod throws and
            // only a stack trace is printed.
            try {
                Method remove =
                        view.getClass().getMethod("removeJavascriptInterface",
                                new Class[] {
                                        String.class
                                        });
                if (remove != null) {
                    remove.invoke(view, new Object[] {
                            "searchBoxJavaBridge_"
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Below API 14, the request is ignored and the callback is never invoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // A second request while a view is already shown is turned down at once by reporting the
        // new view as hidden.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // 保存原有的屏幕Orientation
        savedOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        videoContainer = new FullscreenContainer(activity);
        videoContainer.addView(view, fullscreenLayoutParams);
        decor.addView(videoContainer, fullscreenLayoutParams);

        // From here on, customView marks the view as shown; the duplicate check above and
        // onHideCustomView both rely on it.
        this.customView = view;
        setFullscreen(true);
        this.customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // 保存原有的屏幕Orientation
        savedOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        videoContainer = new FullscreenContainer(activity);
        videoContainer.addView(view, fullscreenLayoutParams);
        decor.addView(videoContainer, fullscreenLayoutParams);

        this.customView = view;
        setFullscreen(true);
        this.customViewCallback = callback;
        // Unlike the two-argument overload, this one also applies the page's requested
        // orientation. onHideCustomView restores the value saved above.
        activity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when no view is shown, so repeated hide calls have no effect.
        if (this.customView != null) {
            // setFullscreen(false) runs while customView is still set, so the system UI flags are
            // cleared on the custom view itself. Moving it below the null assignment would pass
            // null instead.
            setFullscreen(false);
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(videoContainer);
            videoContainer = null;
            this.customView = null;
            // The stored callback is told only after the container is removed. Then the
            // orientation saved at show time is put back.
            this.customViewCallback.onCustomViewHidden();
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * Reads the window attributes, sets or clears only the FLAG_FULLSCREEN bit and writes them
     * back; the change takes effect only through setAttributes. Leaving fullscreen also resets the
     * view's system UI visibility to 0.
     */
    private void setFullscreen(boolean enabled) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
            if (customView != null) {
                clearSystemUiVisibility(customView);
            } else {
                clearSystemUiVisibility(null);
            }
        }
        win.setAttributes(winParams);
    }

    /**
     * Calls setSystemUiVisibility(0) through reflection on API 14 and above. Any failure,
     * including a null view, is swallowed and leaves the flags as they were.
     */
    private static void clearSystemUiVisibility(View view) {
        if (UniqueIdGenerator.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method setSystemUiVisibility =
                        view.getClass().getMethod("setSystemUiVisibility", Integer.TYPE);
                setSystemUiVisibility.invoke(view, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Black backdrop that hosts the custom view. onTouchEvent returns true, so touches the child
     * does not take stop here instead of reaching the page underneath.
     */
    static final class FullscreenContainer
            extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
