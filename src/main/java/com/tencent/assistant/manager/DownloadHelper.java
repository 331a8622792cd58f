/*
 * Wraps the system DownloadManager to queue a URL for download into the app's external files
 * directory. getInstance lazily creates one shared instance, whose constructor fetches
 * DownloadManager from the global context. The nested DownloadCompleteReceiver logs the id carried
 * by a download-complete broadcast and shows it in a toast.
 */
package com.tencent.assistant.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class DownloadHelper
{
  private DownloadManager downloadManager;
  private static DownloadHelper instance = null;
  
  public DownloadHelper()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    // Fetched once here and reused by every enqueueDownload call.
    this.downloadManager = (DownloadManager)GlobalManager.self().getContext().getSystemService("download");
    // The receiver is created but never kept or registered.
    new DownloadCompleteReceiver();
  }
  
  public static synchronized DownloadHelper getInstance()
  {
    if (instance == null) {
      instance = new DownloadHelper();
    }
    return instance;
  }
  
  /**
   * Returns the id that DownloadManager assigns to the queued request. dirType and subPath name
   * the destination under the app's external files directory.
   */
  public final long enqueueDownload(String dirType, String subPath, String url)
  {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setAllowedNetworkTypes(3);
    // When external storage is not mounted, no destination is set, and the request keeps
    // DownloadManager's default location.
    if (Environment.getExternalStorageState().equals("mounted")) {
      request.setDestinationInExternalFilesDir(GlobalManager.self().getContext(), dirType, subPath);
    }
    return Long.valueOf(downloadManager.enqueue(request)).longValue();
  }
  
  final class DownloadCompleteReceiver
    extends BroadcastReceiver
  {
    DownloadCompleteReceiver()
    {
      if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
        System.out.print(AntiLazyLoad.class);
      }
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Broadcasts with any other action are ignored.
      if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE"))
      {
        // The id falls back to -1 when the broadcast carries no download id.
        long downloadId = intent.getLongExtra("extra_download_id", -1L);
        Log.v("DownloadManager", "下载完成 id = " + downloadId);
        Toast.makeText(context, intent.getAction() + "id : " + downloadId, 0).show();
      }
    }
  }
}
