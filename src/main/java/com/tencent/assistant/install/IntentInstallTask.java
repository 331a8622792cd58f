/*
 * Install task that opens the system package installer by firing a VIEW intent for the APK whose
 * path is its label. Before launching, it looks up a download record keyed by its time value and
 * posts an installed-state notification for that record to the main thread. For records of type 3
 * marked auto-install, it skips the launch. The returned InstallResult says whether the installer
 * activity could be started, not whether installation finished.
 */
package com.tencent.assistant.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class IntentInstallTask extends DownloadCenterItem {

   public IntentInstallTask(String label, long length, long apkId) {
      super(label, length, apkId);
      boolean shouldVerify = NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled;
      if(shouldVerify) {
         System.out.print(AntiLazyLoad.class);
      }
   }

   @Override
   public final InstallResult getInstaller() {
      InstallResult successResult = new InstallResult();
      String apkLabel = this.label;
      // An empty or null label leaves no file to open, so the default failed result is returned.
      boolean isLabelEmpty = TextUtils.isEmpty(apkLabel);
      if(!isLabelEmpty) {
         DownloadProxy proxy = DownloadProxy.getInstance();
         // Records are keyed by the time value as a decimal string; for example, time 1234 looks
         // up "1234".
         String apkTime = String.valueOf(this.time);
         DownloadInfo downloadInfo = proxy.getDownloadInfo(apkTime);
         if(downloadInfo != null) {
            InstalledStateNotifier stateNotifier = new InstalledStateNotifier(this, downloadInfo);
            HandlerUtils.getMainHandler().post(stateNotifier);
            // Type 3 with auto-install returns failure even though the notification has already
            // been posted. If no record is found, the intent is still fired.
            if(downloadInfo.downloadType == 3 && downloadInfo.isAutoInstall) {
               successResult.success = false;
               return successResult;
            }
         }

         Intent intent = new Intent("android.intent.action.VIEW");
         Uri uri = Uri.parse("file://" + this.label);
         String mimeType = "application/vnd.android.package-archive";
         intent.setDataAndType(uri, mimeType);
         // Intent.FLAG_ACTIVITY_NEW_TASK
         int flags = 268435456;
         // The application context is not an activity, so startActivity from it needs the new-task
         // flag or it throws.
         intent.setFlags(flags);

         try {
            Context context = GlobalManager.self().getContext();
            context.startActivity(intent);
            successResult.success = true;
         } catch (ActivityNotFoundException e) {
            // No activity can handle the APK type, so failure is reported here instead of letting
            // the exception escape.
            successResult.success = false;
         }

         return successResult;
      } else {
         return successResult;
      }
   }
}
