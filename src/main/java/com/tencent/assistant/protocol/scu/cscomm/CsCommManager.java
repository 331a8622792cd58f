/*
 * Loads the superapp_base native library once, when the class is first initialised, and calls the
 * native startAuthComm with the global context, app key and app secret. If loading from the system
 * library path fails, it retries from a copy under the app's data directory. The native entry
 * points are declared at the end, and getInstance lazily creates the single instance through which
 * the instance-level ones are reached. A static helper copies an asset file or a whole asset
 * directory tree to disk, and native code logs back through buglyLog.
 */
package com.tencent.assistant.protocol.scu.cscomm;

import android.content.Context;
import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.utils.LibraryUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CsCommManager
{
  private static final String TAG = "superapp_cscomm";
  private static CsCommManager instance = null;
  private boolean isIniting = false;
  
  /**
   * Runs once at class initialisation; startAuthComm is itself native, so it is called only after
   * a load has succeeded.
   */
  static
  {
    Log.i("superapp_cscomm", "load superapp_base lib");
    try
    {
      System.loadLibrary("superapp_base");
      Log.i("superapp_cscomm", "startAuthComm ret = " + startAuthComm(GlobalManager.self().getContext(), SdkInfoHelper.getAppKey(), SdkInfoHelper.getAppSecret()));
    }
    catch (Throwable loadError)
    {
      try
      {
        // Set before the fallback load is tried, so the flag stays set even if that load fails
        // too.
        LibraryUtils.setLoadFromAppPath(true);
        Log.i("superapp_cscomm", "load superapp_base.so failed, load form appself's path");
        // The fallback path is the app's data directory plus superApp_lib/libsuperapp_base.so;
        // unlike the first attempt, the return of startAuthComm here is not logged.
        System.load(GlobalManager.self().getContext().getApplicationInfo().dataDir + "/superApp_lib/libsuperapp_base.so");
        startAuthComm(GlobalManager.self().getContext(), SdkInfoHelper.getAppKey(), SdkInfoHelper.getAppSecret());
      }
      catch (Throwable fallbackError)
      {
        // If both loads fail the error is only logged: the class still initialises, and any later
        // call to one of its native methods throws UnsatisfiedLinkError.
        Log.e("superapp_cscomm", "load superapp_base.so failed : ", fallbackError);
      }
    }
  }
  
  public CsCommManager()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized CsCommManager getInstance()
  {
    if (instance == null) {
      instance = new CsCommManager();
    }
    return instance;
  }
  
  // Called from native code
  public static void buglyLog(String message)
  {
    Log.i("superapp_cscomm", "buglyLog native log msg = " + message);
    MidUtils.log("superapp_cscomm", message);
  }
  
  /**
   * Copies recursively: AssetManager.list returns the children of an asset directory and an empty
   * array for a file, so a non-empty listing means a directory. Each recursive call has its own
   * catch, so a failing child only prints its stack trace and its siblings are still copied.
   */
  public static void copyFilesFassets(Context context, String assetPath, String targetPath)
  {
    try
    {
      String[] names = context.getAssets().list(assetPath);
      // An empty asset directory also takes this branch and is opened as if it were a file.
      if (names.length <= 0)
      {
        // A plain file: copy its bytes
        InputStream input = context.getAssets().open(assetPath);
        FileOutputStream output = new FileOutputStream(new File(targetPath));
        // Copies in 1024-byte chunks until read returns -1 at end of stream; only the count read
        // is written, so a last short chunk of, say, 300 bytes writes exactly 300.
        byte[] buffer = new byte[1024];
        while (true)
        {
          int read = input.read(buffer);
          if (read == -1) {
            break;
          }
          output.write(buffer, 0, read);
        }
        output.flush();
        input.close();
        output.close();
        return;
      }
      // Creates the target directory and any missing parents before children are written into it;
      // for example, child a.so of assetPath is copied to targetPath/a.so.
      new File(targetPath).mkdirs();
      for (String name : names) {
        copyFilesFassets(context, assetPath + "/" + name, targetPath + "/" + name);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void initAPI()
  {
    File filesDir = GlobalManager.self().getContext().getApplicationContext().getFilesDir();
    new StringBuilder().append(filesDir.toString()).append("/armeabi/");
  }
  
  private void initAssetsFile()
  {
    Context context = GlobalManager.self().getContext();
    File filesDir = context.getApplicationContext().getFilesDir();
    new StringBuilder().append(filesDir.toString()).append("/armeabi/");
    try
    {
      context.getApplicationContext().getAssets().list("armeabi");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Implemented in the superapp_base library loaded by the static block.
   */
  public static native void clearAuthTicket();
  
  public static native int startAuthComm(Context context, String appKey, String appSecret);
  
  public native int decryptResponse(PkgRsp pkgRsp, Response response);
  
  public native int encryptRequest(Request request, PkgReq pkgReq);
  
  public native int fileCheck(String[] files);
  
  public native int propertyCheck(String[] properties);
}
