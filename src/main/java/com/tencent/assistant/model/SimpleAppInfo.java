package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.protocol.jce.SuperAppSDK.PushAppInfo;

/**
 * The app a push recommends, carried in the push's extras.
 */
public final class SimpleAppInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SimpleAppInfoCreator();

    public String packageName;
    public String appName;
    public int versionCode;

    public SimpleAppInfo(PushAppInfo appInfo) {
        packageName = appInfo.packageName;
        appName = appInfo.appName;
        versionCode = appInfo.versionCode;
    }

    SimpleAppInfo(Parcel source) {
        packageName = source.readString();
        appName = source.readString();
        versionCode = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(versionCode);
    }
}
