package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. A push to show: its texts, icon, target and app.
 * Tags in field order from 0; every field is optional on read.
 */
public final class OperatePushItem extends JceStruct implements Cloneable {
    static PushAppInfo cache_appInfo;
    public int id = 0;
    public int showCase = 0;
    public String pushTitle = "";
    public String pushDesc = "";
    public String pushIcon = "";
    public String targetUrl = "";
    public PushAppInfo appInfo = null;

    static {
        cache_appInfo = new PushAppInfo();
    }

    public final int getId() {
        return this.id;
    }

    public final void writeTo(JceOutputStream out) {
        out.write(this.id, 0);
        out.write(this.showCase, 1);
        if (this.pushTitle != null) {
            out.write(this.pushTitle, 2);
        }
        if (this.pushDesc != null) {
            out.write(this.pushDesc, 3);
        }
        if (this.pushIcon != null) {
            out.write(this.pushIcon, 4);
        }
        if (this.targetUrl != null) {
            out.write(this.targetUrl, 5);
        }
        if (this.appInfo != null) {
            out.write(this.appInfo, 6);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.id = in.read(this.id, 0, false);
        this.showCase = in.read(this.showCase, 1, false);
        this.pushTitle = in.read(this.pushTitle, 2, false);
        this.pushDesc = in.read(this.pushDesc, 3, false);
        this.pushIcon = in.read(this.pushIcon, 4, false);
        this.targetUrl = in.read(this.targetUrl, 5, false);
        this.appInfo = (PushAppInfo) in.read(cache_appInfo, 6, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.id, "id");
        displayer.display(this.showCase, "showCase");
        displayer.display(this.pushTitle, "pushTitle");
        displayer.display(this.pushDesc, "pushDesc");
        displayer.display(this.pushIcon, "pushIcon");
        displayer.display(this.targetUrl, "targetUrl");
        displayer.display(this.appInfo, "appInfo");
    }
}
