package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The network a request goes out on.
 * Tags in field order from 0; every field is optional on read.
 */
public final class NetInfo extends JceStruct implements Cloneable {
    public int networkType = 0;
    public String networkOperator = "";
    public String apn = "";
    public boolean isWap = false;

    public final void writeTo(JceOutputStream out) {
        out.write(this.networkType, 0);
        if (this.networkOperator != null) {
            out.write(this.networkOperator, 1);
        }
        if (this.apn != null) {
            out.write(this.apn, 2);
        }
        out.write(this.isWap, 3);
    }

    public final void readFrom(JceInputStream in) {
        this.networkType = in.read(this.networkType, 0, false);
        this.networkOperator = in.read(this.networkOperator, 1, false);
        this.apn = in.read(this.apn, 2, false);
        this.isWap = in.read(this.isWap, 3, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.networkType, "networkType");
        displayer.display(this.networkOperator, "networkOperator");
        displayer.display(this.apn, "apn");
        displayer.display(this.isWap, "isWap");
    }
}
