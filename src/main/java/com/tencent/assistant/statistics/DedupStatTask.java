package com.tencent.assistant.statistics;

import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.LegacyStat;
import com.tencent.assistant.st.model.PluginStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Reports a plugin stat only if the same key and user was not stored within the last 1,200,000 ms
 * (20 minutes).
 */
final class DedupStatTask
  implements Runnable
{
  private StatScheduler owner;
  private PluginStat stat;

  DedupStatTask(StatScheduler paramStatScheduler, PluginStat paramPluginStat)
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
    localStringBuffer.append(this.stat.startTime).append("_");
    localStringBuffer.append(this.stat.channel).append("_");
    localStringBuffer.append(this.stat.duration).append("_");
    String str = localStringBuffer.append(this.stat.packageName).toString();
    // The key always contains three underscores, so this check never returns early.
    if (TextUtils.isEmpty(str))
      return;
    PluginStat localPluginStat = (PluginStat)this.owner.cache.get(str);
    // skip records of the same user already reported within the last 20 minutes
    if ((localPluginStat != null) && (localPluginStat.userId.equals(this.stat.userId)) && (localPluginStat.installed) && (MidUtils.toServerTime(System.currentTimeMillis()) - localPluginStat.pluginSize < 1200000L))
      return;
    // Marking the stat and stamping its time restarts the 20-minute window for this key.
    this.stat.installed = true;
    this.stat.pluginSize = MidUtils.toServerTime(System.currentTimeMillis());
    this.owner.cache.put(str, this.stat);
    StatReporter localStatReporter = StatReporter.getInstance();
    LegacyStat localLegacyStat = LegacyStat.fromPluginStat(this.stat);
    localStatReporter.saveBatchReport(0, localLegacyStat.toLogString());
  }
}
