package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.AppLaunchStat;
import com.tencent.assistant.st.model.DownloadStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Converts download stats into AppLaunchStat records and sends them for immediate reporting.
 */
public final class StatDispatcher
{
  private static StatDispatcher instance = null;

  public StatDispatcher()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  public static void report(DownloadStat paramDownloadStat)
  {
    // A null stat returns early, so the later null branch never runs and reportTimely is never
    // given null.
    if (paramDownloadStat == null)
      return;
    StatReporter localStatReporter = StatReporter.getInstance();
    AppLaunchStat localAppLaunchStat;
    if (paramDownloadStat != null)
    {
      // Copies the download stat field by field. Fields added to DownloadStat are not carried over
      // unless they are listed here.
      localAppLaunchStat = new AppLaunchStat();
      localAppLaunchStat.eventId = paramDownloadStat.eventId;
      localAppLaunchStat.startTime = paramDownloadStat.startTime;
      localAppLaunchStat.endTime = paramDownloadStat.endTime;
      localAppLaunchStat.pageId = paramDownloadStat.pageId;
      localAppLaunchStat.refererId = paramDownloadStat.refererId;
      localAppLaunchStat.sourceId = paramDownloadStat.sourceId;
      localAppLaunchStat.netType = paramDownloadStat.netType;
      localAppLaunchStat.extra1 = paramDownloadStat.extra1;
      localAppLaunchStat.extra2 = paramDownloadStat.extra2;
      localAppLaunchStat.durationMs = paramDownloadStat.durationMs;
      localAppLaunchStat.statType = paramDownloadStat.statType;
      localAppLaunchStat.statParam = paramDownloadStat.statParam;
      localAppLaunchStat.fromPage = paramDownloadStat.fromPage;
      localAppLaunchStat.extraInfo = paramDownloadStat.extraInfo;
      // Page and scene tags are always cleared rather than copied.
      localAppLaunchStat.pageTag = null;
      localAppLaunchStat.sceneTag = null;
      localAppLaunchStat.resultCode = paramDownloadStat.resultCode;
      localAppLaunchStat.resultMsg = paramDownloadStat.resultMsg;
    }
    else
      localAppLaunchStat = null;
    localStatReporter.reportTimely(localAppLaunchStat);
  }

  /**
   * getInstance is synchronized, but the public constructor still lets callers create other
   * instances. report is static and uses no instance.
   */
  public static synchronized StatDispatcher getInstance()
  {
    if (instance == null)
      instance = new StatDispatcher();
    return instance;
  }
}
