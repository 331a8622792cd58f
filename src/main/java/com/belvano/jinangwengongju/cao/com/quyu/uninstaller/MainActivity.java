/*
 * Serves as a home screen that shows storage use and opens each tool screen. onCreate sets the
 * round progress bar's maximum to 100 in findId, then fills it with the SD usage percentage and
 * shows a formatted summary of app count and available and total size. Button handlers named in
 * the layout start the tool activities. main_menu_onclick creates the popup whose buttons call the
 * pop_ methods. The back key must be pressed twice within two seconds to leave.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.cao.com.quyu.root.RootAdvert;
import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.AppUtil;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.util.RoundProgressBar;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.windowOfWarn;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.OurActivity;
import com.tallania.uninstaller.Pop_wenti;

public class MainActivity extends Activity
{
    private RoundProgressBar progressBar;
    private TextView textview;
    private windowOfWarn pop;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    private long waitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        findId();
        getInstallPackage();
    }

    private void getInstallPackage()
    {
        textview = (TextView) findViewById(R.id.main_text);

        String availableSize = SDAndMemoryUril.getSDAvailableSize(this);
        String countSize = SDAndMemoryUril.getSDTotalSize(this);
        int sing = SDAndMemoryUril.getpercentage(this);
        progressBar.setProgress(sing);

        String data = getResources().getString(R.string.main_momory);
        // The format string takes three arguments in this order: installed app count, available
        // size and total size.
        data = String.format(data, AppUtil.getTotalApp(this), availableSize, countSize);
        textview.setText(data);
    }

    private void findId()
    {
        progressBar = (RoundProgressBar) findViewById(R.id.main_progressbar);
        progressBar.setMax(100);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms after one at 9,000 ms is 1000 ms apart, below
            // waitTime, so the app closes; a press 2000 ms or more after the last one only shows
            // the toast again and resets exitTime.
            if (currentTime - exitTime >= waitTime)
            {
                Toast.makeText(this, "\ufffd\u0670\ufffd\u04bb\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                exitTime = currentTime;
            }
            else
            {
                finish();
                ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                // After finishing, restartPackage is called on this app's own package.
                activityMgr.restartPackage(getPackageName());
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void main_more(View v)
    {
    }

    public void main_root(View v)
    {
        Intent intent = new Intent(this, RootAdvert.class);
        startActivity(intent);
    }

    public void main_apkclear(View v)
    {
        Intent intent = new Intent(this, APKClear.class);
        startActivity(intent);
    }

    public void main_uninstall(View v)
    {
        Intent intent = new Intent(this, UninstallActivity.class);
        startActivity(intent);
    }

    public void main_dustbinclear(View v)
    {
        Intent intent = new Intent(this, DustbinClearActivity.class);
        startActivity(intent);

    }

    public void main_jiasu(View v)
    {
        Intent intent = new Intent(this, Jiasu.class);
        startActivity(intent);
    }

    public void main_menu_onclick(View v)
    {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;
        pop = new windowOfWarn(this, R.layout.pop_feedback);
        // The popup gets the full screen width and is anchored to the tapped view, offset by that
        // view's height.
        pop.show(v, width, v.getHeight());
    }

    public void download(String appName, String fileUri)
    {
        // DownService receives the URL under url and the name under both name and noticName.
        Intent intent = new Intent(this, DownService.class);
        intent.putExtra("url", fileUri);
        intent.putExtra("name", appName);
        intent.putExtra("noticName", appName);
        startService(intent);
    }

    public static void openApp(Context mContext, String PackageName)
    {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage(PackageName);
        // getLaunchIntentForPackage returns null for a package with no launcher entry, and then
        // nothing starts.
        if (intent != null)
        {
            mContext.startActivity(intent);
        }
    }

    /**
     * pop is assigned only in main_menu_onclick, so the pop_ handlers expect the popup to have
     * been opened first.
     */
    public void pop_wenti(View v)
    {
        Intent i = new Intent(this, Pop_wenti.class);
        startActivity(i);
        pop.dismissThis();
    }

    public void pop_fankui(View v)
    {
        pop.dismissThis();
    }

    public void pop_our(View v)
    {
        Intent i = new Intent(this, OurActivity.class);
        startActivity(i);
        pop.dismissThis();
    }

    public void main_menu_yanji(View v)
    {
        Intent i = new Intent(this, YanjiActivity.class);
        startActivity(i);
    }

}
