/*
 * Waits for the system DownloadManager to report a finished download. If it is the patch download
 * this receiver was created for, it checks the file in the app's external "patchcache" directory,
 * or the download cache directory, against the expected MD5 and then passes it to
 * PatchConfig.applyPatch. A file that applies successfully is deleted, and after any apply attempt
 * the receiver unregisters itself from the global context. A missing or mismatched file is deleted
 * instead, and the receiver stays registered.
 */
package com.tencent.photon.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.Md5Utils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;

final class PatchDownloadReceiver extends BroadcastReceiver {
    private long downloadId;
    private long version;
    private String md5;
    private String fileName;
    private long initDownloadId;
    private long initVersion;
    private String initMd5;
    private String initFileName;

    /**
     * The engine is not stored; the init* fields keep the constructor values alongside the working
     * copies.
     */
    PatchDownloadReceiver(PhotonUpdateEngine engine, long DownloadId, long iVersion, String imd5, String iFileName) {
        initDownloadId = DownloadId;
        initVersion = iVersion;
        initMd5 = imd5;
        initFileName = iFileName;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        downloadId = initDownloadId;
        version = initVersion;
        md5 = initMd5;
        fileName = initFileName;
    }

    // 接收下载完毕的广播
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // The extra defaults to -1 when absent, which matches only if downloadId is also -1.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // The broadcast fires for every DownloadManager download, so unrelated ids are
            // ignored.
            if (this.downloadId == downloadId) {
                DebugManager.getInstance().printUILog("patch下载完毕");
                try {
                    // This returns null when external storage is unavailable, hence the fallback.
                    File linkFile = context.getExternalFilesDir("patchcache");
                    if (linkFile == null) {
                        linkFile = Environment.getDownloadCacheDirectory();
                    }

                    if (linkFile.isDirectory()) {
                        File f = new File(linkFile, fileName);

                        // The comparison ignores case, so upper- and lower-case hex digests match.
                        if (f.exists() && md5.compareToIgnoreCase(Md5Utils.getFileMd5(f)) == 0) {
                            if (PatchConfig.getInstance().applyPatch(context, f, fileName, md5, version)) {
                                DebugManager.getInstance().printUILog("patch生效成功");
                                if (!f.delete()) {
                                    DebugManager.getInstance().printUILog("删除已生效缓存文件失败");
                                }
                            } else {
                                DebugManager.getInstance().printUILog("patch生效失败");
                            }

                            // This is reached whether applyPatch succeeded or failed, so a failed
                            // apply is not retried by this receiver.
                            GlobalManager.self().getContext().unregisterReceiver(this);
                        } else {
                            if (!f.delete()) {
                                DebugManager.getInstance().printUILog("删除不匹配缓存文件失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures from hashing, applying or deleting are printed and otherwise
                    // ignored.
                    e.printStackTrace();
                }
            }
        }
    }
}
