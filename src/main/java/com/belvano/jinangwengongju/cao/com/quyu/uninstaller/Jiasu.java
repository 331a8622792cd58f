/*
 * Lists running third-party apps found through their services, totals their memory use, and lets
 * the user deselect entries before stopping the selected ones. onCreate wires the views and starts
 * a background thread in getRunningAPP, which fills listPackageName and TempPackageName and posts
 * numbered messages to handler so each view update runs on the UI thread. Item clicks toggle an
 * entry's "select" string and its presence in TempPackageName. Jiasu_clear later stops those
 * packages on another thread, and message 0 then closes the screen and opens AdvertActivity. back
 * and onKeyDown share one exit rule based on Constants.NOTICE.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.MainActivity1;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_JiaSu;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.AdvertActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speedmaster.waveview.WaveView;

public class Jiasu extends Activity
{
    private ListView listview;
    private PackageManager packageManager;
    /**
     * Each map holds packageName, select ("true" or "false" as a string), pid and CashSize; the
     * scan thread fills it, and click handling and Jiasu_clear read it.
     */
    private List<Map<String, Object>> listPackageName;
    // 选中删除的应用包名列表
    private List<String> TempPackageName;
    private Adapter_JiaSu adapter;
    private Button dusClear_button;
    private WaveView wave;
    private TextView jiasu_size, jiasu_message;
    private ActivityManager activityManager;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiasu);
        Log.e("", "jiasu...............2222222222");
        findId();
        // Scanning runs off the UI thread because it queries the package manager and per-process
        // memory for up to 100 services; its results reach the views only through handler
        // messages.
        new Thread()
        {
            @Override
            public void run()
            {
                getRunningAPP();
            }
        }.start();
    }

    private void findId()
    {
        dusClear_button = (Button) findViewById(R.id.dusClear_button);
        bar = (ProgressBar) findViewById(R.id.jiasu_progress);
        listPackageName = new ArrayList<>();
        jiasu_size = (TextView) findViewById(R.id.jiasu_size);
        jiasu_message = (TextView) findViewById(R.id.jiasu_message);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        listview = (ListView) findViewById(R.id.Jiasu_listview);
        wave = (WaveView) findViewById(R.id.text_view_wave);
        wave.setProgress(20);
        // The scan thread fills listPackageName, so the adapter gets it only from message 3, on
        // the UI thread.
        adapter = new Adapter_JiaSu(this, new ArrayList<Map<String, Object>>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String, Object> map = listPackageName.get(position);

                // The flag is stored as a string, so the test matches its text; deselecting
                // removes the package from TempPackageName, and selecting adds it back.
                if (map.get("select").toString().contains("true"))
                {
                    TempPackageName.remove((String) map.get("packageName"));
                    map.put("select", "false");
                }
                else
                {
                    TempPackageName.add((String) map.get("packageName"));
                    map.put("select", "true");
                    // Only the selecting branch recolours the clear button; deselecting leaves the
                    // colour as it is.
                    dusClear_button.setBackgroundColor(getResources().getColor(R.color.main_bg));
                }
                // Message 3 hands the changed list back to the adapter and redraws, so the row
                // shows the new flag.
                handler.sendEmptyMessage(3);

            }
        });
    }

    // 获得内存中运行应用的包名
    private void getRunningAPP()
    {
        // The whitelist text is read once and matched with contains, so any package name that is a
        // substring of it is skipped; for example, whitelist text holding com.example.app2 also
        // skips com.example.app.
        TempPackageName = new ArrayList<>();
        packageManager = getPackageManager();
        String whitePkg = JIasu_whitepkg.getFromAsset(Jiasu.this, "app_canliu.txt");
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Return a list of the services that are currently running.
        // 参数“Maximum number of records to return”.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(100);
        for (int i = 0; i < list.size(); i++)
        {
            ActivityManager.RunningServiceInfo runService = list.get(i);
            String packageName = list.get(i).service.getPackageName();
            // Memory is measured before the skip checks, so a service is skipped when its process
            // reports zero.
            int tempSize = getProcessMemUsage(activityManager, runService.pid);
            // getApplicationInfo throws NameNotFoundException for a package that is not installed;
            // the catch logs it, and the loop posts message 4 and moves on.
            try
            {
                // 获得该packageName的 ApplicationInfo
                ApplicationInfo info =
                        packageManager.getApplicationInfo(packageName, 0);
                if (packageName != null && info != null)
                {
                    Log.e("Jiasu_packageName", "package:" + packageName);
                    //跳过本程序、系统应用、已加入列表的应用、白名单中的应用以及不占内存的进程
                    if (packageName.equals(getPackageName()) || PackageUtils.isSystemApplication(packageManager, packageName) || TempPackageName.contains(packageName) || whitePkg.contains(packageName) || tempSize == 0)
                    {
                        // continue jumps past the message 4 at the end of the loop body, so
                        // skipped services do not refresh the total; a package with several
                        // services is listed once, because TempPackageName already holds it after
                        // the first.
                        continue;
                    }
                    // caseSize is written here on the scan thread and read by message 4 on the UI
                    // thread; for example, two kept services of 2048 KB and 1024 KB PSS give
                    // 2,048,000 + 1,024,000 = 3,072,000.
                    caseSize += tempSize;
                    //需要添加到清理列表的map
                    Map<String, Object> map = new HashMap<>();
                    // name
                    map.put("packageName", packageName);
                    //选中
                    map.put("select", "true");
                    // pid
                    map.put("pid", runService.pid);
                    //内存
                    map.put("CashSize", getProcessMemUsage(activityManager, runService.pid));
                    // Message 5 shows the package being scanned; CashSize above is measured again
                    // instead of reusing tempSize, so it can differ from the amount added to
                    // caseSize.
                    sendHandler(packageName);
                    listPackageName.add(map);
                    TempPackageName.add(packageName);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(4);
        }
        // After the loop, message 4 shows the final total even when every service was skipped,
        // message 3 hands the list to the adapter, and message 6 hides the scan text and the
        // progress bar.
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessage(6);

    }

     /**
      * Runs on the UI thread that created the activity; each what code is one UI action posted by
      * the worker threads.
      */
     Handler handler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 返回广告
                    finish();
                    Intent i = new Intent(Jiasu.this, AdvertActivity.class);
                    i.putExtra("flag", false);
                    startActivity(i);
                    break;
                case 1:
                    // arg1 is used as a child index among the rows currently laid out; getChildAt
                    // returns null outside them, hence the check.
                    View view = listview.getChildAt(msg.arg1);
                    if (view != null) {
                        Animation animation = util.getDeleteAnim();
                        view.startAnimation(animation);
                    }
                    break;
                case 2:// 清空map
                    listPackageName.clear();
                    break;
                case 3:// 刷新
                    // The adapter gets the same list object that the scan thread fills, so entries
                    // added before this message appear after notifyDataSetChanged.
                    adapter.setList(listPackageName);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    jiasu_size.setText(util.FormetFileSize(caseSize));
                    break;
                case 5:
                    jiasu_message.setText("正在扫描 " + msg.obj);
                    break;
                case 6:
                    jiasu_message.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Total memory across the listed entries, accumulated only in getRunningAPP; deselecting an
     * entry does not lower it.
     */
    private long caseSize = 0;

    public void sendHandler(String pkg) {
        Message msg = new Message();
        msg.obj = pkg;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    // 后退
    public void back(View v) {
        // When Constants.NOTICE is 1 this reopens MainActivity1; otherwise it only broadcasts
        // action_cool_mainactivity. In both cases the screen closes.
        if (Constants.NOTICE == 1) {
            finish();
            Intent intent = new Intent(this, MainActivity1.class);
            startActivity(intent);
        } else {
            success();
        }
        finish();
    }

    // 一键清理
    public void Jiasu_clear(View v)
    {
        // TempPackageName holds the selected packages, so an empty list means there is nothing to
        // stop and only a toast is shown.
        if (TempPackageName.size() == 0)
        {
            Toast.makeText(this, "Please select at least one!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    // The broadcast goes out before any process is stopped.
                    success();
                    StringBuffer buffer = new StringBuffer();
                    // forceStopAPP receives the whole list; a returned flag of 2 skips all
                    // per-package work, leaving only the final pause and message 0.
                    int flag = PackageUtils.forceStopAPP(Jiasu.this, listPackageName);
                    for (int i = 0; i < TempPackageName.size(); i++)
                    {
                        buffer.append(TempPackageName.get(i));
                        if (flag != 2)
                        {
                            activityManager.killBackgroundProcesses(TempPackageName.get(i));
                            // Walks from the end and stops at the first entry whose select is
                            // true, kills that pid and posts message 1 with arg1 = i so a row
                            // animates; the 80 ms sleep spaces out those animations.
                            for (int j = listPackageName.size() - 1; j >= 0; j--)
                            {
                                if (listPackageName.get(j).get("select").toString().contains("true"))
                                {
                                    android.os.Process.killProcess((Integer) listPackageName.get(j).get("pid"));
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = i;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }

                            try
                            {
                                Thread.sleep(80);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    try
                    {
                        Thread.sleep(180);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // After a 180 ms pause, message 0 finishes this screen and opens
                    // AdvertActivity with flag false.
                    handler.sendEmptyMessage(0);
                }
            }.start();

        }
    }

    private void success()
    {
        Intent intent = new Intent("action_cool_mainactivity");
        sendBroadcast(intent);
    }

    /**
     * 获得某个pid的进程的使用内存
     **/
    private int getProcessMemUsage(ActivityManager am, int pid)
    {
        // Wraps the single pid in a one-element array, so memInfo[0] is that process's result.
        int[] mPids = new int[1];
        mPids[0] = pid;
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(mPids);
        // getTotalPss reports kilobytes, and multiplying by 1000 turns 2048 KB into 2,048,000; an
        // int holds this only up to about 2,147,483 KB.
        Log.e("获得某个pid的进程的使用内存", "----===" + memInfo[0].getTotalPss() * 1000);
        return memInfo[0].getTotalPss() * 1000;
    }

    public void jiasu_whitepkg(View v)
    {
        Intent i = new Intent(this, JIasu_whitepkg.class);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are both consumed and follow the same rule as back(View); other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (Constants.NOTICE == 1) {
                Intent intent = new Intent(this, MainActivity1.class);
                startActivity(intent);
            } else {
                success();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
