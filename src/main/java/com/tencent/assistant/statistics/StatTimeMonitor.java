/*
 * Watches for device clock and time zone changes through a TimeChangeReceiver registered in the
 * singleton's constructor, which throttles its reports through the shared lastTimeSetMillis. The
 * receiver is registered only if GlobalManager supplies a context at the first getInstance call;
 * otherwise no time change is ever reported.
 */
package com.tencent.assistant.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.EventStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class StatTimeMonitor
{
  private static StatTimeMonitor instance = null;
  private BroadcastReceiver timeChangeReceiver;
  /**
   * Wall-clock millis of the last reported change; 0 means none yet, so the first change passes
   * the receiver's one-minute check.
   */
  long lastTimeSetMillis = 0L;

  private StatTimeMonitor()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
    this.lastTimeSetMillis = 0L;
    this.timeChangeReceiver = new TimeChangeReceiver(this);
    Context context = GlobalManager.self().getContext();
    if (context != null)
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.TIME_SET");
      filter.addAction("android.intent.action.TIMEZONE_CHANGED");
      context.registerReceiver(this.timeChangeReceiver, filter);
    }
  }

  /**
   * Adds the event's log string to StatReporter's batch of type 7, the same batch the receiver
   * writes to.
   */
  public static void report(EventStat stat)
  {
    StatReporter.getInstance().saveBatchReport(7, stat.toLogString());
  }

  public static synchronized StatTimeMonitor getInstance()
  {
    if (instance == null)
      instance = new StatTimeMonitor();
    return instance;
  }
}
