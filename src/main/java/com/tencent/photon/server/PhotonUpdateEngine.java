/*
 * Asks the settings service which cached photon files and which patch are current, then applies
 * the answer. sendRequest builds the request through getPhotonUpdateReq, which lists cached photon
 * files as type 0 entries and the configured patch as a type 1 entry, each with its version, and
 * serializes them into req.data. When the response arrives, onRequestSuccessed decodes the first
 * setting item into a PhotonFileList. It passes the full and append lists to updatePhotonFile,
 * which checks MD5 sums and stores the files in the cache, and then passes the URL list to
 * updatePatch, which starts at most one patch download.
 */
package com.tencent.photon.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.db.table.PhotonFileTable;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.manager.DownloadHelper;
import com.tencent.assistant.module.CallbackRequestEngine;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFile;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileCheck;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileCheckList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.utils.Md5Utils;
import com.tencent.photon.utils.PhotonFileCache;
import com.tencent.photon.utils.PhotonFileCache.CachedFile;
import com.tencent.photon.utils.PhotonFileCache.VersionedFile;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The base engine calls onRequestSuccessed or onRequestFailed after a send, with GetSettingReq and
 * GetSettingRsp as the request and response structs.
 */
public class PhotonUpdateEngine extends CallbackRequestEngine<Object> {

    public PhotonUpdateEngine() {
        // Referencing the class object only happens when both flags are true; otherwise the
        // constructor does nothing.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public int sendRequest() {
        Log.i("PhotonUpdateEngine", "patchCheck sendRequest");
        // Returns whatever send reports for the built request; the outcome arrives later through
        // one of the callbacks.
        int ret = send(getPhotonUpdateReq());

        return ret;
    }

    /**
     * Appends at most one type 1 entry describing the currently configured patch.
     */
    private void reqAddPatch(PhotonFileCheckList req) {

        if (req == null)
            return;

        PhotonFileCheck patchCache = new PhotonFileCheck();
        // Skips the patch when there is no patch info, its version is zero or negative, it has no
        // file name, or it is disabled, so only a usable patch version is reported.
        if (PatchConfig.getInstance().patchInfo == null ||
                PatchConfig.getInstance().patchInfo.version <= 0 ||
                PatchConfig.getInstance().patchInfo.fileName == null ||
                PatchConfig.getInstance().patchInfo.enabled == false)
            return;

        patchCache.name = PatchConfig.getInstance().patchInfo.fileName;
        patchCache.version = PatchConfig.getInstance().patchInfo.version;
        // Type 1 marks a patch entry, the same value updatePatch filters on in the response.
        patchCache.type = 1;
        req.fileCheckList.add(patchCache);
    }

    /**
     * Adds one type 0 entry per file in the photon cache, carrying its name and version.
     */
    private void reqAddPhotonFile(PhotonFileCheckList req) {

        if (req == null)
            return;

        // An empty cache adds nothing, leaving the list empty or holding only the patch entry.
        List<PhotonFileTable.PhotonFileEntry> cachedFile = PhotonFileCache.getInstance().listFiles();

        for (int i = 0; i < cachedFile.size(); i++) {
            PhotonFileCheck photon = new PhotonFileCheck();
            photon.name = cachedFile.get(i).name;
            photon.version = cachedFile.get(i).version;
            photon.type = 0;
            req.fileCheckList.add(photon);
        }
    }

    /**
     * 组装光子文件请求
     */
    public GetSettingReq getPhotonUpdateReq() {
        DebugManager.getInstance().printUILog("开始更新光子文件");

        GetSettingReq req = new GetSettingReq();

        req.typeList = new ArrayList<Integer>();
        PhotonFileCheckList list = new PhotonFileCheckList();
        list.fileCheckList = new ArrayList<PhotonFileCheck>();

        // Only setting type 3 is requested, and the response handler reads just the first setting
        // item.
        req.typeList.add(new Integer(3));
        // Photon entries are added before the patch entry, so a patch check, when present, is
        // always last in fileCheckList.
        reqAddPhotonFile(list);
        reqAddPatch(list);

        try {
            // If serialization throws, data is set to null and the request is still returned and
            // sent.
            req.data = MidUtils.jceToBytes(list);
        } catch (Exception e) {
            e.printStackTrace();
            req.data = null;
        }

        return req;
    }

