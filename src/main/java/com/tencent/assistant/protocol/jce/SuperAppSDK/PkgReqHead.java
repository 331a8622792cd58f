package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Head of a packet sent.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PkgReqHead extends JceStruct implements Cloneable {
    public int requestId = 0;

    public final void writeTo(JceOutputStream out) {
        out.write(this.requestId, 0);
    }

    public final void readFrom(JceInputStream in) {
        this.requestId = in.read(this.requestId, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.requestId, "requestId");
    }
}
