package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. The status of each patch file checked (0 failed, 1 valid, 2 withdrawn).
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileStatusList extends JceStruct implements Cloneable {
    static ArrayList<Integer> cache_statusList;
    public ArrayList<Integer> statusList = null;

    static {
        cache_statusList = new ArrayList<Integer>();
        cache_statusList.add(0);
    }

    public final void writeTo(JceOutputStream out) {
        if (this.statusList != null) {
            out.write(this.statusList, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.statusList = (ArrayList<Integer>) in.read(cache_statusList, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.statusList, "statusList");
    }
}
