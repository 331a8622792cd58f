package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Setting: how often to pull pushes, in ms.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PushConfig extends JceStruct implements Cloneable {
    public long pushGetInterval = 0;

    public final void writeTo(JceOutputStream out) {
        out.write(this.pushGetInterval, 0);
    }

    public final void readFrom(JceInputStream in) {
        this.pushGetInterval = in.read(this.pushGetInterval, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.pushGetInterval, "pushGetInterval");
    }
}
