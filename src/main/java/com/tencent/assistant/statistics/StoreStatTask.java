package com.tencent.assistant.statistics;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.LegacyStat;
import com.tencent.assistant.st.model.PluginStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Always caches and reports its stat. Because it overwrites the cache entry, it resets the dedup
 * window for that key.
 */
final class StoreStatTask
  implements Runnable
{
  private StatScheduler owner;
  private PluginStat stat;

  StoreStatTask(StatScheduler paramStatScheduler, PluginStat paramPluginStat)
  {
    this.owner = paramStatScheduler;
    this.stat = paramPluginStat;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  public final void run()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    // Key format: startTime_channel_duration_packageName, e.g. "1000_3_20_com.x". It must match
    // the key built in DedupStatTask.
    localStringBuffer.append(this.stat.startTime).append("_");
    localStringBuffer.append(this.stat.channel).append("_");
    localStringBuffer.append(this.stat.duration).append("_");
    String str = localStringBuffer.append(this.stat.packageName).toString();
    this.stat.installed = true;
    // pluginSize is reused to hold the store timestamp, which DedupStatTask compares against.
    this.stat.pluginSize = MidUtils.toServerTime(System.currentTimeMillis());
    this.owner.cache.put(str, this.stat);
    StatReporter localStatReporter = StatReporter.getInstance();
    LegacyStat localLegacyStat = LegacyStat.fromPluginStat(this.stat);
    localStatReporter.saveBatchReport(0, localLegacyStat.toLogString());
  }
}
