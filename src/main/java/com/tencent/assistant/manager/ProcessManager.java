/*
 * Collects information on running app processes through a native library: the constructor loads
 * libps, first by name and then from an app-private path, and getRunningAppProcessInfo lets native
 * code fill a set by calling back into addProcessInfo. On the first getInstance, init decides from
 * SDK level, ROM and a live process check whether compat mode is needed; if so it reads adjustment
 * levels from the system ProcessList class by reflection, keeping built-in defaults where that
 * fails, and passes them with a score table to initNative. Each query moves the previous results
 * into mOldProcessInfos, which is returned while a query is running.
 */
package com.tencent.assistant.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.model.ProcessInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.LibraryUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProcessManager {
	private static ProcessManager sInstance;
	private final static String TAG = "ProcessManager";

	/**
	 * Filled by native code during the current query through addProcessInfo; copy-on-write, so a
	 * caller iterating the returned set sees a snapshot while the next query changes it.
	 */
	private Set<ProcessInfo> mProcessInfos;

	/**
	 * Results of the previous query, returned to callers that arrive while a query is in progress.
	 */
	private Set<ProcessInfo> mOldProcessInfos;

	/**
	 * Set during a query; volatile so the flag written on one thread is seen by others.
	 */
	volatile boolean isRunning;

    /**
     * Result of shouldCallCompatMethod, decided once in init.
     */
    static boolean useCompat = false;
    /**
     * Default adjustment levels; initAjd overwrites each one it manages to read from ProcessList,
     * and the rest keep these values.
     */
    static int UNKNOWN_ADJ = 16;
    static int CACHED_APP_MAX_ADJ = 15;
    static int CACHED_APP_MIN_ADJ = 9;
    static int SERVICE_B_ADJ = 8;
    static int PREVIOUS_APP_ADJ = 7;
    static int HOME_APP_ADJ = 6;
    static int SERVICE_ADJ = 5;
    static int HEAVY_WEIGHT_APP_ADJ = 4;
    static int BACKUP_APP_ADJ = 3;
    static int PERCEPTIBLE_APP_ADJ = 2;
    static int VISIBLE_APP_ADJ = 1;
    static int FOREGROUND_APP_ADJ = 0;

    /**
     * Built only in compat mode and handed to initNative; with defaults oomAjds holds 1, 2, 5, 6,
     * 8, 9, 16, from VISIBLE_APP_ADJ up to UNKNOWN_ADJ.
     */
    static int[] oomAjds ;
    static int[] oomScores;

	private ProcessManager(Context context) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		mProcessInfos = new CopyOnWriteArraySet<ProcessInfo>();
		mOldProcessInfos = new CopyOnWriteArraySet<ProcessInfo>();
		isRunning = false;
        // If the library is not on the normal search path, LibraryUtils is switched to compat
        // loading and libps.so is loaded from superApp_lib under the app's data directory; a
        // second failure is only logged.
        try {
            System.loadLibrary("ps");
        } catch (Throwable e) {
            try {
                LibraryUtils.setCompatLoading(true);
                System.load(GlobalManager.self().getContext().getApplicationInfo().dataDir + "/superApp_lib/libps.so");
            } catch (Throwable e2) {
                Log.e(TAG, "load libps.so failed : ", e2);
            }
        }
	}

	/**
	 * Implemented in libps; getNum is the flag passed to getRunningAppProcessInfo.
	 */
	private native void getRunningAppProcessInfoNative(boolean getNum);
	private static native void initNative(int[] oomAjds,int[] foomScores);

	/**
	 * init runs right after the first instance is built and under the same class lock, so the
	 * native library is already loaded when initNative is called and setup happens once.
	 */
	public synchronized static ProcessManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ProcessManager(context);
			init();
		}
		return sInstance;
	}

    private static void init() {

        useCompat = shouldCallCompatMethod();

        if (useCompat) {
            // The levels have to be read before they are copied into oomAjds, since the array
            // takes their current values.
            initAjd();
            oomAjds = new int[] { VISIBLE_APP_ADJ, PERCEPTIBLE_APP_ADJ, SERVICE_ADJ,
                    HOME_APP_ADJ, SERVICE_B_ADJ, CACHED_APP_MIN_ADJ, UNKNOWN_ADJ };
            oomScores = new int[] { 100, 200, 130, 300, 400, 500 };
            try {
                initNative(oomAjds,oomScores);
            } catch (Exception e) {
            }
           
        }
    }

	/**
	 * Returns true on SDK 22 and above, and on SDK 21 when DeviceUtils.isMiRom() is true; SDK 20,
	 * or SDK 21 on other ROMs, runs testCompat; anything below 20 gives false. Example: SDK 21
	 * with isMiRom false makes 21<22 and !false true, then 21>=20 leads to testCompat.
	 */
	private static boolean shouldCallCompatMethod() {
	    if (Build.VERSION.SDK_INT < 22 && (!DeviceUtils.isMiRom() || Build.VERSION.SDK_INT < 21)) {
	        if (Build.VERSION.SDK_INT >= 20) {
	            return testCompat();
	        }
	        return false;
	    }
	    return true;
	}

	/**
	 * Gives true unless some running process outside the launcher packages and this app reports
	 * importance above 100; a null context or a null process list also gives true. A name like
	 * "com.example:remote" is cut to "com.example" before matching.
	 */
	private static boolean testCompat() {
        Context context = GlobalManager.self().getContext();
        boolean compat = true;
        if (context == null) {
            return compat;
        }
        List<String> laucherPkgs = getLaucherPkgs(context);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> proList = manager.getRunningAppProcesses();
        if (proList != null) {
            for (ActivityManager.RunningAppProcessInfo proc : proList) {
                String processName;
                if (proc.processName.indexOf(":") == -1) {
                    processName = proc.processName;
                } else {
                    processName = proc.processName.split(":")[0];
                }

                if (proc.importance > 100 && !laucherPkgs.contains(processName)
                    && !processName.equals(context.getPackageName())) {
                    compat = false;
                }
            }
        }
        return compat;
    }


    /**
     * Lists the package of every activity that resolves a MAIN/HOME intent with default-only
     * matching, logging each; a null context yields an empty list.
     */
    public static List<String> getLaucherPkgs(Context context) {
        List<String> pkgNames = new ArrayList<String>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveinfo : resolveInfoList) {
                pkgNames.add(resolveinfo.activityInfo.packageName);
                Log.i(TAG, "packageName =" + resolveinfo.activityInfo.packageName);
            }

        }

        return pkgNames;

    }

	/**
	 * If a query is already running, returns the previous snapshot at once instead of waiting.
	 * Otherwise it copies the last results into mOldProcessInfos, clears mProcessInfos and lets
	 * native code refill it; the returned set is the live field, so the next call clears it.
	 */
	public Set<ProcessInfo> getRunningAppProcessInfo(Context context,boolean flag) {

		if (isRunning) {
			return mOldProcessInfos;
		} else {
			isRunning = true;
		}

		try {
			mOldProcessInfos.clear();
			mOldProcessInfos.addAll(mProcessInfos);
			mProcessInfos.clear();

			try {
				getRunningAppProcessInfoNative(flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		    // Any Throwable from the copy or the native call leads to
		    // PatchErrorReporter.releaseMemory and is passed on with TAG and the method name;
		    // isRunning is still reset below, so later calls are not locked out.
		    PatchErrorReporter.getInstance().releaseMemory();
		    com.tencent.bugly.crashreport.crash.jni.d.a(TAG, "getRunningAppProcessInfo", e);
		}
		isRunning = false;

		return mProcessInfos;
	}

	// 由native层回调
	private void addProcessInfo(ProcessInfo info) {
		mProcessInfos.add(info);
	}
	
	/**
	 * Reads each level as a static int of ProcessList by reflection, each in its own try, so a
	 * missing field keeps that level's default; if the class is not found processs stays null,
	 * every lookup throws and all defaults remain. SERVICE_B_ADJ is looked up with getField, which
	 * finds only public fields, unlike the others.
	 */
	static private void initAjd(){
	    Class processs = null;

        //UNKNOWN_ADJ
        try {
            processs = Class.forName("com.android.server.am.ProcessList");
        } catch (ClassNotFoundException e) {
        }
        try {
            Field fieldUNKNOWN_ADJ = processs.getDeclaredField("UNKNOWN_ADJ");
            fieldUNKNOWN_ADJ.setAccessible(true);
            UNKNOWN_ADJ = fieldUNKNOWN_ADJ.getInt(null);
        } catch (Exception e1) {
        }

        //CACHED_APP_MIN_ADJ
        try {
            Field fieldCACHED_APP_MIN_ADJ = processs.getDeclaredField("CACHED_APP_MIN_ADJ");
            fieldCACHED_APP_MIN_ADJ.setAccessible(true);
            CACHED_APP_MIN_ADJ = fieldCACHED_APP_MIN_ADJ.getInt(null);
        } catch (Exception e1) {
        }

        
        //SERVICE_B_ADJ
        try {
            Field fieldSERVICE_B_ADJ = processs.getField("SERVICE_B_ADJ");
            fieldSERVICE_B_ADJ.setAccessible(true);
            SERVICE_B_ADJ = fieldSERVICE_B_ADJ.getInt(null);
        } catch (Exception e1) {
        }
        

        //HOME_APP_ADJ
        try {
            Field fieldHOME_APP_ADJ = processs.getDeclaredField("HOME_APP_ADJ");
            fieldHOME_APP_ADJ.setAccessible(true);
            HOME_APP_ADJ = fieldHOME_APP_ADJ.getInt(null);
        } catch (Exception e1) {
        }

        //SERVICE_ADJ
        try {
            Field fieldSERVICE_ADJ = processs.getDeclaredField("SERVICE_ADJ");
            fieldSERVICE_ADJ.setAccessible(true);
            SERVICE_ADJ= fieldSERVICE_ADJ.getInt(null);
        } catch (Exception e1) {
        }

        //PERCEPTIBLE_APP_ADJ
        try {
            Field fieldPERCEPTIBLE_APP_ADJ = processs.getDeclaredField("PERCEPTIBLE_APP_ADJ");
            fieldPERCEPTIBLE_APP_ADJ.setAccessible(true);
            PERCEPTIBLE_APP_ADJ= fieldPERCEPTIBLE_APP_ADJ.getInt(null);
        } catch (Exception e1) {
        }

        //VISIBLE_APP_ADJ
        try {
            Field fieldVISIBLE_APP_ADJ = processs.getDeclaredField("VISIBLE_APP_ADJ");
            fieldVISIBLE_APP_ADJ.setAccessible(true);
            VISIBLE_APP_ADJ= fieldVISIBLE_APP_ADJ.getInt(null);
        } catch (Exception e1) {
        }
	}

}
