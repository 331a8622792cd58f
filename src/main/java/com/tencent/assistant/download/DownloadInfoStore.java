/*
 * Thread-safe in-memory registry of DownloadInfo objects keyed by download ticket. Entries are
 * kept both in a map for lookup and in a list that preserves insertion order. Every method takes
 * the same lock so the two change together, and a put for an existing ticket drops the old object
 * from the list and appends the new one at the end.
 */
package com.tencent.assistant.download;

import android.text.TextUtils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载信息存储，以下载票据为主键
 *
 */
public final class DownloadInfoStore {
    
    private List<DownloadInfo> infoList;          // 以队列的形式保存DownloadInfo信息
    private ConcurrentHashMap<String, DownloadInfo> infoMap;   // 以map的形式保存DownloadInfo信息
    /**
     * Guards infoList and infoMap as a pair; the ConcurrentHashMap on its own would not keep the
     * list in step with it.
     */
    private Object lock ;
    
    public DownloadInfoStore() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        infoList = new ArrayList<DownloadInfo>();
        infoMap = new ConcurrentHashMap<String, DownloadInfo>();
        lock = new Object();
    }
    /**
     * 保存，如果是重复的则保存最新的
     * @param downloadTicket 下载票据
     * @param di 实际的DownloadInfo 对象
     * @return 被替换的旧对象，没有则为null
     */
    public final DownloadInfo put(String downloadTicket, DownloadInfo di) {
        synchronized (lock) {
            if (di == null || TextUtils.isEmpty(downloadTicket))
                return null;

            // Replacement example: putting B under ticket "t" when A is already stored there
            // returns A, removes A from the list and appends B, so B moves to the end.
            DownloadInfo ret = infoMap.put(downloadTicket, di);

            // infoList.remove compares with equals, which DownloadInfo does not override, so only
            // the identical old object is removed.
            if (ret != null)
                infoList.remove(ret);

            infoList.add(di);
            return ret;
        }
    }

    /**
     * An unknown ticket returns null and leaves the list untouched; a null key makes
     * ConcurrentHashMap.remove throw NullPointerException.
     */
    public final DownloadInfo remove(Object downloadTicket) {
        synchronized (lock) {
            DownloadInfo ret = infoMap.remove(downloadTicket);

            if (ret != null) {
                infoList.remove(ret);
            }
            return ret;
        }
    }

    public final DownloadInfo get(String downloadTicket) {
        synchronized (lock) {
            return (DownloadInfo) infoMap.get(downloadTicket);
        }
    }

    public final Set<String> getKeys() {
        synchronized (lock) {
            // Returns the map's live key view rather than a copy, so puts and removes made after
            // the lock is released still show through it.
            return infoMap.keySet();
        }
    }

    public final List<DownloadInfo> getInfoList() {
        synchronized (lock) {
            // Returns a snapshot copy of the list; callers may iterate it outside the lock.
            return new ArrayList<DownloadInfo>(infoList);
        }
    }

    @Override
    public final String toString() {
        synchronized (lock) {
            final String newLine = "\n";
            StringBuilder sb = new StringBuilder();

            sb.append("apkDownloadInfos, size=").append(infoList.size()).append("{").append(newLine);
            for (DownloadInfo info : infoList) {
                sb.append(info.toString()).append(newLine);
            }
            sb.append("}").append(newLine);

            sb.append("downloadInfos, size=").append(infoMap.keySet().size()).append("{").append(newLine);
            for (String key : infoMap.keySet()) {
                DownloadInfo info = infoMap.get(key);
                sb.append(info.toString()).append(newLine);
            }
            sb.append("}").append(newLine);
            return sb.toString();
        }
    }
}
