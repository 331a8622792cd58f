package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. A file named in an auth request.
 * Tags in field order from 0; every field is optional on read.
 */
public final class AuthFileItem extends JceStruct implements Cloneable {
    public String fileName = "";

    public final void writeTo(JceOutputStream out) {
        if (this.fileName != null) {
            out.write(this.fileName, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.fileName = in.read(this.fileName, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.fileName, "fileName");
    }
}
