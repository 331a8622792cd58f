package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Setting type 6: whether to start the external downloader app, and how often to check.
 * Tags in field order from 0; every field is optional on read.
 */
public final class ActiveYYBProcConfig extends JceStruct implements Cloneable {
    public int active = 0;
    public long timeGap = 0;

    public final void writeTo(JceOutputStream out) {
        out.write(this.active, 0);
        out.write(this.timeGap, 1);
    }

    public final void readFrom(JceInputStream in) {
        this.active = in.read(this.active, 0, false);
        this.timeGap = in.read(this.timeGap, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.active, "active");
        displayer.display(this.timeGap, "timeGap");
    }
}
