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

/**
 * Remembers, per package name, how to open an app whose download asked for auto-open. It opens the
 * app when event 1012 brings that package.
 */
public final class OpenType
  implements UiEventListener
{
  private static OpenType instance = null;
  private ConcurrentHashMap<String, OpenTypeItem> openModels = null;
  
  private OpenType()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    // These listeners are added once, in the singleton constructor.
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
   * Returns true only when a launch intent exists and startActivity did not throw
   * ActivityNotFoundException. Every outcome is reported with the task's createTime. Other
   * exceptions from startActivity reach the caller.
   */
  private static boolean launchTaskApp(TaskInfo paramTaskInfo)
  {
    boolean bool = true;
    Intent localIntent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(paramTaskInfo.taskName);
    if (localIntent != null)
    {
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity
      // context.
      localIntent.addFlags(268435456);
      try
      {
        GlobalManager.self().getContext().startActivity(localIntent);
        StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenSucc", "appId," + paramTaskInfo.createTime);
        return bool;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenActivityNotFoundException", "appId," + paramTaskInfo.createTime);
        return false;
      }
    }
    StatLogManager.getInstance().report(2, StatLogManager.ProcessType.getProcessName(1), "JSOpenGetIntentNull", "appId," + paramTaskInfo.createTime);
    return false;
  }
  
  /**
   * Null and unknown types give false. The item's class must match its type: TASK is cast to
   * TaskOpenItem, COMMON and INSTALL to CommonOpenItem.
   */
  public final boolean openByModel(OpenTypeItem paramOpenTypeItem)
  {
    boolean bool = false;
    if (paramOpenTypeItem == null) {
      return bool;
    }
    switch (paramOpenTypeItem.getOpenType())
    {
    default: 
      return false;
    case OPEN_TYPE_TASK: 
      com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open OPEN_TYPE_TASK");
      TaskOpenItem localTaskOpenItem = (TaskOpenItem)paramOpenTypeItem;
      bool = launchTaskApp(localTaskOpenItem.taskInfo);
      // Monitoring starts only after a successful launch.
      if (bool)
      {
        com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open 开始监控--taskId = " + localTaskOpenItem.taskInfo.taskId);
        try
        {
          Class localClass = Class.forName("com.tencent.assistant.oem.superapp.scorewall.AppMonitorManager");
          Class[] arrayOfClass = new Class[0];
          Object[] arrayOfObject = new Object[0];
          Object localObject = localClass.getDeclaredMethod("getInstance", arrayOfClass).invoke(null, arrayOfObject);
          localClass.getMethod("setOpenApp", new Class[] { TaskInfo.class }).invoke(localObject, new Object[] { localTaskOpenItem.taskInfo });
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
          localClassNotFoundException.printStackTrace();
        }
        catch (NoSuchMethodException localNoSuchMethodException)
        {
          localNoSuchMethodException.printStackTrace();
        }
        catch (IllegalAccessException localIllegalAccessException)
        {
          localIllegalAccessException.printStackTrace();
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
          localIllegalArgumentException.printStackTrace();
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
          localInvocationTargetException.printStackTrace();
        }
      }
      return bool;
    case OPEN_TYPE_COMMON: 
    case OPEN_TYPE_INSTALL: 
      com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>open OPEN_TYPE_COMMON");
      // Fields are tried in the order packageName, iconUrl, description, and the first non-empty
      // one decides. iconUrl is used as the intent action and description as a VIEW URI.
      CommonOpenItem localCommonOpenItem = (CommonOpenItem)paramOpenTypeItem;
      bool = true;
      if (localCommonOpenItem != null)
      {
        if (!TextUtils.isEmpty(localCommonOpenItem.packageName))
        {
          Intent localIntent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(localCommonOpenItem.packageName);
          if (localIntent != null)
          {
            localIntent.addFlags(268435456);
            GlobalManager.self().getContext().startActivity(localIntent);
          }
          else
          {
            // getLaunchIntentForPackage gives null for a package that is not installed or has no
            // launcher activity.
            bool = false;
          }
        }
        else if (!TextUtils.isEmpty(localCommonOpenItem.iconUrl))
        {
          Intent localIntent = new Intent(localCommonOpenItem.iconUrl);
          localIntent.addFlags(268435456);
          GlobalManager.self().getContext().startActivity(localIntent);
        }
        else if (!TextUtils.isEmpty(localCommonOpenItem.description))
        {
          Uri localUri = Uri.parse(localCommonOpenItem.description);
          Intent localIntent = new Intent("android.intent.action.VIEW");
          localIntent.setData(localUri);
          localIntent.addFlags(268435456);
          GlobalManager.self().getContext().startActivity(localIntent);
        }
        else
        {
          bool = false;
        }
      }
      else
      {
        bool = false;
      }
      return bool;
    }
  }
  
  /**
   * Returns false for null info or an empty package name. Otherwise MidUtils.launchApp decides.
   */
  public static boolean openDownloadedApp(DownloadInfo paramDownloadInfo)
  {
    boolean bool = false;
    if ((paramDownloadInfo != null) && (!TextUtils.isEmpty(paramDownloadInfo.packageName)))
    {
      com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>open(" + paramDownloadInfo.packageName + ")");
      bool = MidUtils.launchApp(paramDownloadInfo.packageName);
    }
    return bool;
  }
  
  @Override
  public final void handleUIEvent(Message paramMessage)
  {
    com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent msg = " + paramMessage);
    switch (paramMessage.what)
    {
    default: 
      return;
    // The entry stays in openModels after opening, so every later 1012 event for the same package
    // opens it again.
    case 1012: 
      LocalAppInfo localLocalAppInfo = (LocalAppInfo)paramMessage.obj;
      if (localLocalAppInfo != null)
      {
        OpenTypeItem localOpenTypeItem = (OpenTypeItem)this.openModels.get(localLocalAppInfo.packageName);
        if (localOpenTypeItem != null) {
          openByModel(localOpenTypeItem);
        }
      }
      return;
    case 1024: 
    case 1033: 
      // Only downloads with autoOpen() are recorded, and a later record for the same package
      // replaces the earlier one. A task item needs both needMoinitorOpen() and a taskModel.
      // Otherwise a plain item holding just the package name is stored.
      DownloadInfo localDownloadInfo = (DownloadInfo)paramMessage.obj;
      if ((localDownloadInfo != null) && (localDownloadInfo.autoOpen()))
      {
        if ((localDownloadInfo.needMoinitorOpen()) && (localDownloadInfo.taskModel != null))
        {
          com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent 安装开始并且需要自动打开，记录打开后需要监控★");
          TaskOpenItem localTaskOpenItem = new TaskOpenItem(localDownloadInfo.taskModel);
          this.openModels.put(localDownloadInfo.packageName, localTaskOpenItem);
          return;
        }
        com.tencent.bugly.crashreport.crash.jni.d.c("OpenManager", ">>handleUIEvent 安装开始并且需要自动打开，记录打开后不需要监控");
        CommonOpenItem localCommonOpenItem = new CommonOpenItem();
        localCommonOpenItem.packageName = localDownloadInfo.packageName;
        this.openModels.put(localCommonOpenItem.packageName, localCommonOpenItem);
      }
      return;
    }
  }
  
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
     * Returns a fresh array, so callers may change it without affecting the enum.
     */
    public static OpenTypeEnum[] allValues()
    {
      return (OpenTypeEnum[])values().clone();
    }
    
    /**
     * 1 maps to OPEN_TYPE_TASK and 2 to OPEN_TYPE_INSTALL. Every other code, 0 and negatives
     * included, falls back to OPEN_TYPE_COMMON.
     */
    public static OpenTypeEnum fromCode(int paramInt)
    {
      switch (paramInt)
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