    /**
     * Checks each type 0 file by writing it to a temporary file and comparing that file's MD5 to
     * the declared one. Full-list files go to the cache as unversioned entries and append-list
     * files as versioned ones, in a single updateFiles call.
     */
    private void updatePhotonFile(ArrayList<PhotonFile> allFileConfigList, ArrayList<PhotonFile> appendFileConfigList) {

        List<VersionedFile> videoList = new ArrayList<VersionedFile>();
        List<CachedFile> cachedFile = new ArrayList<CachedFile>();
        String photonMsg = "全量更新文件数：";

        photonMsg += (allFileConfigList == null) ? "0" : Integer.toString(allFileConfigList.size());
        photonMsg += "  ";
        photonMsg += "增量更新文件数：";
        photonMsg += (appendFileConfigList == null) ? "0" : Integer.toString(appendFileConfigList.size());
        DebugManager.getInstance().printUILog(photonMsg);

        if (allFileConfigList != null) {
            for (int i = 0; i < allFileConfigList.size(); i++) {
                if (allFileConfigList.get(i).type == 0) {
                    String fileMd5 = allFileConfigList.get(i).md5;
                    // The temporary path is the cache dir path plus name plus MD5, e.g. name
                    // "a.js" and md5 "abc" give dir + "a.jsabc". The delete first clears any
                    // leftover file of that name.
                    String tempFileName = MidUtils.getCacheDirPath() + allFileConfigList.get(i).name + fileMd5;
                    MidUtils.deleteFile(tempFileName);
                    MidUtils.writeFile(allFileConfigList.get(i).content, tempFileName);
                    // A mismatch returns from the whole method, so updateFiles is never reached
                    // and no file from either list reaches the cache, including ones already
                    // checked. A null md5 throws here and is caught in onRequestSuccessed.
                    if (fileMd5.compareTo(Md5Utils.getFileMd5(new File(tempFileName))) != 0)
                        return;
                    MidUtils.deleteFile(tempFileName);

                    CachedFile file = new CachedFile();
                    file.name = allFileConfigList.get(i).name;
                    // Full-list content is copied into a new array, while append-list entries
                    // below keep the response's own array.
                    file.data = new byte[allFileConfigList.get(i).content.length];
                    System.arraycopy(allFileConfigList.get(i).content, 0, file.data, 0, allFileConfigList.get(i).content.length);
                    cachedFile.add(file);
                }
            }
        }

        if (appendFileConfigList != null) {
            for (int i = 0; i < appendFileConfigList.size(); i++) {
                if (appendFileConfigList.get(i).type == 0) {
                    String fileMd5 = appendFileConfigList.get(i).md5;
                    String tempFileName = MidUtils.getCacheDirPath() + appendFileConfigList.get(i).name + fileMd5;
                    MidUtils.deleteFile(tempFileName);
                    MidUtils.writeFile(appendFileConfigList.get(i).content, tempFileName);
                    if (fileMd5.compareTo(Md5Utils.getFileMd5(new File(tempFileName))) != 0)
                        return;
                    MidUtils.deleteFile(tempFileName);

                    VersionedFile videoFile = new VersionedFile();
                    videoFile.name = appendFileConfigList.get(i).name;
                    // Only append entries carry the server version into the cache.
                    videoFile.version = appendFileConfigList.get(i).version;
                    videoFile.data = appendFileConfigList.get(i).content;
                    videoList.add(videoFile);
                }
            }
        }

        // Both lists are always passed, so with no type 0 files the cache receives two empty
        // lists.
        PhotonFileCache.getInstance().updateFiles(cachedFile, videoList);
    }

    /**
     * Scans the URL list for the first type 1 entry whose version equals the app version code,
     * then starts its download and registers a receiver for it. The break leaves any later matches
     * unhandled.
     */
    private void updatePatch(ArrayList<PhotonFile> list) {
        String patchMsg = "补丁更新数量：";
        patchMsg += (list == null) ? "0" : Integer.toString(list.size());
        DebugManager.getInstance().printUILog(patchMsg);

        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type != 1 ||
                    list.get(i).version != SdkInfoHelper.getVersionCode()) {
                continue;
            } else {
                DebugManager.getInstance().printUILog("发现有新patch");
            }

