/*
 * Chooses the directory for downloaded APKs and publishes it through static fields, together with
 * every candidate save root and every storage root it saw. The static initializer seeds the
 * defaults, queues a first background scan and registers the listener, and each scan runs
 * chooseStorageDir on the thread pool. chooseStorageDir weighs primary external storage against
 * the best other root that findBestOtherStorage returns, and falls back to the app default path.
 * The results are built in local collections and assigned to the fields only after they are
 * complete.
 */
package com.tencent.assistant.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.manager.PatchErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//此类用于选择保存apk的存储路径。
public final class ApkStorageSelector {
    /**
     * Stays the default path until the first scan finishes.
     */
    private static String apkStorageDir = MidUtils.getDefaultPath("/apk");
    private static List<String> apkSaveRootList = new ArrayList<>(1);
    private static Set<String> storageRootSet = new HashSet<>(0);
    /**
     * Kept here because the card monitor holds its listeners only weakly: a listener nothing else
     * references is collected and hears no later mount or unmount.
     */
    private static ApkStorageRefreshListener storageListener = new ApkStorageRefreshListener();

    static {
        // Keeps the list non-empty before any scan completes.
        apkSaveRootList.add(apkStorageDir);
        refreshPathAsync();
        PatchErrorReporter.getInstance().addListener(storageListener);
    }

    public static void refreshPathAsync() {
        if (SdkInfoHelper.isEnabled()) {
            com.tencent.bugly.crashreport.crash.jni.d.a("ApkStorageSelectorUtil", "refreshPathAsync", "storage.txt");
        }
        // Returns at once; the fields change only when the queued task finishes.
        ThreadPoolManager.getInstance().execute(new ApkStorageRefreshTask());
    }

    public static void chooseStorageDir() {
        String preferredDir = null;
        List<String> saveRootList = new ArrayList<>(4);
        Set<String> rootSet = new HashSet<>(4);
        String selectedDir;
        try {
            long externalAvailableSize;
            if (MidUtils.isExternalStorageAvailable()) {
                String externalRoot = Environment.getExternalStorageDirectory().getPath();
                rootSet.add(externalRoot);
                selectedDir = externalRoot + "/tencent/super_app/apk";
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    String externalPath = Environment.getExternalStorageDirectory().getPath();
                    File externalStorageDirectory = new File(externalPath);
                    StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                    long blockSize = statFs.getBlockSize();
                    // Four blocks are held back: 10 free blocks of 4096 bytes give 6 * 4096 =
                    // 24576 bytes. With fewer than four free blocks the result goes negative,
                    // hence the clamp to zero.
                    externalAvailableSize = (statFs.getAvailableBlocks() - 4L) * blockSize;
                    if (externalAvailableSize < 0) {
                        externalAvailableSize = 0;
                    }
                } else {
                    externalAvailableSize = 0;
                }
                // Recorded as a save root even when it is unwritable or full.
                saveRootList.add(selectedDir);
                // 104857600 = 100 MB
                if (isWritableDir(selectedDir)) {
                    // Over 100 MB free makes this the preferred choice; with 80 MB it stays only a
                    // candidate for comparison.
                    if (externalAvailableSize > 104857600) {
                        preferredDir = selectedDir;
                    }
                } else if (externalAvailableSize > 0) {
                    selectedDir = externalRoot + "/BaoDownload";
                    if (isWritableDir(selectedDir)) {
                        if (externalAvailableSize > 104857600) {
                            preferredDir = selectedDir;
                        }
                    } else {
                        selectedDir = null;
                    }
                } else {
                    selectedDir = null;
                }
                saveRootList.add(externalRoot + "/BaoDownload");
            } else {
                externalAvailableSize = 0;
                selectedDir = null;
            }
            Pair<String, Long> otherStorage = findBestOtherStorage(selectedDir, saveRootList, rootSet);
            if (preferredDir == null && otherStorage.first != null) {
                Long otherAvailableSize = otherStorage.second;
                // With nothing preferred, the other storage wins if external was dropped or if it
                // has at least as much space: external 50 MB against other 60 MB picks other, and
                // a tie also picks other.
                if (selectedDir == null || otherAvailableSize >= externalAvailableSize) {
                    selectedDir = otherStorage.first;
                }
            } else {
                // Also reached when nothing was preferred and no other root qualified; selectedDir
                // is then null and the default path below is used.
                selectedDir = preferredDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only an already-preferred directory survives; the collections keep
            // whatever was added before the exception.
            selectedDir = preferredDir;
        }
        if (selectedDir == null) {
            selectedDir = MidUtils.getDefaultPath("/apk");
        }
        storageRootSet = rootSet;
        apkSaveRootList = saveRootList;
        apkStorageDir = selectedDir;
        // Checks the sibling "file" directory: a path ending in "/apk" has that suffix replaced by
        // "/file", and any other path gets "/file" appended.
        isWritableDir(selectedDir.endsWith("/apk") ? selectedDir.substring(0, selectedDir.lastIndexOf("/apk")) + "/file" : selectedDir + "/file");
        if (SdkInfoHelper.isEnabled()) {
            com.tencent.bugly.crashreport.crash.jni.d.a("ApkStorageSelectorUtil", "apkStorageDir:" + apkStorageDir + ",apkSaveRootList:" + apkSaveRootList + ",storageRootSet:" + storageRootSet, "storage.txt");
        }
    }

