/*
 * Remembers, per package name, how an app should be opened, and opens it when a later event names
 * that package. handleUIEvent stores a TaskOpenItem or a CommonOpenItem in openModels for events
 * 1024 and 1033 whose DownloadInfo is marked auto-open. On event 1012 it looks the package up and
 * passes the item to openByModel. openByModel launches the app by package name, by a raw intent
 * action or by a view URI. For task items it also hands the task to a monitor class found by
 * reflection. openDownloadedApp is a separate static path that launches through MidUtils.
 */
package com.tencent.assistant.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.model.CommonOpenItem;
import com.tencent.assistant.model.OpenTypeItem;
import com.tencent.assistant.model.TaskInfo;
import com.tencent.assistant.model.TaskOpenItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatLogManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenType
  implements UiEventListener
{
  private static OpenType instance = null;
  /**
   * Keyed by package name, so a later event for the same package replaces the earlier item.
   * Nothing in this class removes entries, so an item stays and is reopened on each later 1012
   * event for that package.
   */
  private ConcurrentHashMap<String, OpenTypeItem> openModels = null;
  
  private OpenType()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    GlobalManager.self().getEventController().addUIEventListener(1033, this);
    GlobalManager.self().getEventController().addUIEventListener(1024, this);
    GlobalManager.self().getEventController().addUIEventListener(1012, this);
    this.openModels = new ConcurrentHashMap();
  }
  
  public static synchronized OpenType getInstance()
  {
    if (instance == null) {
      instance = new OpenType();
    }
    return instance;
  }
  
  /**
   * Launches the package named by task.taskName and reports success or the kind of failure to
   * StatLogManager, tagging each report with task.createTime. Returns true only when a launch
   * intent exists and startActivity does not throw ActivityNotFoundException. Any other exception
   * from startActivity propagates to the caller.
   */
  private static boolean launchTaskApp(TaskInfo task)
  {
    boolean opened = true;
    Intent intent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(task.taskName);
    if (intent != null)
    {
      intent.addFlags(268435456);
      try
      {
        GlobalManager.self().getContext().startActivity(intent);
        StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenSucc", "appId," + task.createTime);
        return opened;
      }
      catch (ActivityNotFoundException e)
      {
        StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenActivityNotFoundException", "appId," + task.createTime);
        return false;
      }
    }
    StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenGetIntentNull", "appId," + task.createTime);
    return false;
  }
  
  /**
   * Returns false for a null item or a type the switch does not handle. The type decides the cast:
   * OPEN_TYPE_TASK items must be TaskOpenItem, and OPEN_TYPE_COMMON and OPEN_TYPE_INSTALL items
   * must be CommonOpenItem, otherwise a ClassCastException is thrown.
   */
  public final boolean openByModel(OpenTypeItem item)
  {
    boolean opened = false;
    if (item == null) {
      return opened;
    }
    switch (item.getOpenType())
    {
    default: 
      return false;
    case OPEN_TYPE_TASK: 
      com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open OPEN_TYPE_TASK");
      TaskOpenItem taskItem = (TaskOpenItem)item;
      opened = launchTaskApp(taskItem.taskInfo);
      // Monitoring is set up only after a successful launch.
      if (opened)
      {
        com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open 开始监控--taskId = " + taskItem.taskInfo.taskId);
        try
        {
          // The monitor class and its methods are looked up by name at runtime. If any of them is
          // absent, the exception is printed and the launch is still reported as opened.
          Class monitorClass = Class.forName("com.tencent.assistant.oem.superapp.scorewall.AppMonitorManager");
          Class[] noParamTypes = new Class[0];
          Object[] noArgs = new Object[0];
          Object monitor = monitorClass.getDeclaredMethod("getInstance", noParamTypes).invoke(null, noArgs);
          monitorClass.getMethod("setOpenApp", new Class[] { TaskInfo.class }).invoke(monitor, new Object[] { taskItem.taskInfo });
        }
        catch (ClassNotFoundException e)
        {
          e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
          e.printStackTrace();
        }
      }
      return opened;
    case OPEN_TYPE_COMMON: 
    case OPEN_TYPE_INSTALL: 
      com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open OPEN_TYPE_COMMON");
      CommonOpenItem commonItem = (CommonOpenItem)item;
      opened = true;
      if (commonItem != null)
      {
        // Fields are tried in priority order: packageName, then iconUrl used as an intent action,
        // then description parsed as a URI for a VIEW intent. If all three are empty, the result
        // is false. For example, with an empty packageName and a non-empty iconUrl, an Intent is
        // built with iconUrl as its action. The last two branches return true as soon as
        // startActivity returns.
        if (!TextUtils.isEmpty(commonItem.packageName))
        {
          Intent intent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(commonItem.packageName);
          if (intent != null)
          {
            intent.addFlags(268435456);
            GlobalManager.self().getContext().startActivity(intent);
          }
          else
          {
            opened = false;
          }
        }
        else if (!TextUtils.isEmpty(commonItem.iconUrl))
        {
          Intent intent = new Intent(commonItem.iconUrl);
          intent.addFlags(268435456);
          GlobalManager.self().getContext().startActivity(intent);
        }
        else if (!TextUtils.isEmpty(commonItem.description))
        {
          Uri uri = Uri.parse(commonItem.description);
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setData(uri);
          intent.addFlags(268435456);
          GlobalManager.self().getContext().startActivity(intent);
        }
        else
        {
          opened = false;
        }
      }
      else
      {
        opened = false;
      }
      return opened;
    }
  }
  
  /**
   * Returns false for null info or an empty package name; otherwise it returns
   * MidUtils.launchApp's result.
   */
  public static boolean openDownloadedApp(DownloadInfo info)
  {
    boolean launched = false;
    if ((info != null) && (!TextUtils.isEmpty(info.packageName)))
    {
      com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>open(" + info.packageName + ")");
      launched = MidUtils.launchApp(info.packageName);
    }
    return launched;
  }
  
  @Override
  public final void handleUIEvent(Message msg)
  {
    com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent msg = " + msg);
    switch (msg.what)
    {
    default: 
      return;
    case 1012: 
      // Opens the item stored for the reported package; a package with no stored item is ignored.
      LocalAppInfo appInfo = (LocalAppInfo)msg.obj;
      if (appInfo != null)
      {
        OpenTypeItem item = this.openModels.get(appInfo.packageName);
        if (item != null) {
          openByModel(item);
        }
      }
      return;
    case 1024: 
    case 1033: 
      DownloadInfo info = (DownloadInfo)msg.obj;
      // Only auto-open downloads are recorded. A TaskOpenItem is stored when monitoring is
      // requested and taskModel is present. Otherwise a CommonOpenItem holding only the package
      // name is stored.
      if ((info != null) && (info.autoOpen()))
      {
        if ((info.needMoinitorOpen()) && (info.taskModel != null))
        {
          com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent 安装开始并且需要自动打开，记录打开后需要监控★");
          TaskOpenItem taskItem = new TaskOpenItem(info.taskModel);
          this.openModels.put(info.packageName, taskItem);
          return;
        }
        com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent 安装开始并且需要自动打开，记录打开后不需要监控");
        CommonOpenItem commonItem = new CommonOpenItem();
        commonItem.packageName = info.packageName;
        this.openModels.put(commonItem.packageName, commonItem);
      }
      return;
    }
  }
  
  /**
   * The enum constructor runs once for each of the three constants.
   */
  public static enum OpenTypeEnum
  {
    OPEN_TYPE_COMMON,
    OPEN_TYPE_TASK,
    OPEN_TYPE_INSTALL;
    
    OpenTypeEnum()
    {
      if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
        System.out.print(AntiLazyLoad.class);
      }
    }
    
    /**
     * Returns a fresh array on each call, so callers can change it without affecting later calls.
     */
    public static OpenTypeEnum[] allValues()
    {
      return values().clone();
    }
    
    /**
     * Code 1 maps to OPEN_TYPE_TASK and code 2 to OPEN_TYPE_INSTALL. Every other value, including
     * 0 and negatives, maps to OPEN_TYPE_COMMON.
     */
    public static OpenTypeEnum fromCode(int code)
    {
      switch (code)
      {
      default: 
        return OPEN_TYPE_COMMON;
      case 1: 
        return OPEN_TYPE_TASK;
      case 2: 
        return OPEN_TYPE_INSTALL;
      }
    }
  }
}