            String fileName = list.get(i).name;
            // The local name is "v" + version + "_" + name, e.g. version 121 and name "fix" give
            // "v121_fix".
            fileName = "v" + Long.toString(list.get(i).version) + "_" + fileName;
            String md5 = list.get(i).md5;
            long version = list.get(i).version;
            String dirPath = "patchcache";

            /**
             * 判断名字中是否有dex.jar结尾
             */
            String endStr = "dex.jar";
            // Appends "_dex.jar" unless the name already ends in "dex.jar", so "v121_fix" becomes
            // "v121_fix_dex.jar" while "v121_classes.dex.jar" is kept.
            if (fileName.length() <= endStr.length() || !fileName.substring(fileName.length() - endStr.length(), fileName.length()).equals(endStr)) {
                fileName += "_dex.jar";
            }

            /**
             * 判断SD卡状态，准备好存储路径
             */
            File cacheDir = GlobalManager.self().getContext().getExternalFilesDir(dirPath);

            // Without mounted external storage, the name becomes the last URL path segment and the
            // download cache directory is used. If splitting throws, the earlier name and
            // directory stay.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    String fileNameTest[] = list.get(i).url.split("/");
                    fileName = fileNameTest[fileNameTest.length - 1];
                    cacheDir = Environment.getDownloadCacheDirectory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 如果旧存储文件还存在
             */
            File f = new File(cacheDir, fileName);
            try {
                // Removes an earlier copy of the file and then tries the directory, which
                // File.delete only removes when it is empty.
                f.delete();
                cacheDir.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the file still exists after the delete attempt, the method returns, and no
            // download starts for this entry or any later one.
            if (f.exists()) {
                DebugManager.getInstance().printUILog("文件名已存在旧版本，跳过下载补丁");
                return;
            }

            // Enqueues the download under the patchcache directory name with the computed file
            // name; the returned id lets the receiver match its completion broadcast.
            long downloadId = DownloadHelper.getInstance().enqueueDownload(dirPath, fileName, list.get(i).url);
            DebugManager.getInstance().printUILog("开始下载新patch");

            // The receiver is given this engine, the download id, version, md5 and name, and is
            // registered on the application context for every download-complete broadcast.
            BroadcastReceiver receiver = new PatchDownloadReceiver(this, downloadId, version, md5, fileName);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            GlobalManager.self().getContext().registerReceiver(receiver, filter);

            break;
        }
    }

    /**
     * 相应光子文件请求，有所有的光子文件，则全量更新缓存文件。如果有增量，
     * 则增量更新缓存文件。
     */
    @Override
    protected void onRequestSuccessed(int type, JceStruct request, JceStruct response) {
        Log.i("PhotonUpdateEngine", "patchCheck onRequestSuccessed");

        // A null response, or one with a nonzero ret, skips all updating.
        GetSettingRsp rsp = (GetSettingRsp) response;
        DebugManager.getInstance().printUILog("光子文件请求完毕");

        try {
            if (rsp != null && rsp.ret == 0) {

                if (rsp.settingList != null && rsp.settingList.size() > 0) {
                    // Only the first setting item is read, matching the single setting type
                    // requested.
                    SettingItem item = rsp.settingList.get(0);

                    if (item != null && item.configuration != null) {
                        // Any exception from decoding, a null list or the updates is caught below
                        // and only printed.
                        PhotonFileList photonFileList = (PhotonFileList) MidUtils.bytesToJce(item.configuration, PhotonFileList.class);
                        com.tencent.bugly.crashreport.crash.jni.d.c("PhotonUpdateEngine", "patchCheck onRequestSuccessed list=" + photonFileList.getAppendFileUrlList());

                        // Photon files are applied before the patch step, and an early return
                        // inside updatePhotonFile does not stop updatePatch from running.
                        updatePhotonFile(photonFileList.getAllFileConfigList(), photonFileList.getAppendFileConfigList());
                        updatePatch(photonFileList.getAppendFileUrlList());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求失败时只记录日志
     */
    @Override
    protected void onRequestFailed(int type, int returnCode, JceStruct request, JceStruct response) {
        // Nothing is retried here; another check needs a new sendRequest call.
        Log.i("PhotonUpdateEngine", "patchCheck onRequestFailed");
        DebugManager.getInstance().printUILog("光子文件请求失败errorCode：" + Integer.toString(returnCode));
    }
}
