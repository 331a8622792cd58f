package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The system: root flag, id and version.
 * Tags in field order from 0; every field is optional on read.
 */
public final class ROMInfo extends JceStruct implements Cloneable {
    public int rootFlag = 0;
    public String sysId = "";
    public String sysVersionCode = "";
    public String sysVersionName = "";

    public final void writeTo(JceOutputStream out) {
        out.write(this.rootFlag, 0);
        if (this.sysId != null) {
            out.write(this.sysId, 1);
        }
        if (this.sysVersionCode != null) {
            out.write(this.sysVersionCode, 2);
        }
        if (this.sysVersionName != null) {
            out.write(this.sysVersionName, 3);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.rootFlag = in.read(this.rootFlag, 0, false);
        this.sysId = in.read(this.sysId, 1, false);
        this.sysVersionCode = in.read(this.sysVersionCode, 2, false);
        this.sysVersionName = in.read(this.sysVersionName, 3, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.rootFlag, "rootFlag");
        displayer.display(this.sysId, "sysId");
        displayer.display(this.sysVersionCode, "sysVersionCode");
        displayer.display(this.sysVersionName, "sysVersionName");
    }
}
