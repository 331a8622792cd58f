/*
 * Receives clock and time zone change broadcasts for StatTimeMonitor and turns them into a
 * throttled EventStat with action name "-1" in StatReporter's batch of type 7.
 */
package com.tencent.assistant.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.EventStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class TimeChangeReceiver extends BroadcastReceiver
{
  /**
   * Supplies lastTimeSetMillis, which is read and updated here for throttling.
   */
  private StatTimeMonitor owner;

  TimeChangeReceiver(StatTimeMonitor owner)
  {
    this.owner = owner;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // A broadcast without an action is ignored.
    if (!TextUtils.isEmpty(action))
    {
      if (("android.intent.action.TIME_SET".equals(action)) || ("android.intent.action.TIMEZONE_CHANGED".equals(action)))
      {
        // report time changes at most once per minute
        if (System.currentTimeMillis() - this.owner.lastTimeSetMillis > 60000L)
        {
          // The stamp moves only when a report is made: after a report at 1,000,000, an event at
          // 1,050,000 differs by 50,000, which is not over 60,000, so it is dropped, and the next
          // event after 1,060,000 is reported.
          this.owner.lastTimeSetMillis = System.currentTimeMillis();
          EventStat stat = new EventStat();
          stat.actionName = "-1";
          StatReporter.getInstance().saveBatchReport(7, stat.toLogString());
        }
      }
    }
  }
}
