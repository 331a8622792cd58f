/*
 * Observer that, when notified with a Context, collects device, channel, configuration and
 * app-status values and a native check result into a string map, then reports it as the
 * rqd_appchecked event. update wraps the notified Context in a fresh uploader, so the launcher
 * lookup uses that Context and not the constructor's. findLaunchActivity reads the launcher class
 * name from the package manager and scans ActivityStack's weakly held activities for a live
 * instance of it, which goes to the native collector.
 */
package com.tencent.beaconyybwall.appcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.tencent.beaconyybwall.info.ActivityStack;
import com.tencent.beaconyybwall.info.ChannelInfo;
import com.tencent.beaconyybwall.info.DeviceInfo2;
import com.tencent.beaconyybwall.util.ConfigManager;
import com.tencent.beaconyybwall.util.Logger;
import com.tencent.beaconyybwall.event.AppEventInfo;
import com.tencent.beaconyybwall.event.EventManager;
import com.tencent.beaconyybwall.event.EventReporter;
import com.tencent.beaconyybwall.nativeimpl.NativeChecker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class AppCheckUploader
  implements Observer
{
  private final Context context;

  public AppCheckUploader(Context paramContext)
  {
    this.context = paramContext;
  }

  // Returns the app's launcher activity if it is among the live activities (API 16+ only).
  private Activity findLaunchActivity()
  {
    // Below API 16 no activity is searched for, and null is returned.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() < 16)
      return null;
    try
    {
      Intent localIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
      String str = null;
      if (localIntent != null)
        str = localIntent.getComponent().getClassName();
      // Without a launch intent there is no class name to match, so no activity is returned.
      if (str == null)
        return null;
      SparseArray<WeakReference<Activity>> localSparseArray = ActivityStack.getActivities();
      if (localSparseArray == null)
        return null;
      for (int j = 0; j < localSparseArray.size(); j++)
      {
        WeakReference<Activity> localWeakReference = localSparseArray.get(localSparseArray.keyAt(j));
        // Entries whose activity has already been collected are skipped.
        if ((localWeakReference != null) && (localWeakReference.get() != null))
        {
          Activity localActivity = localWeakReference.get();
          // Matches on exact class name and returns the first live match in array order.
          if (localActivity.getClass().getName().equals(str))
            return localActivity;
        }
      }
    }
    catch (Exception localException)
    {
      Logger.printStackTrace(localException);
    }
    return null;
  }

  @Override
  public final void update(Observable paramObservable, Object paramObject)
  {
    Logger.debug("notifyObservers2");
    // Notifications whose argument is not a Context are ignored.
    if ((paramObject != null) && ((paramObject instanceof Context)))
    {
      AppCheckUploader localAppCheckUploader = new AppCheckUploader((Context)paramObject);
      if (localAppCheckUploader.context == null)
        return;
      Logger.info("start upload ac event");
      DeviceInfo2 localDeviceInfo2 = DeviceInfo2.getInstance(localAppCheckUploader.context);
      AppStatusInfo localAppStatusInfo = AppStatusInfo.getInstance(localAppCheckUploader.context);
      // Without device info nothing is reported.
      if (localDeviceInfo2 == null)
      {
        Logger.warn("uadeviceInfo == null,return.");
        return;
      }
      HashMap localHashMap = new HashMap();
      DeviceInfo2.getInstance(localAppCheckUploader.context);
      // Map keys are used as given; each holds the value named on its line as a string.
      localHashMap.put("A33", DeviceInfo2.getDeviceId(localAppCheckUploader.context));
      localHashMap.put("A58", ConfigManager.getInstance().isEnabled() ? "Y" : "N");
      localHashMap.put("A88", ChannelInfo.getChannelName(localAppCheckUploader.context));
      localHashMap.put("A89", ChannelInfo.getChannelId(localAppCheckUploader.context));
      // getStatusFlag returns a Boolean that is unboxed here, and it becomes "Y" or "N".
      localHashMap.put("A90", localAppStatusInfo.getStatusFlag().booleanValue() ? "Y" : "N");
      localHashMap.put("A91", String.valueOf(localAppStatusInfo.getStatusValue()));
      Context localContext = localAppCheckUploader.context;
      int i = Integer.valueOf(Build.VERSION.SDK).intValue();
      // May be null, and null is passed on to the native collector as is.
      Activity localActivity = localAppCheckUploader.findLaunchActivity();
      AppEventInfo localAppEventInfo = EventManager.getInstance().getAppEventInfo();
      // Defaults to an empty string when no event info or extra info exists.
      String localObject = "";
      if ((localAppEventInfo != null) && (localAppEventInfo.getExtraInfo() != null))
        localObject = localAppEventInfo.getExtraInfo();
      String str = NativeChecker.collectCheckData(localContext, i, localActivity, localObject);
      // Escapes =, / and + as percent codes, so "a+b=" becomes "a%2Bb%3D". A null result is stored
      // under B13 unchanged.
      if (str != null)
        str = str.replace("=", "%3D").replace("/", "%2F").replace("+", "%2B");
      localHashMap.put("B13", str);
      localHashMap.put("B14", String.valueOf(android.os.Process.myPid()));
      // The map, including the current process id, is handed to the reporter as one event.
      EventReporter.reportEvent("rqd_appchecked", true, 0L, 0L, localHashMap, true);
    }
  }
}
