/*
 * Turns a DownloadInfo into one of five stat models, one per download event (start, end, cancel,
 * failure, success), and hands it to StatReporter.reportTimely. Each method copies apkId, appId,
 * packageName and versionCode into durationMs, endTime, pageId and netType. The six statInfo
 * fields are copied only when statInfo is non-null and keep their defaults otherwise. The lazily
 * created singleton holds no state, so the methods can be called in any order.
 */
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

public final class DownloadStatReporter
{
  private static DownloadStatReporter instance = null;

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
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
   * Reports a PageViewStat whose startTime is the current server time, not the download's own
   * start time.
   */
  public final void reportDownloadCancel(DownloadInfo info)
  {
    PageViewStat stat = new PageViewStat();
    stat.durationMs = info.apkId;
    stat.endTime = info.appId;
    stat.pageId = info.packageName;
    stat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    stat.netType = info.versionCode;
    stat.reported = false;
    stat.viewType = info.downloadType;
    // downloadType 3 is reported as 2 and every other value passes through; the end, start and
    // success reports apply the same mapping.
    if (stat.viewType == 3)
      stat.viewType = 2;
    if (info.statInfo != null)
    {
      stat.extra1 = info.statInfo.extra1;
      stat.eventId = info.statInfo.eventId;
      stat.refererId = info.statInfo.refererId;
      stat.sourceId = info.statInfo.sourceId;
      stat.extra2 = info.statInfo.extra2;
      stat.viewParam = info.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(stat);
  }

  /**
   * Reports a ClickStat that, like the cancel report, is stamped with the current server time.
   */
  public final void reportDownloadEnd(DownloadInfo info)
  {
    ClickStat stat = new ClickStat();
    stat.durationMs = info.apkId;
    stat.endTime = info.appId;
    stat.pageId = info.packageName;
    stat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    stat.clickType = info.downloadType;
    if (stat.clickType == 3)
      stat.clickType = 2;
    stat.netType = info.versionCode;
    stat.reported = false;
    if (info.statInfo != null)
    {
      stat.eventId = info.statInfo.eventId;
      stat.extra1 = info.statInfo.extra1;
      stat.refererId = info.statInfo.refererId;
      stat.sourceId = info.statInfo.sourceId;
      stat.extra2 = info.statInfo.extra2;
      stat.clickParam = info.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(stat);
  }

  /**
   * Reports an ExposureStat that also carries the result code as text, the result count, the
   * response code and every apk URL joined by MidUtils.join; unlike the other reports, it keeps
   * downloadType 3 unchanged.
   */
  public final void reportDownloadFailure(DownloadInfo info)
  {
    ExposureStat stat = new ExposureStat();
    stat.durationMs = info.apkId;
    stat.exposeItem = MidUtils.join(info.apkUrlList);
    stat.endTime = info.appId;
    // Elapsed time since the download started, assuming startTime uses the same units as
    // toServerTime. For example, a now of 5000 and a start of 3000 give 2000.
    stat.exposeStart = (MidUtils.toServerTime(System.currentTimeMillis()) - info.startTime);
    stat.exposeType = info.downloadType;
    // info.result and info.response are read without a null check, so both must be set before this
    // call.
    stat.exposeExtra = String.valueOf(info.result.code);
    stat.exposeCount = info.result.count;
    stat.exposeEnd = info.response.code;
    // The clock is read a second time here, so startTime can be slightly later than the now used
    // for exposeStart.
    stat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
    stat.pageId = info.packageName;
    stat.reported = false;
    stat.netType = info.versionCode;
    if (info.statInfo != null)
    {
      stat.extra1 = info.statInfo.extra1;
      stat.eventId = info.statInfo.eventId;
      stat.refererId = info.statInfo.refererId;
      stat.sourceId = info.statInfo.sourceId;
      stat.extra2 = info.statInfo.extra2;
      stat.exposeTail = info.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(stat);
  }

  /**
   * Reports an ImpressionStat whose startTime is the download's own start time, not the current
   * time.
   */
  public final void reportDownloadStart(DownloadInfo info)
  {
    ImpressionStat stat = new ImpressionStat();
    stat.durationMs = info.apkId;
    stat.endTime = info.appId;
    stat.pageId = info.packageName;
    stat.startTime = info.startTime;
    stat.netType = info.versionCode;
    stat.reported = false;
    stat.impressType = info.downloadType;
    if (stat.impressType == 3)
      stat.impressType = 2;
    if (info.statInfo != null)
    {
      stat.extra1 = info.statInfo.extra1;
      stat.eventId = info.statInfo.eventId;
      stat.refererId = info.statInfo.refererId;
      stat.sourceId = info.statInfo.sourceId;
      stat.extra2 = info.statInfo.extra2;
      stat.impressParam = info.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(stat);
  }

  /**
   * Reports an ActionStat with the joined apk URLs, the response code and the time elapsed since
   * info.startTime, computed the same way as in the failure report.
   */
  public final void reportDownloadSuccess(DownloadInfo info)
  {
    ActionStat stat = new ActionStat();
    stat.durationMs = info.apkId;
    stat.endTime = info.appId;
    stat.actionItem = MidUtils.join(info.apkUrlList);
    stat.actionStart = (MidUtils.toServerTime(System.currentTimeMillis()) - info.startTime);
    stat.actionType = info.downloadType;
    if (stat.actionType == 3)
      stat.actionType = 2;
    // info.response must be non-null here.
    stat.actionEnd = info.response.code;
    stat.pageId = info.packageName;
    stat.startTime = info.startTime;
    stat.netType = info.versionCode;
    stat.reported = false;
    if (info.statInfo != null)
    {
      stat.extra1 = info.statInfo.extra1;
      stat.eventId = info.statInfo.eventId;
      stat.refererId = info.statInfo.refererId;
      stat.sourceId = info.statInfo.sourceId;
      stat.extra2 = info.statInfo.extra2;
      stat.actionParam = info.statInfo.param;
    }
    StatReporter.getInstance().reportTimely(stat);
    com.tencent.bugly.crashreport.crash.jni.d.b("TASK_Lin", "上报下载成功");
  }
}
