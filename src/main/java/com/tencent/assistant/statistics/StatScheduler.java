/*
 * Delays plugin stat reporting by 1500 ms on ThreadPoolManager's pool, first copying each
 * StatRecord into a PluginStat. It shares the cache map with the two task types it schedules:
 * DedupStatTask reads it to skip repeats, and both tasks write the latest record for each key.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.PluginStat;
import com.tencent.assistant.st.model.StatRecord;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.HashMap;
import java.util.Map;

public final class StatScheduler
{
  private static StatScheduler instance = null;
  /**
   * Package-private so the tasks can reach it; it starts empty and keeps only the most recently
   * stored record for each key string.
   */
  Map<String, PluginStat> cache;

  public StatScheduler()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
    this.cache = new HashMap<>();
  }

  /**
   * A null record is ignored; otherwise the given state is kept, and after the delay the dedup
   * task decides whether to report.
   */
  public final void scheduleCustomReport(StatRecord record, int state)
  {
    if (record == null)
      return;
    PluginStat stat = PluginStat.copyOf(record);
    stat.pluginState = state;
    ThreadPoolManager.getInstance().executeDelayed(new DedupStatTask(this, stat), 1500L);
  }

  /**
   * state is ignored; the state is forced to 0. The task always stores and reports, with no
   * dedup check.
   */
  public final void scheduleReport(StatRecord record, int state)
  {
    if (record == null)
      return;
    PluginStat stat = PluginStat.copyOf(record);
    stat.pluginState = 0;
    ThreadPoolManager.getInstance().executeDelayed(new StoreStatTask(this, stat), 1500L);
  }

  public static synchronized StatScheduler getInstance()
  {
    if (instance == null)
      instance = new StatScheduler();
    return instance;
  }
}
