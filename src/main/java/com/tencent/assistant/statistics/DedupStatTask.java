/*
 * Runs on a pool thread as the delayed task behind StatScheduler.scheduleCustomReport, reporting a
 * plugin record unless a matching record was reported recently. It shares StatScheduler's cache
 * map with StoreStatTask, keyed by startTime, channel, duration and packageName joined with
 * underscores, so an entry stored by either task can suppress this one.
 */
package com.tencent.assistant.statistics;

import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.LegacyStat;
import com.tencent.assistant.st.model.PluginStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class DedupStatTask
  implements Runnable
{
  private StatScheduler owner;
  private PluginStat stat;

  DedupStatTask(StatScheduler owner, PluginStat stat)
  {
    this.owner = owner;
    this.stat = stat;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  public final void run()
  {
    // Key example: startTime 100, channel "web", duration 5 and packageName "com.x" give
    // "100_web_5_com.x".
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.stat.startTime).append("_");
    buffer.append(this.stat.channel).append("_");
    buffer.append(this.stat.duration).append("_");
    String key = buffer.append(this.stat.packageName).toString();
    if (TextUtils.isEmpty(key))
      return;
    // On a cached entry, pluginSize holds the server time stamped when it was stored below, so a
    // stamp of 1,000,000 and a now of 1,500,000 differ by 500,000, under 1,200,000, and this
    // record is dropped.
    PluginStat cached = this.owner.cache.get(key);
    // skip records of the same user already reported within the last 20 minutes
    if ((cached != null) && (cached.userId.equals(this.stat.userId)) && (cached.installed) && (MidUtils.toServerTime(System.currentTimeMillis()) - cached.pluginSize < 1200000L))
      return;
    // Setting installed and the time stamp before caching is what lets a later task with the same
    // key and user match the check above.
    this.stat.installed = true;
    this.stat.pluginSize = MidUtils.toServerTime(System.currentTimeMillis());
    this.owner.cache.put(key, this.stat);
    StatReporter reporter = StatReporter.getInstance();
    LegacyStat legacyStat = LegacyStat.fromPluginStat(this.stat);
    reporter.saveBatchReport(0, legacyStat.toLogString());
  }
}
