/*
 * Singleton that decides which state to show for a package at a requested version code. It
 * combines the download task found through DownloadProxy with installed-app info from
 * ApkResourceManager, falling back to MidUtils.getLocalAppInfo. Stored COMPLETE and INSTALLED
 * tasks are re-checked against the file on disk and the installed version, while every other
 * stored state is returned unchanged.
 */
package com.tencent.assistant.download;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 用于统一管理下载状态，下载等操作后的状态
 *
 */
public final class DownloadStatusManager {
	
    // 下载状态
    public enum DownloadState {
        INIT,
        DOWNLOADING, 
        PAUSED, 
        FAIL,
        QUEUING,
        COMPLETE,
        INSTALLED, 
        UPDATE,
        UNINSTALLED,
        INSTALLING;

        DownloadState() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
	
	private static DownloadStatusManager instance = null;
	
	public synchronized static DownloadStatusManager getInstance() {
		if (instance == null)
			instance = new DownloadStatusManager();
		
		return instance;
	}

	private DownloadStatusManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
    
    /**
     * Result of getDownloadStatus: state, the installed versionCode when an installed app was
     * found (otherwise 0), the task's progress, flag 1 when a download task exists and 0
     * otherwise, and the task's downloadType (default 2).
     */
    public static final class DownloadStatus {
        public DownloadState state = DownloadState.INIT;
        public int version = 0;
        public int progress = 0;
        public int flag = 0;
        public int type = 2;

        public DownloadStatus() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
    
    public final DownloadStatusManager.DownloadStatus getDownloadStatus(String packageName, int version) {
        DownloadInfo downInfo = DownloadProxy.getInstance().findTask(packageName, version);
        DownloadStatusManager.DownloadStatus downloadState = new DownloadStatusManager.DownloadStatus();
        LocalAppInfo appInfo ;
        
        if (downInfo != null) {
            downloadState.progress = downInfo.downloadProgress;
            downloadState.flag = 1;
            downloadState.type = downInfo.downloadType;
            
            switch (downInfo.downloadState) {
                case COMPLETE :
                    // Package lookup order is ApkResourceManager first, then
                    // MidUtils.getLocalAppInfo when the first returns no entry.
                    appInfo = ApkResourceManager.getInstance().getAppByPackageName(packageName);
                    if (appInfo == null) {
                        appInfo = MidUtils.getLocalAppInfo(packageName, true);
                    }
                    // 安装包存在，且本地未安装或本地版本号低于请求下载的版本号
                    if (downInfo.isDownloadFileExist() && (appInfo == null || appInfo.versionCode < version)) {
                        downloadState.state = DownloadState.COMPLETE;
                    } else if (appInfo != null) {
                        downloadState.state = (appInfo.versionCode >= version) ? DownloadState.INSTALLED
                                : DownloadState.UPDATE;
                        downloadState.version = appInfo.versionCode;
                    } else {
                        // Neither an APK file nor an installed app remains, so the task is
                        // reported as INIT.
                        downloadState.state = DownloadState.INIT;
                    }
                    break;

                case INSTALLED :
                    appInfo = ApkResourceManager.getInstance().getAppByPackageName(packageName);
                    if (appInfo == null) {
                        appInfo = MidUtils.getLocalAppInfo(packageName, true);
                    }
                    if (appInfo != null) {
                        downloadState.state = appInfo.versionCode >= version ? DownloadState.INSTALLED
                                : DownloadState.UPDATE;
                        downloadState.version = appInfo.versionCode;
                    } else {
                        // The app is no longer installed, so the task falls back to COMPLETE while
                        // its APK is still on disk, and to INIT otherwise.
                        downloadState.state = (downInfo.isDownloadFileExist()) ? DownloadState.COMPLETE
                                : DownloadState.INIT;
                    }
                    break;

                case FAIL :
                case PAUSED :
                case DOWNLOADING :
                case QUEUING :
                case INSTALLING :
                default :
                case INIT :
                    // Stored states other than COMPLETE and INSTALLED pass through unchanged,
                    // including any reached through the default label.
                    downloadState.state = downInfo.downloadState;
                    break;
            }
        } else {
            // No task exists, so the state comes only from the installed app. A requested version
            // above the installed code gives UPDATE and an equal or lower one gives INSTALLED;
            // with nothing installed the state is INIT and version stays 0.
            appInfo = ApkResourceManager.getInstance().getAppByPackageName(packageName);
            if (appInfo == null) {
                appInfo = MidUtils.getLocalAppInfo(packageName, true);
            }
            if (appInfo != null) {
                downloadState.state = version > appInfo.versionCode ? DownloadState.UPDATE : DownloadState.INSTALLED;
                downloadState.version = appInfo.versionCode;
            } else {
                downloadState.state = DownloadState.INIT;
            }
        }
        return downloadState;
    }
}
