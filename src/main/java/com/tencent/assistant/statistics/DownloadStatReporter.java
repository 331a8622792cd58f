package com.tencent.assistant.statistics;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.ActionStat;
import com.tencent.assistant.st.model.ClickStat;
import com.tencent.assistant.st.model.ExposureStat;
import com.tencent.assistant.st.model.ImpressionStat;
import com.tencent.assistant.st.model.PageViewStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Maps each download lifecycle event onto a generic stat type and sends it at once: cancel uses
 * PageViewStat, end uses ClickStat, failure uses ExposureStat, start uses ImpressionStat and
 * success uses ActionStat.
 */
public final class DownloadStatReporter
{
  private static DownloadStatReporter instance = null;

  public static synchronized DownloadStatReporter getInstance()
  {
    if (instance == null)
      instance = new DownloadStatReporter();
    return instance;
  }

  private DownloadStatReporter()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  /**
   * The stat fields are reused as slots: apkId goes in durationMs, appId in endTime, packageName
   * in pageId and versionCode in netType. The same mapping is used in every method here.
   */
  public final void reportDownloadCancel(DownloadInfo paramDownloadInfo)
  {
    PageViewStat localPageViewStat = new PageViewStat();
    localPageViewStat.durationMs = paramDownloadInfo.apkId;
    localPageViewStat.endTime = paramDownloadInfo.appId;
    localPageViewStat.pageId = paramDownloadInfo.packageName;
    localPageViewStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    localPageViewStat.netType = paramDownloadInfo.versionCode;
    localPageViewStat.reported = false;
    localPageViewStat.viewType = paramDownloadInfo.downloadType;
    // Download type 3 is reported as 2. reportDownloadFailure is the only method that keeps 3.
    if (localPageViewStat.viewType == 3)
      localPageViewStat.viewType = 2;
    // Without statInfo, the extra, event, referer, source and param fields keep their defaults.
    if (paramDownloadInfo.statInfo != null)
    {
      localPageViewStat.extra1 = paramDownloadInfo.statInfo.extra1;
      localPageViewStat.eventId = paramDownloadInfo.statInfo.eventId;
      localPageViewStat.refererId = paramDownloadInfo.statInfo.refererId;
      localPageViewStat.sourceId = paramDownloadInfo.statInfo.sourceId;
      localPageViewStat.extra2 = paramDownloadInfo.statInfo.extra2;
      localPageViewStat.viewParam = paramDownloadInfo.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(localPageViewStat);
  }

  public final void reportDownloadEnd(DownloadInfo paramDownloadInfo)
  {
    ClickStat localClickStat = new ClickStat();
    localClickStat.durationMs = paramDownloadInfo.apkId;
    localClickStat.endTime = paramDownloadInfo.appId;
    localClickStat.pageId = paramDownloadInfo.packageName;
    localClickStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    localClickStat.clickType = paramDownloadInfo.downloadType;
    if (localClickStat.clickType == 3)
      localClickStat.clickType = 2;
    localClickStat.netType = paramDownloadInfo.versionCode;
    localClickStat.reported = false;
    if (paramDownloadInfo.statInfo != null)
    {
      localClickStat.eventId = paramDownloadInfo.statInfo.eventId;
      localClickStat.extra1 = paramDownloadInfo.statInfo.extra1;
      localClickStat.refererId = paramDownloadInfo.statInfo.refererId;
      localClickStat.sourceId = paramDownloadInfo.statInfo.sourceId;
      localClickStat.extra2 = paramDownloadInfo.statInfo.extra2;
      localClickStat.clickParam = paramDownloadInfo.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(localClickStat);
  }

  /**
   * Requires non-null result and response on the DownloadInfo, or a NullPointerException is
   * thrown.
   */
  public final void reportDownloadFailure(DownloadInfo paramDownloadInfo)
  {
    ExposureStat localExposureStat = new ExposureStat();
    localExposureStat.durationMs = paramDownloadInfo.apkId;
    localExposureStat.exposeItem = MidUtils.join(paramDownloadInfo.apkUrlList);
    localExposureStat.endTime = paramDownloadInfo.appId;
    // Elapsed time since the download started, assuming startTime uses the same units as
    // toServerTime. For example, a now of 5000 and a start of 3000 give 2000.
    localExposureStat.exposeStart = (MidUtils.toServerTime(System.currentTimeMillis()) - paramDownloadInfo.startTime);
    localExposureStat.exposeType = paramDownloadInfo.downloadType;
    localExposureStat.exposeExtra = String.valueOf(paramDownloadInfo.result.code);
    localExposureStat.exposeCount = paramDownloadInfo.result.count;
    localExposureStat.exposeEnd = paramDownloadInfo.response.code;
    // The event time is now, while start and success use the download start time.
    localExposureStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    localExposureStat.pageId = paramDownloadInfo.packageName;
    localExposureStat.reported = false;
    localExposureStat.netType = paramDownloadInfo.versionCode;
    if (paramDownloadInfo.statInfo != null)
    {
      localExposureStat.extra1 = paramDownloadInfo.statInfo.extra1;
      localExposureStat.eventId = paramDownloadInfo.statInfo.eventId;
      localExposureStat.refererId = paramDownloadInfo.statInfo.refererId;
      localExposureStat.sourceId = paramDownloadInfo.statInfo.sourceId;
      localExposureStat.extra2 = paramDownloadInfo.statInfo.extra2;
      localExposureStat.exposeTail = paramDownloadInfo.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(localExposureStat);
  }

  public final void reportDownloadStart(DownloadInfo paramDownloadInfo)
  {
    ImpressionStat localImpressionStat = new ImpressionStat();
    localImpressionStat.durationMs = paramDownloadInfo.apkId;
    localImpressionStat.endTime = paramDownloadInfo.appId;
    localImpressionStat.pageId = paramDownloadInfo.packageName;
    localImpressionStat.startTime = paramDownloadInfo.startTime;
    localImpressionStat.netType = paramDownloadInfo.versionCode;
    localImpressionStat.reported = false;
    localImpressionStat.impressType = paramDownloadInfo.downloadType;
    if (localImpressionStat.impressType == 3)
      localImpressionStat.impressType = 2;
    if (paramDownloadInfo.statInfo != null)
    {
      localImpressionStat.extra1 = paramDownloadInfo.statInfo.extra1;
      localImpressionStat.eventId = paramDownloadInfo.statInfo.eventId;
      localImpressionStat.refererId = paramDownloadInfo.statInfo.refererId;
      localImpressionStat.sourceId = paramDownloadInfo.statInfo.sourceId;
      localImpressionStat.extra2 = paramDownloadInfo.statInfo.extra2;
      localImpressionStat.impressParam = paramDownloadInfo.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(localImpressionStat);
  }

  public final void reportDownloadSuccess(DownloadInfo paramDownloadInfo)
  {
    ActionStat localActionStat = new ActionStat();
    localActionStat.durationMs = paramDownloadInfo.apkId;
    localActionStat.endTime = paramDownloadInfo.appId;
    localActionStat.actionItem = MidUtils.join(paramDownloadInfo.apkUrlList);
    // Same elapsed calculation as failure. response must be non-null.
    localActionStat.actionStart = (MidUtils.toServerTime(System.currentTimeMillis()) - paramDownloadInfo.startTime);
    localActionStat.actionType = paramDownloadInfo.downloadType;
    if (localActionStat.actionType == 3)
      localActionStat.actionType = 2;
    localActionStat.actionEnd = paramDownloadInfo.response.code;
    localActionStat.pageId = paramDownloadInfo.packageName;
    localActionStat.startTime = paramDownloadInfo.startTime;
    localActionStat.netType = paramDownloadInfo.versionCode;
    localActionStat.reported = false;
    if (paramDownloadInfo.statInfo != null)
    {
      localActionStat.extra1 = paramDownloadInfo.statInfo.extra1;
      localActionStat.eventId = paramDownloadInfo.statInfo.eventId;
      localActionStat.refererId = paramDownloadInfo.statInfo.refererId;
      localActionStat.sourceId = paramDownloadInfo.statInfo.sourceId;
      localActionStat.extra2 = paramDownloadInfo.statInfo.extra2;
      localActionStat.actionParam = paramDownloadInfo.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(localActionStat);
    com.tencent.bugly.crashreport.crash.jni.d.b("TASK_Lin", "上报下载成功");
  }
}
