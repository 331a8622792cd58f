/*
 * Copies a DownloadStat field by field into a new AppLaunchStat and sends it at once through
 * StatReporter.reportTimely. report is static, so the lazily created instance from getInstance
 * holds no state and is not needed for reporting.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.AppLaunchStat;
import com.tencent.assistant.st.model.DownloadStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class StatDispatcher
{
  private static StatDispatcher instance = null;

  public StatDispatcher()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  public static void report(DownloadStat stat)
  {
    // A null stat returns here and nothing is reported.
    if (stat == null)
      return;
    StatReporter reporter = StatReporter.getInstance();
    AppLaunchStat launchStat;
    if (stat != null)
    {
      launchStat = new AppLaunchStat();
      launchStat.eventId = stat.eventId;
      launchStat.startTime = stat.startTime;
      launchStat.endTime = stat.endTime;
      launchStat.pageId = stat.pageId;
      launchStat.refererId = stat.refererId;
      launchStat.sourceId = stat.sourceId;
      launchStat.netType = stat.netType;
      launchStat.extra1 = stat.extra1;
      launchStat.extra2 = stat.extra2;
      launchStat.durationMs = stat.durationMs;
      launchStat.statType = stat.statType;
      launchStat.statParam = stat.statParam;
      launchStat.fromPage = stat.fromPage;
      launchStat.extraInfo = stat.extraInfo;
      // pageTag and sceneTag are always null in the sent record; every other listed field is
      // copied from stat unchanged.
      launchStat.pageTag = null;
      launchStat.sceneTag = null;
      launchStat.resultCode = stat.resultCode;
      launchStat.resultMsg = stat.resultMsg;
    }
    else
      launchStat = null;
    reporter.reportTimely(launchStat);
  }

  /**
   * Synchronized so that concurrent first calls share one instance.
   */
  public static synchronized StatDispatcher getInstance()
  {
    if (instance == null)
      instance = new StatDispatcher();
    return instance;
  }
}
