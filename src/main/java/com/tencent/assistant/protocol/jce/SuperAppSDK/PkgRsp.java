package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The packet received: the packed Response.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PkgRsp extends JceStruct implements Cloneable {
    static byte[] cache_body;
    public byte[] body = null;

    static {
        cache_body = new byte[] { 0 };
    }

    public final void writeTo(JceOutputStream out) {
        if (this.body != null) {
            out.write(this.body, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.body = (byte[]) in.read(cache_body, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.body, "body");
    }
}
