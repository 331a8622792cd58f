package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Auth response.
 * Tags in field order from 0; every field is optional on read.
 */
public final class AuthRsp extends JceStruct implements Cloneable {
    public int ret = 0;

    public final void writeTo(JceOutputStream out) {
        out.write(this.ret, 0);
    }

    public final void readFrom(JceInputStream in) {
        this.ret = in.read(this.ret, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.ret, "ret");
    }
}
