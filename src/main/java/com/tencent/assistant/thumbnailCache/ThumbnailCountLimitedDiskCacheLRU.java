/*
 * Tracks when each file in one cache directory was last used, and trims the directory by file
 * count. The constructor runs scanAndMergeUsage, which reloads the saved order from the .dirinfo
 * file in the directory and adds any files on disk that the saved data lacks. If the count has
 * reached the limit, it deletes the least recently used half, then writes the data back.
 * recordAccess later moves each used path to the front, and persistLastUsage saves that order
 * again. The monitor of mLastUsageDataMap guards the map and the ordered list together.
 */
package com.tencent.assistant.thumbnailCache;

import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ThumbnailCountLimitedDiskCacheLRU {
    private File mCacheDir;
    /**
     * A count of files, not bytes; eviction starts once the number of tracked paths reaches it.
     */
    private final int mSizeLimit;
    /**
     * Number of cache files, counted on disk or loaded from .dirinfo; eviction lowers it by one
     * for each deleted file.
     */
    private final AtomicLong mCacheSize;
    /**
     * Maps each path to its last-use time in milliseconds; its monitor also guards
     * mLastUsageDataArrayList.
     */
    private Map<String, Long> mLastUsageDataMap = Collections.synchronizedMap(new HashMap());
    /**
     * Paths ordered most recently used first, so the tail holds the oldest entries, which eviction
     * removes.
     */
    private ArrayList<String> mLastUsageDataArrayList = new ArrayList();
    /**
     * Becomes true only after scanAndMergeUsage has finished evicting; until then recordAccess
     * ignores accesses and persistLastUsage writes nothing.
     */
    private boolean mLRUReady = false;

    /**
     * Sort record used only while rebuilding the order. compareTo negates Long.compareTo, so
     * Collections.sort puts the newest time first: with times 200 and 100 the result is -1, which
     * places 200 ahead.
     */
    final class UsageEntry implements Comparable {
        public String path;
        public Long lastUsed;

        @Override
        public final int compareTo(Object object) {
            UsageEntry usageEntry = (UsageEntry)object;
            return (int)(this.lastUsed.compareTo(usageEntry.lastUsed) * -1);
        }

        public UsageEntry(String path, Long lastUsed) {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.path = path;
            this.lastUsed = lastUsed;
        }
    }

    /**
     * The limit is a number of files. The scan, eviction and save all run synchronously here, so
     * construction does disk I/O.
     */
    public ThumbnailCountLimitedDiskCacheLRU(File file, int n) {
        // Keeps a reference to AntiLazyLoad so the class is not pre-verified.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.mCacheDir = file;
        this.mSizeLimit = n;
        this.mCacheSize = new AtomicLong();
        this.scanAndMergeUsage();
    }

    public final void scanAndMergeUsage() {
        Map<String, Long> map = this.mLastUsageDataMap;
        synchronized (map) {
            // Resets all state so that a repeated call starts from scratch, and so that
            // recordAccess stops tracking until the rebuild ends.
            this.mLastUsageDataMap.clear();
            this.mLastUsageDataArrayList.clear();
            this.mCacheSize.set(0L);
            this.mLRUReady = false;
        }
        // Loaded entries arrive in saved order, which is most recent first, and keep their saved
        // times; a failed load keeps the records it read before the error.
        this.loadLastUsage();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        map = this.mLastUsageDataMap;
        synchronized (map) {
            // The list is rebuilt by sorting only when the scan added a file the saved data
            // lacked; otherwise the loaded order stays as it is.
            if (this.scanDirFillUsage()) {
                ArrayList<UsageEntry> arrayList = new ArrayList<UsageEntry>();
                for (String path : this.mLastUsageDataMap.keySet()) {
                    long l = this.mLastUsageDataMap.get(path);
                    arrayList.add(new UsageEntry(path, l));
                    if (!SdkInfoHelper.isEnabled()) continue;
                    Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData for " + this.mCacheDir + " file is " + path + " lastModified is " + l + " date is " + simpleDateFormat.format(l));
                }
                // After the sort, index 0 holds the most recently used path and the last index the
                // oldest.
                this.mLastUsageDataArrayList.clear();
                Collections.sort(arrayList);
                if (SdkInfoHelper.isEnabled()) {
                    Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData for " + this.mCacheDir + " do Collections.sort (fileInfoList) size is " + arrayList.size());
                }
                for (UsageEntry usageEntry : arrayList) {
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData for " + this.mCacheDir + " after orded file is " + usageEntry.path + " lastModified is " + usageEntry.lastUsed + " date is " + simpleDateFormat.format(usageEntry.lastUsed));
                    }
                    this.mLastUsageDataArrayList.add(usageEntry.path);
                }
                arrayList.clear();
            }
            if (SdkInfoHelper.isEnabled()) {
                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData for " + this.mCacheDir + " mLastUsageDataArrayList.size is " + this.mLastUsageDataArrayList.size() + " mSizeLimit is " + this.mSizeLimit);
            }
            // Over the limit: drop the older half, starting from the least recently used entry.
            if (this.mSizeLimit <= this.mLastUsageDataArrayList.size()) {
                // Example: 10 entries with a limit of 8 give n = 5 and n2 = 9, so indices 9 down
                // to 5 are deleted and 5 entries remain. The loop stops before index 0.
                int n = this.mLastUsageDataArrayList.size() / 2;
                int n2 = this.mLastUsageDataArrayList.size() - 1;
                while (n2 > 0 && n > 0) {
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData for " + this.mCacheDir + " delete file is " + this.mLastUsageDataArrayList.get(n2) + " lastModified is " + this.mLastUsageDataMap.get(this.mLastUsageDataArrayList.get(n2)) + " date is " + simpleDateFormat.format(this.mLastUsageDataMap.get(this.mLastUsageDataArrayList.get(n2))));
                    }
                    // The file, its map entry and its list slot are removed together, and the
                    // count drops by one.
                    MidUtils.deleteFile(this.mLastUsageDataArrayList.get(n2));
                    this.mLastUsageDataMap.remove(this.mLastUsageDataArrayList.get(n2));
                    AtomicLong atomicLong = this.mCacheSize;
                    long l2 = this.mCacheSize.get();
                    this.mLastUsageDataArrayList.get(n2);
                    atomicLong.set(l2 - 1);
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU doScanDirAndMergeLastUsageData after remove file " + this.mLastUsageDataArrayList.get(n2) + " mCacheSize is " + this.mCacheSize.get());
                    }
                    this.mLastUsageDataArrayList.remove(n2);
                    --n;
                    --n2;
                }
            }
            // Tracking starts only now, after eviction, so accesses made during the rebuild are
            // not recorded.
            this.mLRUReady = true;
        }
        // Saves the rebuilt order right away so the next scanAndMergeUsage can load it.
        this.persistLastUsage();
    }

    /**
     * Adds each directory file missing from the map, using its modification time as its last use,
     * and sets mCacheSize to the number of files found. Returns true only when at least one new
     * path was added. If listFiles returns null, nothing changes and the result is false. Its only
     * caller holds the map's lock.
     */
    private boolean scanDirFillUsage() {
        long l = 0L;
        boolean bl = false;
        File[] files = this.mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // .nomedia entries are neither counted nor tracked.
                if (file.getPath().endsWith(".nomedia")) continue;
                file.getPath();
                l += 1L;
                if (this.mLastUsageDataMap.get(file.getPath()) != null) continue;
                this.mLastUsageDataMap.put(file.getPath(), file.lastModified());
                bl = true;
                if (!SdkInfoHelper.isEnabled()) continue;
                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do scanDirFillLastUsageData have new file add " + file.getPath() + " lastModified is " + file.lastModified() + " to mLastUsageDataMap.size is " + this.mLastUsageDataMap.size());
            }
            this.mCacheSize.set(l);
            if (SdkInfoHelper.isEnabled()) {
                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do scanDirFillLastUsageData mCacheSize is " + this.mCacheSize.get());
            }
        }
        return bl;
    }

    /**
     * Reads .dirinfo: an int record count, then two units for each record, each made of an int
     * key, an int length and a payload. A record enters the map and list with its saved time only
     * if its path names an existing file with a nonzero modification time. Any exception stops
     * reading and returns false. mCacheSize is set to the number of accepted records only on
     * success.
     */
    private boolean loadLastUsage() {
        String string = this.mCacheDir + "/.dirinfo";
        DataInputStream dataInputStream = null;
        boolean bl2 = true;
        long l = 0L;
        Map<String, Long> map = this.mLastUsageDataMap;
        synchronized (map) {
            try {
                // FileInputStream throws when .dirinfo is missing; the catch then makes the load
                // fail, leaving the map empty.
                dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(string)));
                int n = dataInputStream.readInt();
                if (SdkInfoHelper.isEnabled()) {
                    Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad for " + this.mCacheDir + " recordNum is " + n);
                }
                String path = null;
                bl2 = true;
                long l2 = 0L;
                // Each record holds two units: key 0 is the file path, key 1 its last access time.
                while (n != 0 && bl2) {
                    int n3 = 2;
                    while (n3 != 0 && bl2) {
                        int n4 = dataInputStream.readInt();
                        int n5 = dataInputStream.readInt();
                        // A unit length of zero or less stops the whole load.
                        if (n5 > 0) {
                            switch (n4) {
                                default: {
                                    if (SdkInfoHelper.isEnabled()) {
                                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad for " + this.mCacheDir + " have problem when recordNum is " + n + " invalid unitKey is " + n4);
                                    }
                                    bl2 = false;
                                    break;
                                }
                                case 0: {
                                    byte[] arrby = new byte[n5];
                                    // read may return fewer bytes than requested; a short read is
                                    // treated as bad data and ends the load.
                                    int n6 = dataInputStream.read(arrby);
                                    if (n5 == n6) {
                                        path = new String(arrby);
                                        break;
                                    }
                                    if (SdkInfoHelper.isEnabled()) {
                                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad for " + this.mCacheDir + " have problem when recordNum is " + n + " unitKey is " + n4 + " unitLen is " + n5 + " mismatch unitLenByRead" + n6);
                                    }
                                    bl2 = false;
                                    break;
                                }
                                case 1: {
                                    // This unit's length is only checked to be positive; the
                                    // payload is always read as an 8-byte long.
                                    l2 = dataInputStream.readLong();
                                    break;
                                }
                            }
                            --n3;
                            continue;
                        }
                        if (SdkInfoHelper.isEnabled()) {
                            Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad for " + this.mCacheDir + " have problem when recordNum is " + n + " unitKey is " + n4 + " invalid unitLen is " + n5);
                        }
                        bl2 = false;
                        break;
                    }
                    if (bl2) {
                        long l3 = 0L;
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                l3 = file.lastModified();
                            }
                        }
                        // The file's own time serves only as an existence check; the stored
                        // last-use time l2 is what goes into the map.
                        if (0L != l3) {
                            this.mLastUsageDataMap.put(path, l2);
                            this.mLastUsageDataArrayList.add(path);
                            l += 1L;
                            if (SdkInfoHelper.isEnabled()) {
                                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad add " + path + " last access timestamp is " + l2 + " to mLastUsageDataMap.size is " + this.mLastUsageDataMap.size());
                            }
                        }
                    }
                    --n;
                }
            }
            catch (Exception exception) {
                if (SdkInfoHelper.isEnabled()) {
                    exception.printStackTrace();
                }
                bl2 = false;
            }
            finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    }
                    catch (IOException iOException) {
                        if (SdkInfoHelper.isEnabled()) {
                            iOException.printStackTrace();
                        }
                    }
                }
                // On failure mCacheSize keeps its earlier value, while records already accepted
                // stay in the map and list.
                if (bl2) {
                    this.mCacheSize.set(l);
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do lastUsageLoad mCacheSize is " + this.mCacheSize.get());
                    }
                }
            }
        }
        return bl2;
    }

    /**
     * Moves a path to the head of the order and stamps it with the current time. Unknown paths are
     * added as well, and mCacheSize is not changed. Does nothing while mLRUReady is false.
     */
    public final void recordAccess(String string) {
        if (this.mLRUReady) {
            long l = System.currentTimeMillis();
            Map<String, Long> map = this.mLastUsageDataMap;
            synchronized (map) {
                if (this.mLastUsageDataMap.get(string) != null) {
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.mCacheDir + " remove uri " + string + " lastmodified is " + this.mLastUsageDataMap.get(string));
                    }
                    this.mLastUsageDataMap.remove(string);
                    // Removal by value scans the list, so each access takes time linear in the
                    // number of entries.
                    this.mLastUsageDataArrayList.remove(string);
                }
                this.mLastUsageDataArrayList.add(0, string);
                this.mLastUsageDataMap.put(string, l);
                if (SdkInfoHelper.isEnabled()) {
                    Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.mCacheDir + " set uri " + string + " lastmodified to " + l);
                }
            }
        } else if (SdkInfoHelper.isEnabled()) {
            Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.mCacheDir + " uri " + string + " for " + this.mCacheDir + " LRU not ready");
        }
    }

    /**
     * Writes the order to .dirinfo_bak, then deletes .dirinfo and renames the backup into its
     * place. Records follow list order, so the next load restores most recent first. Each record
     * is an int 0, an int byte length, the path bytes, an int 1, an int 64 and a long time.
     * Nothing is written while not ready or when the map is empty, so an existing .dirinfo is then
     * left as it is.
     */
    public final void persistLastUsage() {
        String string = this.mCacheDir + "/.dirinfo";
        String string2 = this.mCacheDir + "/.dirinfo_bak";
        if (!this.mLRUReady) {
            if (SdkInfoHelper.isEnabled()) {
                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU lastUsageDataPersistance for " + this.mCacheDir + " LRU not ready");
            }
        } else {
            Map<String, Long> map = this.mLastUsageDataMap;
            synchronized (map) {
                if (this.mLastUsageDataMap.size() == 0) {
                    if (SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU lastUsageDataPersistance for " + this.mCacheDir + " have no file");
                    }
                } else {
                    DataOutputStream dataOutputStream = null;
                    // The backup replaces .dirinfo unless writing it failed with an Exception.
                    boolean replace = true;
                    try {
                        // Writing to a separate file leaves the current .dirinfo untouched while
                        // the write can still fail.
                        dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(string2)));
                        dataOutputStream.writeInt(this.mLastUsageDataMap.size());
                        for (int i = 0; i < this.mLastUsageDataArrayList.size(); ++i) {
                            // List entries that have no map entry are skipped.
                            if (this.mLastUsageDataMap.get(this.mLastUsageDataArrayList.get(i)) == null) continue;
                            String path = this.mLastUsageDataArrayList.get(i);
                            dataOutputStream.writeInt(0);
                            // Writes the length in bytes of the encoded payload that follows.
                            byte[] pathBytes = path.getBytes();
                            dataOutputStream.writeInt(pathBytes.length);
                            dataOutputStream.write(pathBytes);
                            long l = this.mLastUsageDataMap.get(path);
                            dataOutputStream.writeInt(1);
                            // The reader only requires this length to be positive before it reads
                            // the long.
                            dataOutputStream.writeInt(64);
                            dataOutputStream.writeLong(l);
                            if (SdkInfoHelper.isEnabled()) {
                                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU lastUsageDataPersistance for " + this.mCacheDir + " write to " + string2 + " uri is " + path + " timestamp is " + l);
                            }
                        }
                    }
                    catch (Exception exception) {
                        if (SdkInfoHelper.isEnabled()) {
                            exception.printStackTrace();
                        }
                        replace = false;
                    }
                    finally {
                        // Only when the write finished without an exception does the backup
                        // replace .dirinfo; otherwise the old file stays.
                        if (replace) {
                            MidUtils.deleteFile(string);
                            new File(string2).renameTo(new File(string));
                            if (SdkInfoHelper.isEnabled()) {
                                Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU lastUsageDataPersistance for " + this.mCacheDir + " rename " + string2 + " to " + string);
                            }
                        }
                        if (dataOutputStream != null) {
                            try {
                                dataOutputStream.close();
                            }
                            catch (IOException iOException) {
                                if (SdkInfoHelper.isEnabled()) {
                                    iOException.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
