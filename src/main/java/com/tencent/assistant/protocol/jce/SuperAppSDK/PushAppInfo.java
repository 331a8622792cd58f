package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The app a push offers.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PushAppInfo extends JceStruct implements Cloneable {
    public String packageName = "";
    public String appName = "";
    public int versionCode = 0;

    public final void writeTo(JceOutputStream out) {
        if (this.packageName != null) {
            out.write(this.packageName, 0);
        }
        if (this.appName != null) {
            out.write(this.appName, 1);
        }
        out.write(this.versionCode, 2);
    }

    public final void readFrom(JceInputStream in) {
        this.packageName = in.read(this.packageName, 0, false);
        this.appName = in.read(this.appName, 1, false);
        this.versionCode = in.read(this.versionCode, 2, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.packageName, "packageName");
        displayer.display(this.appName, "appName");
        displayer.display(this.versionCode, "versionCode");
    }
}