    // 在其他存储卡和内部存储中选出可写且剩余空间最大的目录
    private static Pair<String, Long> findBestOtherStorage(String excludedDir, List<String> list, Set<String> set) {
        // Starting at zero means only a root with positive free space can win.
        long bestSize = 0;
        String bestDir = null;
        List<String> storageRoots = MidUtils.getStorageRoots();
        if (storageRoots.size() > 0) {
            for (String root : storageRoots) {
                set.add(root);
                String candidate;
                // A root equal to the excluded path is still added to the root set but never
                // becomes a candidate.
                if (!root.equals(excludedDir)) {
                    candidate = root + "/BaoDownload";
                    list.add(candidate);
                    if (isWritableDir(candidate)) {
                        File file = new File(root);
                        StatFs statFs = new StatFs(file.getPath());
                        long availableSize = statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
                        if (availableSize < 0) {
                            availableSize = 0;
                        }
                        // The comparison is strict, so on a tie the earlier root is kept.
                        if (availableSize > bestSize) {
                            bestSize = availableSize;
                        } else {
                            candidate = bestDir;
                        }
                    } else {
                        candidate = bestDir;
                    }
                } else {
                    candidate = bestDir;
                }
                bestDir = candidate;
            }
        }
        String internalDir = GlobalManager.self().getContext().getFilesDir().getAbsolutePath() + "/super_app/apk";
        if (!TextUtils.isEmpty(internalDir)) {
            set.add(Environment.getDataDirectory().getPath());
            long availableInternalMemorySize = DeviceUtils.getAvailableInternalMemorySize();
            list.add(internalDir);
            // Internal storage replaces the best root only if that root has under 100 MB, internal
            // has more space, and the marker is present: a card with 80 MB and internal with 2 GB
            // picks internal, while a card with 150 MB stays.
            if (bestSize < 104857600 && availableInternalMemorySize > bestSize && isWritableDir(internalDir)) {
                bestDir = internalDir;
                bestSize = availableInternalMemorySize;
            }
        }
        // bestSize changes only together with bestDir, so a null first always comes with a second
        // of 0.
        return Pair.create(bestDir, bestSize);
    }

    public static String getApkStorageDir() {
        // May still be the default path if no scan has finished yet.
        return apkStorageDir;
    }

    private static boolean isWritableDir(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The marker's path is the directory plus the platform separator and ".bao".
            File file = new File(str + File.separator + ".bao");
            if (file.exists()) {
                return file.canWrite();
            }
        }
        return false;
    }
}
