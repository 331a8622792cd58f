/*
 * Orders byte arrays by length in ascending order, so the buffer pool can keep its list sorted and
 * binary-search it.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Comparator;

final class ByteArrayComparator implements Comparator<byte[]> {
    ByteArrayComparator() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackVerifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final int compare(byte[] first, byte[] second) {
        // Lengths are never negative, so the subtraction cannot overflow; arrays of equal length
        // compare as equal whatever their contents.
        return first.length - second.length;
    }
}
