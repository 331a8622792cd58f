/*
 * Mutable record for one app download, keyed by downloadTicket. It holds app identity, the local
 * file location, progress, state, post-download options and stat data, plus the nested
 * DownloadResponse transfer counters and DownloadResult outcome. The helpers derive behaviour from
 * these fields: oplist drives autoInstall and autoOpen, openType drives the monitor checks, and
 * downloadDir with downloadFileName forms the path that isDownloadFileExist tests. clone is a
 * shallow Object.clone, so the copy shares response, result, statInfo, apkUrlList and taskModel
 * with the original.
 */
package com.tencent.assistant.download;

import android.text.TextUtils;

import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.model.TaskInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatContext;
import com.tencent.assistant.utils.ApkStorageSelector;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo implements Cloneable {

    public String name;                                                 // 应用名称
    public long appId;                                                          // 应用ID
    public long apkId;                                                          // 应用版本ID
    public long fileSize;                                                       // 应用安装包大小
    public String downloadTicket;                                       // 下载凭证，应用维一标识
    public int versionCode;                                             // 应用版本号
    public String versionName;                                          // 应用版本名称
    public String packageName;                                          // 应用包名
    public String iconUrl = "";                                         // 应用ICON地址
    public String downloadDir;                                          // 本地下载路径
    public String downloadFileName;                                     // 应用文件名
    /**
     * Range 0 to 100; DownloadSyncTask recomputes it from response.receivedLength and totalLength.
     */
    public int downloadProgress;                                        // 下载进度，值为0~100
    public long startTime = 0;                              // 开始时间
    public long downloadEndTime = 0;                                    // 下载完成时间
    public List<String> apkUrlList = new ArrayList<String>();             // 应用下载地址
    /**
     * Semicolon-separated option codes read by autoInstall ("2") and autoOpen ("3"); the default
     * "1;2" makes autoInstall true and autoOpen false.
     */
    public String oplist = "1;2";                // 下载安装后操作设置
    public int openType = 0;                 // 监控类型：1 监控打开，2 监控安装
    public boolean isAutoInstall = false;                               // 下载完成后是否自动安装apk
    public StatContext statInfo = new StatContext();                    // 上报信息
    public DownloadStatusManager.DownloadState downloadState = DownloadState.INIT;              // 下载状态
    /**
     * Copied into DownloadStatus.type by DownloadStatusManager; the default of 2 matches that
     * field's own default.
     */
    public int downloadType = 2;                              // 下载来源

    /**
     * Transfer counters for the current download; DownloadSyncTask divides receivedLength by
     * totalLength to recompute downloadProgress.
     */
    public final static class DownloadResponse implements Cloneable {
        public long receivedLength = 0;
        public long totalLength = 0;
        /** When the download last changed (server time, ms). */
        public long lastModify = 0;
        /** Progress percent shown before the real one is known. */
        public int fakePercent = 0;
        /** Result code of the transfer. */
        public int code = 0;

        // speed
        public String speed = "0KB/S";
        public long speedBytes = 0;
        public int speedCount = 0;

        public DownloadResponse() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
        
        @Override
        public final Object clone() {
            return copySelf();
        }
        
        /**
         * Object.clone copies every field, including the speed String reference. The catch would
         * leave copy null, but because this class implements Cloneable, Object.clone does not
         * throw here.
         */
        private DownloadResponse copySelf() {
            DownloadResponse copy = null;
            try {
                copy = (DownloadResponse) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy;
        }
    }
    
    public final static class DownloadResult {
        public int code;
        public String message;
        /** How often it failed. */
        public int count;

        public DownloadResult() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }

    /**
     * Created eagerly so that readers such as DownloadSyncTask can use
     * info.response.receivedLength on a fresh DownloadInfo without a null check.
     */
    public DownloadResponse response = new DownloadResponse();
    public DownloadResult result = new DownloadResult();
    
    public TaskInfo taskModel = null;

    public DownloadInfo() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (Throwable t) {
			// The throw keyword only satisfies the compiler, because sneakyThrow itself throws
			// before it could return.
			throw sneakyThrow(t);
		}
	}

	// 原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so a checked exception escapes clone without
		// being declared or wrapped.
		throw (T) thrown;
	}
	
    /** 下载完成后是否自动安装apk */
    public boolean autoInstall() {
        // A null or empty oplist means no post-download actions.
        if (TextUtils.isEmpty(oplist)) {
            return false;
        }
        // Plain substring match: "1;2" and "12" both qualify, so any oplist containing the digit 2
        // enables auto-install.
        return oplist.contains("2");
    }

    /** 下载完成后是否自动打开应用 */
    public boolean autoOpen() {
        if (TextUtils.isEmpty(oplist)) {
            return false;
        }
        // Same substring rule as autoInstall; with the default "1;2" this returns false.
        return oplist.contains("3");

    }
    
    public boolean needMonitor() {
        return (openType == 1 || openType == 2);
    }
    
    public boolean needMoinitorOpen() {
        return (openType == 1);
    }
    
    public boolean needMoinitorInstall() {
        return (openType == 2);
    }

    /**
     * There is no null check, so a null part becomes the text "null": downloadDir null and name
     * "a.apk" give "null/a.apk", which isDownloadFileExist then resolves as a relative path.
     */
    public String getAbsoluteFilePath() {
        // 文件目录/文件名
        return downloadDir + "/" + downloadFileName;
    }

    /**
     * <pre>
     * 获取下载存储的路径，已设置的目录不存在时重新获取并创建
     * &#064;return
     * 文件存储路径
     * </pre>
     */
    public String getDownloadDir() {
        // Only a set-but-missing directory triggers reselection; a null or empty downloadDir is
        // returned as it is. The new path is stored back into the field, so later
        // getAbsoluteFilePath calls use it, and mkdirs also creates any missing parent
        // directories.
        if (!TextUtils.isEmpty(downloadDir) && !(new File(downloadDir)).isDirectory()) {
            ApkStorageSelector.chooseStorageDir();
            downloadDir = ApkStorageSelector.getApkStorageDir();
            new File(downloadDir).mkdirs();
        }
        return downloadDir;
    }

    // 判断getAbsoluteFilePath路径文件是否存在
    public boolean isDownloadFileExist() {
        // This reads the downloadDir field directly rather than calling getDownloadDir, so a
        // missing directory is not reselected here and the check simply yields false.
        String filename = getAbsoluteFilePath();
        if (TextUtils.isEmpty(filename))
            return false;
        File apkFile = new File(filename);
        return apkFile.exists();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String downloadUrl = "";
        // Only the first URL is logged; an empty list logs an empty string.
        if (apkUrlList.size() > 0) {
            downloadUrl = apkUrlList.get(0);
        }

        sb.append("appId = ").append(appId).append(" ");
        sb.append("apkId = ").append(apkId).append(" ");
        sb.append("fileSize = ").append(fileSize).append(" ");
        sb.append("downloadTicket = ").append(downloadTicket).append(" ");
        sb.append("name = ").append(name).append(" ");
        sb.append("versionCode = ").append(versionCode).append(" ");
        sb.append("versionName = ").append(versionName).append(" ");
        sb.append("packageName = ").append(packageName).append(" ");
        sb.append("iconUrl = ").append(iconUrl).append(" ");
        sb.append("downloadDir = ").append(downloadDir).append(" ");
        sb.append("downloadFileName = ").append(downloadFileName).append(" ");
        sb.append("downloadProgress = ").append(downloadProgress).append(" ");
        sb.append("startTime = ").append(startTime).append(" ");
        sb.append("downloadEndTime = ").append(downloadEndTime).append(" ");
        sb.append("oplist = ").append(oplist).append(" ");
        sb.append("openType = ").append(openType).append(" ");
        sb.append("isAutoInstall = ").append(isAutoInstall).append(" ");
        // statInfo is dereferenced without a check, so it must not be set to null before toString
        // is called.
        sb.append("channelId = ").append(statInfo.channelId).append(" ");
        sb.append("scene = ").append(statInfo.scene).append(" ");
        sb.append("sourceScene = ").append(statInfo.sourceScene).append(" ");
        sb.append("slot = ").append(statInfo.slot).append(" ");
        sb.append("recommendId = ").append(statInfo.recommendId).append(" ");
        sb.append("h5AppendData = ").append(statInfo.appendStatData).append(" ");
        sb.append("source = ").append(statInfo.source).append(" ");
        sb.append("downloadUrl = ").append(downloadUrl);

        return sb.toString();
    }
}
