package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. A cached layout or patch file: name, type and version.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileCheck extends JceStruct implements Cloneable {
    public String name = "";
    public int type = 0;
    public long version = 0;

    public final void writeTo(JceOutputStream out) {
        if (this.name != null) {
            out.write(this.name, 0);
        }
        out.write(this.type, 1);
        out.write(this.version, 2);
    }

    public final void readFrom(JceInputStream in) {
        this.name = in.read(this.name, 0, false);
        this.type = in.read(this.type, 1, false);
        this.version = in.read(this.version, 2, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.name, "name");
        displayer.display(this.type, "type");
        displayer.display(this.version, "version");
    }
}
