package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. Stat report request (command 1).
 * Tags in field order from 0; every field is optional on read.
 */
public final class StatReportReq extends JceStruct implements Cloneable {
    static ArrayList<StatItem> cache_data;
    public ArrayList<StatItem> data = null;

    static {
        cache_data = new ArrayList<StatItem>();
        cache_data.add(new StatItem());
    }

    public final void writeTo(JceOutputStream out) {
        if (this.data != null) {
            out.write(this.data, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.data = (ArrayList<StatItem>) in.read(cache_data, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.data, "data");
    }
}
