/*
 * Holds the settings screen's button handlers: creating a home-screen shortcut, opening the
 * whitelist screen, feedback, help, store rating and sharing. pop_shorcut broadcasts the
 * launcher's install-shortcut action with a target intent naming a JiasuShortcut class in this
 * package; JiasuShortcut relies on the launcher's source bounds for that shortcut to place its
 * animation. Apart from back, only pop_shorcut closes the screen.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.Pop_wenti;
import com.umeng.fb.FeedbackAgent;

public class SetActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        Intent intent = getIntent();

    }

    public void pop_shorcut(View v)
    {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", "一键优化");

        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);

        // 快捷方式启动的对象
        Intent intent2 = new Intent("android.intent.action.VIEW");
        intent2.putExtra("name", "setting");

        // 设置启动对象
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target class is given as a string in this app's package, so it must match that
        // activity's fully qualified name.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.setClassName(getPackageName(), "com.tallania.uninstaller.JiasuShortcut");
        // setAction repeats the VIEW action given to the constructor, and the last addFlags adds
        // reset-task to the new-task and clear-task flags already set.
        intent2.setAction(Intent.ACTION_VIEW);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent2);

        // 快捷方式的图标
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortct));
        // The shortcut appears only if the launcher handles this broadcast; the screen closes and
        // the toast shows either way.
        sendBroadcast(shortcutIntent);
        this.finish();
        // A toast duration of 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(this, "已添加快捷方式", 0).show();
    }

    public void set_shoretcut_whitepkg(View v)
    {
        Intent i = new Intent(this, JIasu_whitepkg.class);
        startActivity(i);
    }

    public void back(View v)
    {
        finish();
    }

    public void pop_fankui(View v)
    {
        // Opens the feedback screen provided by the feedback library.
        new FeedbackAgent(this).startFeedbackActivity();
    }

    public void pop_wenti(View v)
    {
        Intent i = new Intent(this, Pop_wenti.class);
        startActivity(i);
    }

    public void pop_haoping(View v)
    {
        String mAddress = "market://details?id=" + getPackageName();
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse(mAddress));
        // With no app that handles market: URIs, startActivity throws ActivityNotFoundException
        // and a toast is shown instead.
        try
        {
            startActivity(marketIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public void pop_fenxiang(View v)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "共享软件");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "hi，我刚刚使用“一键卸载大师”卸载掉手机中的顽固软件，现在手机已焕然一新，你也来试试吧！下载地址：" + "http://android.myapp.com/myapp/detail.htm?apkName=com.tallania.uninstaller");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lists apps that accept plain-text shares; the subject and text travel in the
        // standard extras.
        startActivity(Intent.createChooser(intent, "选择分享类型"));
    }

    public void pop_our(View v)
    {

        Intent intent = new Intent();
    }
}
