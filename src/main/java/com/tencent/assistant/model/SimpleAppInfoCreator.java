/*
 * A Parcelable.Creator for SimpleAppInfo. It hands the Parcel to SimpleAppInfo's Parcel
 * constructor and allocates typed arrays on request.
 */
package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class SimpleAppInfoCreator implements Parcelable.Creator {
    SimpleAppInfoCreator() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel source) {
        // The read order is set by SimpleAppInfo's Parcel constructor and must match the order in
        // which the object was written.
        return new SimpleAppInfo(source);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Returns a SimpleAppInfo[] of the given size with every slot null, for the caller to
        // fill.
        return new SimpleAppInfo[size];
    }
}
