/*
 * Runs on a pool thread as the delayed task behind StatScheduler.scheduleReport and stores and
 * reports a plugin record. It builds the same underscore-joined key as DedupStatTask and writes to
 * the same cache, so a record stored here can make DedupStatTask skip a later matching record from
 * the same user.
 */
package com.tencent.assistant.statistics;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.LegacyStat;
import com.tencent.assistant.st.model.PluginStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class StoreStatTask
  implements Runnable
{
  private StatScheduler owner;
  private PluginStat stat;

  StoreStatTask(StatScheduler owner, PluginStat stat)
  {
    this.owner = owner;
    this.stat = stat;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  public final void run()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.stat.startTime).append("_");
    buffer.append(this.stat.channel).append("_");
    buffer.append(this.stat.duration).append("_");
    String key = buffer.append(this.stat.packageName).toString();
    // installed and the server time in pluginSize are the fields DedupStatTask checks, so they are
    // set before caching; any existing entry for the key is replaced.
    this.stat.installed = true;
    this.stat.pluginSize = MidUtils.toServerTime(System.currentTimeMillis());
    this.owner.cache.put(key, this.stat);
    StatReporter reporter = StatReporter.getInstance();
    LegacyStat legacyStat = LegacyStat.fromPluginStat(this.stat);
    // Saved to batch 0 in the same legacy format that DedupStatTask uses.
    reporter.saveBatchReport(0, legacyStat.toLogString());
  }
}
