package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The packet sent: its head and the packed Request.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PkgReq extends JceStruct implements Cloneable {
    static PkgReqHead cache_head;
    static byte[] cache_body;
    public PkgReqHead head = null;
    public byte[] body = null;

    static {
        cache_head = new PkgReqHead();
        cache_body = new byte[] { 0 };
    }

    public final void writeTo(JceOutputStream out) {
        if (this.head != null) {
            out.write(this.head, 0);
        }
        if (this.body != null) {
            out.write(this.body, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.head = (PkgReqHead) in.read(cache_head, 0, false);
        this.body = (byte[]) in.read(cache_body, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.head, "head");
        displayer.display(this.body, "body");
    }
}
