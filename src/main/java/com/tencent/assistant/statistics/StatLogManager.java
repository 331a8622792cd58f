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

/**
 * Sends process action logs under batch type 7, but only for processes whose switch in the server
 * config equals 1.
 */
public final class StatLogManager
{
  private static StatLogManager instance;
  /**
   * Keyed by the process names of the config's integer keys, and report looks them up by process
   * name. The two must agree for anything to be sent.
   */
  private static HashMap<String, Integer> logSwitches = new HashMap<>();
  private static HashMap<String, String> processNames = new HashMap<>();

  static
  {
    instance = null;
    // Maps the first three process names to package codes. Any other name gives a null
    // packageName.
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

  /**
   * Merges the config into the existing switches without clearing them. A missing config leaves
   * earlier values in place.
   */
  public static void loadLogSwitches()
  {
    LogSwitchConfig localLogSwitchConfig = ConfigManager.getInstance().getLogSwitchConfig();
    if (localLogSwitchConfig != null)
    {
      for (Integer localInteger : localLogSwitchConfig.logSwitchMap.keySet())
        logSwitches.put(ProcessType.getProcessName(localInteger.intValue()), (Integer)localLogSwitchConfig.logSwitchMap.get(localInteger));
    }
  }

  public final void report(int paramInt, String paramString1, String paramString2, String paramString3)
  {
    ProcessActionStat localProcessActionStat = new ProcessActionStat();
    localProcessActionStat.packageName = ((String)processNames.get(paramString1));
    localProcessActionStat.category = (ModuleType.getModuleName(paramInt) + ";" + paramString1);
    localProcessActionStat.label = paramString3;
    localProcessActionStat.action = paramString2;
    // A missing switch or any value other than 1 drops the record silently.
    if ((logSwitches.get(paramString1) != null) && (((Integer)logSwitches.get(paramString1)).intValue() == 1))
      StatReporter.getInstance().saveBatchReport(7, localProcessActionStat.toLogString());
  }

  public final void reportWithDefaultModule(String paramString1, String paramString2, String paramString3)
  {
    int i = -1;
    // Uses the first SDK id: 0 gives appWall, 1 gives pointWall, and anything else, including no
    // ids at all, gives thirdModule.
    if (SdkInfoHelper.getIdList() != null)
    {
      List localList = SdkInfoHelper.getIdList();
      if (localList.size() > 0)
        i = ((Integer)localList.get(0)).intValue();
    }
    int j;
    if (i == 0)
      j = 1;
    else if (i == 1)
      j = 2;
    else
      j = 3;
    report(j, paramString1, paramString2, paramString3);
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

    /**
     * Module 3 has a constant but no case, so it is named "unknownModule".
     */
    public static String getModuleName(int paramInt)
    {
      switch (paramInt)
      {
      default:
        return "unknownModule";
      case 1:
        return "appWall";
      // Case 2 falls out of the switch to the final return.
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

    public static String getProcessName(int paramInt)
    {
      switch (paramInt)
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
      // Case 6 falls out of the switch to the final return.
      case 6:
      }
      return "jsBridge";
    }
  }
}
