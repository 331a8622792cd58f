package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. The device a request comes from.
 * Tags in field order from 0; every field is optional on read.
 */
public final class DeviceInfo extends JceStruct implements Cloneable {
    public String imei1 = "";
    public String imsi1 = "";
    public String macAddr = "";
    public String mid = "";
    public String brand = "";
    public String manufacture = "";
    public String mode = "";
    public String product = "";
    public int xResolution = 0;
    public int yResolution = 0;

    public final void writeTo(JceOutputStream out) {
        if (this.imei1 != null) {
            out.write(this.imei1, 0);
        }
        if (this.imsi1 != null) {
            out.write(this.imsi1, 1);
        }
        if (this.macAddr != null) {
            out.write(this.macAddr, 2);
        }
        if (this.mid != null) {
            out.write(this.mid, 3);
        }
        if (this.brand != null) {
            out.write(this.brand, 4);
        }
        if (this.manufacture != null) {
            out.write(this.manufacture, 5);
        }
        if (this.mode != null) {
            out.write(this.mode, 6);
        }
        if (this.product != null) {
            out.write(this.product, 7);
        }
        out.write(this.xResolution, 8);
        out.write(this.yResolution, 9);
    }

    public final void readFrom(JceInputStream in) {
        this.imei1 = in.read(this.imei1, 0, false);
        this.imsi1 = in.read(this.imsi1, 1, false);
        this.macAddr = in.read(this.macAddr, 2, false);
        this.mid = in.read(this.mid, 3, false);
        this.brand = in.read(this.brand, 4, false);
        this.manufacture = in.read(this.manufacture, 5, false);
        this.mode = in.read(this.mode, 6, false);
        this.product = in.read(this.product, 7, false);
        this.xResolution = in.read(this.xResolution, 8, false);
        this.yResolution = in.read(this.yResolution, 9, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.imei1, "imei1");
        displayer.display(this.imsi1, "imsi1");
        displayer.display(this.macAddr, "macAddr");
        displayer.display(this.mid, "mid");
        displayer.display(this.brand, "brand");
        displayer.display(this.manufacture, "manufacture");
        displayer.display(this.mode, "mode");
        displayer.display(this.product, "product");
        displayer.display(this.xResolution, "xResolution");
        displayer.display(this.yResolution, "yResolution");
    }
}
