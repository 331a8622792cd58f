package com.tencent.assistant.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.activity.HomeActivity;
import com.tencent.assistant.push.task.LoadImageTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把push显示为通知（图标先经LoadImageTask加载）；点击通知时回调PushCallback并打开push的页面
 */
public final class PushCenter extends BroadcastReceiver {
    private static final String ACTION_PUSH_CLICK = ".superapp.PUSH_CLICK";
    private static final String EXTRA_PUSH_ID = "push_id";

    private static PushCenter sInstance;

    private final Map<Integer, PushInfo> shownPushes = new ConcurrentHashMap<Integer, PushInfo>();

    public static synchronized PushCenter getInstance() {
        if (sInstance == null) {
            sInstance = new PushCenter();
            Context context = GlobalManager.self().getContext();
            context.registerReceiver(sInstance, new IntentFilter(context.getPackageName() + ACTION_PUSH_CLICK));
        }
        return sInstance;
    }

    public void push(final PushInfo info) {
        if (info == null || !info.enabled) {
            return;
        }
        LoadImageTask iconTask = new LoadImageTask(info.icon, TxImageView.ImageType.NETWORK_IMAGE_ICON.getCode());
        iconTask.setListener(new LoadImageTask.ImageLoadListener() {
            @Override
            public void onLoadImageFinish(String url, Bitmap bitmap) {
                showNotification(info, bitmap);
            }
        });
        iconTask.execute();
    }

    void showNotification(PushInfo info, Bitmap icon) {
        Context context = GlobalManager.self().getContext();
        Intent click = new Intent(context.getPackageName() + ACTION_PUSH_CLICK);
        click.setPackage(context.getPackageName());
        click.putExtra(EXTRA_PUSH_ID, info.id);
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, info.id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.title)
                .setContentText(info.desc)
                .setContentIntent(clickIntent)
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        shownPushes.put(info.id, info);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(info.id, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushInfo info = shownPushes.remove(intent.getIntExtra(EXTRA_PUSH_ID, 0));
        if (info == null) {
            return;
        }
        if (info.callback != null) {
            info.callback.onPushAction();
        }
        HomeActivity.launch(info.targetUrl);
    }
}
