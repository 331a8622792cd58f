/*
 * Handles notification broadcasts. An action containing the shoudiantong_on string toggles state
 * through util, and the current util.get_shoudiantong value picks the direction. An action
 * containing suoping cancels the notification.
 */
package com.tallania.uninstaller.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

public class NotificationBroad extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotificationBroad_接受到广播", "intent:action" + intent.getAction());
        // contains matches any action string that includes this text, not only an exact match.
        if (intent.getAction().toString().contains("com.tallania.uninstaller.notification.shoudiantong_on")) {
            // A null state counts as off, so the first press takes the on branch.
            if (util.get_shoudiantong() == null || util.get_shoudiantong().contains("off")) {
                //如果当前状态是关
                MobclickAgent.onEvent(context, "notification_shoudiantong");
                util.turnLightOn();
                // change_changzhu receives the new state: true after turning on, false after
                // closing.
                util.change_changzhu(context, true);
            } else {
                util.close_shoudiantong();
                util.change_changzhu(context, false);
            }
        } else if (intent.getAction().toString().contains("com.tallania.uninstaller.notification.suoping")) {
            util.cancelNotification(context.getApplicationContext());
        }
    }
}
