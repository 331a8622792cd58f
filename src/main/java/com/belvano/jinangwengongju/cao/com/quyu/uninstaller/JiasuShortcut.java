/*
 * Runs when the launcher shortcut is tapped: it lays an animated ball over the shortcut icon's
 * position, stops background processes of third-party apps in parallel, then closes itself.
 * rectView reads the intent's source bounds, sizes and places the views, starts the animation and
 * clearAPP, and schedules message 1 after 3500 ms, on which mHandler shows a toast and finishes.
 * Without source bounds the activity finishes at once. getZhangTai supplies the status-bar height
 * that turns the screen-based bounds into window offsets.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstaller.util.PackageUtils;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;

public class JiasuShortcut extends Activity {
    private ImageView clear_ball;
    private FrameLayout Frame_main;
    private LinearLayout linearLayout;
    private Rect rect;
    private TextView textview;
    private LinearLayout linear1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiasu_short);
        rectView();
    }

    private void clearAPP() {
        final PackageManager packageManager = getPackageManager();
        final ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The worker runs apart from the 3500 ms timer, so the screen can close while it is still
        // stopping processes.
        new Thread() {
            @Override
            public void run() {
                // Return a list of the services that are currently running.
                // 参数“Maximum number of records to return”.
                List<ActivityManager.RunningServiceInfo> list =
                        activityManager.getRunningServices(100);
                for (int i = 0; i < list.size(); i++) {
                    ActivityManager.RunningServiceInfo runService = list
                            .get(i);
                    String packageName = list.get(i).service
                            .getPackageName();
                    // Every exception, including an uninstalled package, is caught and ignored so
                    // one bad entry does not end the loop; with no duplicate check, a package with
                    // several services is asked to stop once per service.
                    try {
                        // 获得该packageName的 ApplicationInfo
                        ApplicationInfo info =
                                packageManager.getApplicationInfo(packageName, 0);
                        if (packageName != null && info != null) {
                            Log.e("加速界面输出包名", "package:" + packageName);
                            //跳过本程序和系统应用
                            if (packageName.equals(getPackageName())
                                    || PackageUtils.isSystemApplication(packageManager, packageName)) {
                                continue;
                            }
                            activityManager.killBackgroundProcesses(packageName);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();

    }


    private void rectView() {
        // Launchers pass the icon's bounds when starting an activity from it; a launch without
        // them gets null and the screen closes.
        rect = this.getIntent().getSourceBounds();
        if (rect != null) {
            Log.e("输出rect的所有有关值", "rect.left:" + rect.left
                    + "rect.right:" + rect.right + "rect.top:"
                    + rect.top + "rect.bottom:" + rect.bottom
                    + "rect.width:" + rect.width() + "rect.height:"
                    + rect.height());
            linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
            textview = new TextView(this);
            Frame_main = (FrameLayout) findViewById(R.id.shortcut);
            clear_ball = (ImageView) findViewById(R.id.clean_scroll);
            // The division happens first: a 144-pixel-wide icon gives 144 / 7 = 20, then 100 for
            // the ball's side; h is a twentieth of the height, for example 10 for 200.
            int w = rect.width() / 7 * 5;
            int h = rect.height() / 20;
            // For this brand the ball takes the full icon width and no vertical offset is added.
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                w = rect.width();
                h = 0;
            }

            FrameLayout.LayoutParams lp0 =
                    (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            // Pins the container to the window's top-left, so the margins set below are measured
            // from there.
            lp0.leftMargin = 0;
            lp0.topMargin = 0;
            linearLayout.setLayoutParams(lp0);

            // 动画图片
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) clear_ball.getLayoutParams();
            lp.width = w;
            lp.height = w;
            clear_ball.setLayoutParams(lp);

            LinearLayout.LayoutParams lplayout =
                    (LinearLayout.LayoutParams) Frame_main.getLayoutParams();
            lplayout.width = rect.width();
            lplayout.height = rect.height();
            lplayout.leftMargin = rect.left;
            // Source bounds are in screen coordinates while this layout starts below the status
            // bar, so its height is subtracted; top 300, status bar 50 and h 10 give a top margin
            // of 260.
            lplayout.topMargin = rect.top - JiasuShortcut.getZhangTai(this) + h;
            linearLayout.updateViewLayout(Frame_main, lplayout);

            clear_ball.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.tip));
            // The screen's finish is driven only by this delay, not by clearAPP completing.
            mHandler.sendEmptyMessageDelayed(1, 3500);
            clearAPP();
        } else {
            finish();
        }
    }
    Handler mHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            // The default dispatch runs first; a toast duration of 1 equals Toast.LENGTH_LONG.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(JiasuShortcut.this, "加速完成", 1).show();
                finish();
            }
        };
    };

    public static int getZhangTai(Context context) {
        int statusBarHeight = 0;
        try {
            // Looks up the internal dimen id for status_bar_height by reflection and converts it
            // to pixels; if any step fails, the height stays 0 and the overlay is placed without
            // that correction.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            int x =
                    Integer.parseInt(clazz.getField("status_bar_height").get(obj)
                            .toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Log.e("", "brand==" + Build.BRAND);
        return statusBarHeight;
    }
}
