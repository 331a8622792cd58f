/*
 * Recycles byte arrays up to a total of 1048576 pooled bytes through a lazily created shared
 * instance. Each pooled array sits in two lists at once: sortedBuffers, ordered by length for
 * best-fit lookup, and lruList, in return order for eviction. getBuffer removes an array from both
 * lists or allocates a fresh one, and returnBuffer adds to both and then calls trim, which drops
 * the oldest returns until the total fits. currentSize tracks the pooled bytes, and the public
 * methods synchronize on the pool.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class ByteArrayPool {
    private static Comparator<byte[]> sizeComparator = new ByteArrayComparator();

    private static Object lock = new Object();
    private static ByteArrayPool instance;
    /**
     * The oldest returned array is at index 0, and trim evicts from the front.
     */
    private List<byte[]> lruList = new LinkedList();
    private int sizeLimit;
    /**
     * The sum of the lengths of all arrays currently held in the pool, not of arrays handed out.
     */
    private int currentSize;
    private List<byte[]> sortedBuffers = new ArrayList(64);

    private ByteArrayPool(int sizeLimit) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackVerifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.currentSize = 0;
        this.sizeLimit = 1048576;
    }

    public static ByteArrayPool getInstance() {
        // Creation is guarded by lock, so concurrent first calls build only one pool.
        synchronized (lock) {
            if (instance == null) {
                instance = new ByteArrayPool(1048576);
            }
        }
        
        return instance;
    }

    public final synchronized byte[] getBuffer(int length) {
        byte[] buffer = null;
        // Because the list is ascending, the first fit is the smallest array long enough: with
        // pooled lengths [512, 1024, 4096] and a request of 1000, the 1024 array is taken and
        // currentSize drops by 1024.
        for (int index = 0; index < this.sortedBuffers.size(); index++) {
            byte[] candidate = this.sortedBuffers.get(index);
            if (candidate.length >= length) {
                this.currentSize -= candidate.length;
                this.sortedBuffers.remove(index);
                // List.remove(Object) matches with equals, which for arrays is identity, so only
                // this exact array leaves the LRU list.
                this.lruList.remove(candidate);
                buffer = candidate;
                break;
            }
        }
        if (buffer != null) {
            if (SdkInfoHelper.isEnabled() && SdkInfoHelper.isEnabled()) {
                d.a("ByteArrayPool",
                        "get byte arry from pool." + buffer + "[" + buffer.length + "],require length:" + length + ",curr use size:" + this.currentSize);
            }
        } else if (SdkInfoHelper.isEnabled() && SdkInfoHelper.isEnabled()) {
            d.a("ByteArrayPool",
                    "NOT get byte arry from pool.instance one to return.require length:" + length + ",curr use size:" + this.currentSize);
        }
        if (buffer == null) {
            buffer = new byte[length];
        }
        // The result may be longer than requested, and a reused array keeps its previous contents,
        // so callers must work within the length they asked for.
        return buffer;
    }

    public final synchronized void returnBuffer(byte[] data) {
        if (data != null) {
            // Null arrays and arrays longer than the limit are not pooled; they are only logged.
            if (data.length <= this.sizeLimit) {
                this.lruList.add(data);
                int position = Collections.binarySearch(this.sortedBuffers, data, sizeComparator);
                if (position < 0) {
                    // A negative result encodes the insertion point: with lengths [256, 1024] and
                    // a returned 512, the search gives -2, so the array goes in at index 1. A
                    // non-negative result means an equal length already exists, and inserting at
                    // that index keeps the order.
                    position = -(position + 1);
                }
                this.sortedBuffers.add(position, data);
                this.currentSize += data.length;
                // The array just returned is at the end of lruList, so older arrays are evicted
                // before it.
                trim();
                if (SdkInfoHelper.isEnabled() && SdkInfoHelper.isEnabled()) {
                    d.a("ByteArrayPool",
                            "return buf:" + data + ",length:" + data.length + ",curr use size:" + this.currentSize);
                }
                return;
            }
        }
        if (SdkInfoHelper.isEnabled() && SdkInfoHelper.isEnabled()) {
            d.a("ByteArrayPool",
                    "NOT return buf(size limited):" + data + ",length:" + (data == null ? null : data.length) + ",curr use size:" + this.currentSize);
        }
    }

    // Evicts the oldest returned buffers until the pool is back under its limit.
    private synchronized void trim() {
        int j = 0;
        // Each evicted array leaves both lists by identity, and j sums the evicted bytes only for
        // the log. For example, returning a 100000-byte array at 1000000 pooled bytes makes
        // 1100000, and evicting an oldest array of 200000 bytes brings the total to 900000.
        while (this.currentSize > this.sizeLimit) {
            byte[] data = this.lruList.remove(0);
            this.sortedBuffers.remove(data);
            this.currentSize -= data.length;
            j += data.length;
        }
        if (SdkInfoHelper.isEnabled() && j > 0 && SdkInfoHelper.isEnabled()) {
            d.a("ByteArrayPool", "trim size:" + j);
        }
    }
}
