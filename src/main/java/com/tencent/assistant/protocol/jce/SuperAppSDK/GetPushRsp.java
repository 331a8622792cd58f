package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. Push response: the pushes to show.
 * Tags in field order from 0; every field is optional on read.
 */
public final class GetPushRsp extends JceStruct implements Cloneable {
    static ArrayList<OperatePushItem> cache_pushList;
    public int ret = 0;
    public ArrayList<OperatePushItem> pushList = null;

    static {
        cache_pushList = new ArrayList<OperatePushItem>();
        cache_pushList.add(new OperatePushItem());
    }

    public final void writeTo(JceOutputStream out) {
        out.write(this.ret, 0);
        if (this.pushList != null) {
            out.write(this.pushList, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.ret = in.read(this.ret, 0, false);
        this.pushList = (ArrayList<OperatePushItem>) in.read(cache_pushList, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.ret, "ret");
        displayer.display(this.pushList, "pushList");
    }
}
