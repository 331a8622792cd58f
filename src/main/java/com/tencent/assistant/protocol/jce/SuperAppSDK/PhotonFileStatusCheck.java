package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. A patch file to check: its name and md5.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileStatusCheck extends JceStruct implements Cloneable {
    public String fileName = "";
    public String md5 = "";

    public final void writeTo(JceOutputStream out) {
        if (this.fileName != null) {
            out.write(this.fileName, 0);
        }
        if (this.md5 != null) {
            out.write(this.md5, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.fileName = in.read(this.fileName, 0, false);
        this.md5 = in.read(this.md5, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.fileName, "fileName");
        displayer.display(this.md5, "md5");
    }
}
