package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The SDK's name, version and channel.
 * Tags in field order from 0; every field is optional on read.
 */
public final class SDKInfo extends JceStruct implements Cloneable {
    public String name = "";
    public int versionCode = 0;
    public String versionName = "";
    public String channel = "";
    public String subChannel = "";
    public String builderNum = "";

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final void writeTo(JceOutputStream out) {
        if (this.name != null) {
            out.write(this.name, 0);
        }
        out.write(this.versionCode, 1);
        if (this.versionName != null) {
            out.write(this.versionName, 2);
        }
        if (this.channel != null) {
            out.write(this.channel, 3);
        }
        if (this.subChannel != null) {
            out.write(this.subChannel, 4);
        }
        if (this.builderNum != null) {
            out.write(this.builderNum, 5);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.name = in.read(this.name, 0, false);
        this.versionCode = in.read(this.versionCode, 1, false);
        this.versionName = in.read(this.versionName, 2, false);
        this.channel = in.read(this.channel, 3, false);
        this.subChannel = in.read(this.subChannel, 4, false);
        this.builderNum = in.read(this.builderNum, 5, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.name, "name");
        displayer.display(this.versionCode, "versionCode");
        displayer.display(this.versionName, "versionName");
        displayer.display(this.channel, "channel");
        displayer.display(this.subChannel, "subChannel");
        displayer.display(this.builderNum, "builderNum");
    }
}
