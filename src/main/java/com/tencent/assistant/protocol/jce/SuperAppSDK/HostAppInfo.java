package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The app that hosts the SDK.
 * Tags in field order from 0; every field is optional on read.
 */
public final class HostAppInfo extends JceStruct implements Cloneable {
    public String appKey = "";
    public String pkgName = "";
    public String userId = "";
    public int versionCode = 0;
    public String versionName = "";

    public final void writeTo(JceOutputStream out) {
        if (this.appKey != null) {
            out.write(this.appKey, 0);
        }
        if (this.pkgName != null) {
            out.write(this.pkgName, 1);
        }
        if (this.userId != null) {
            out.write(this.userId, 2);
        }
        out.write(this.versionCode, 3);
        if (this.versionName != null) {
            out.write(this.versionName, 4);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.appKey = in.read(this.appKey, 0, false);
        this.pkgName = in.read(this.pkgName, 1, false);
        this.userId = in.read(this.userId, 2, false);
        this.versionCode = in.read(this.versionCode, 3, false);
        this.versionName = in.read(this.versionName, 4, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.appKey, "appKey");
        displayer.display(this.pkgName, "pkgName");
        displayer.display(this.userId, "userId");
        displayer.display(this.versionCode, "versionCode");
        displayer.display(this.versionName, "versionName");
    }
}
