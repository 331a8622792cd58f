/*
 * Writes per-process action logs into StatReporter's batch of type 7, gated by an on/off switch
 * for each process name. The switches come from ConfigManager's LogSwitchConfig, whose integer
 * keys ProcessType turns into names. They are loaded when getInstance first builds the instance,
 * and loadLogSwitches can be called again to refresh them. report builds a ProcessActionStat from
 * a module name, the process name and a code looked up in processNames; reportWithDefaultModule
 * chooses the module from the first SDK id.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.LogSwitchConfig;
import com.tencent.assistant.st.model.ProcessActionStat;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.HashMap;
import java.util.List;

public final class StatLogManager
{
  private static StatLogManager instance;
  /**
   * Keyed by the process names of the config's integer keys, and report looks them up by process
   * name. The two must agree for anything to be sent.
   */
  private static HashMap<String, Integer> logSwitches = new HashMap<>();
  /**
   * Maps only jsOpen, openMonitor and getReward to the codes "-2", "-3" and "-4"; any other
   * process name gives report a null packageName.
   */
  private static HashMap<String, String> processNames = new HashMap<>();

  static
  {
    instance = null;
    processNames.put(ProcessType.getProcessName(1), "-2");
    processNames.put(ProcessType.getProcessName(2), "-3");
    processNames.put(ProcessType.getProcessName(3), "-4");
  }

  private StatLogManager()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.hackEnabled))
      System.out.print(AntiLazyLoad.class);
    loadLogSwitches();
  }

  public static void loadLogSwitches()
  {
    LogSwitchConfig config = ConfigManager.getInstance().getLogSwitchConfig();
    if (config != null)
    {
      // Entries are added or overwritten but never removed, so a process missing from a later
      // config keeps its earlier switch; a null config leaves the map unchanged.
      for (Integer key : config.logSwitchMap.keySet())
        logSwitches.put(ProcessType.getProcessName(key.intValue()), config.logSwitchMap.get(key));
    }
  }

  /**
   * processName should be one of ProcessType's names, because both lookup maps are keyed by those
   * names.
   */
  public final void report(int module, String processName, String action, String label)
  {
    ProcessActionStat stat = new ProcessActionStat();
    stat.packageName = processNames.get(processName);
    // For module 1 and process "jsOpen", the category is "appWall;jsOpen".
    stat.category = (ModuleType.getModuleName(module) + ";" + processName);
    stat.label = label;
    stat.action = action;
    // Only a switch value of exactly 1 sends; a missing entry or any other value drops the record
    // without notice.
    if ((logSwitches.get(processName) != null) && (logSwitches.get(processName).intValue() == 1))
      StatReporter.getInstance().saveBatchReport(7, stat.toLogString());
  }

  public final void reportWithDefaultModule(String processName, String action, String label)
  {
    // Stays -1 when the id list is null or empty, and -1 maps to module 3 below.
    int sdkId = -1;
    if (SdkInfoHelper.getIdList() != null)
    {
      List ids = SdkInfoHelper.getIdList();
      if (ids.size() > 0)
        sdkId = ((Integer)ids.get(0)).intValue();
    }
    // A first id of 0 gives module 1, 1 gives module 2 and anything else gives 3; for example, ids
    // [1, 0] give module 2.
    int module;
    if (sdkId == 0)
      module = 1;
    else if (sdkId == 1)
      module = 2;
    else
      module = 3;
    report(module, processName, action, label);
  }

  public static synchronized StatLogManager getInstance()
  {
    if (instance == null)
      instance = new StatLogManager();
    return instance;
  }

  public static final class ModuleType
  {
    public static final int appWall = 1;
    public static final int pointWall = 2;
    public static final int thirdModule = 3;

    public static String getModuleName(int module)
    {
      // 1 returns "appWall" and 2 leaves the switch to return "pointWall"; 3 and every other value
      // reach the default "unknownModule".
      switch (module)
      {
      default:
        return "unknownModule";
      case 1:
        return "appWall";
      case 2:
      }
      return "pointWall";
    }
  }

  public static final class ProcessType
  {
    public static final int appMonitor = 5;
    public static final int getReward = 3;
    public static final int installST = 4;
    public static final int jsBridge = 6;
    public static final int jsOpen = 1;
    public static final int openMonitor = 2;

    public static String getProcessName(int type)
    {
      // Type 6 leaves the switch to return "jsBridge"; values outside 1 to 6 give
      // "unknownProcess".
      switch (type)
      {
      default:
        return "unknownProcess";
      case 1:
        return "jsOpen";
      case 2:
        return "openMonitor";
      case 3:
        return "getReward";
      case 4:
        return "installST";
      case 5:
        return "appMonitor";
      case 6:
      }
      return "jsBridge";
    }
  }
}
