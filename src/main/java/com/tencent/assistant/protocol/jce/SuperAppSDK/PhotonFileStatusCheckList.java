package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. The patch files to check (GetSettingReq type 4 data).
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileStatusCheckList extends JceStruct implements Cloneable {
    static ArrayList<PhotonFileStatusCheck> cache_statusCheckList;
    public ArrayList<PhotonFileStatusCheck> statusCheckList = null;

    static {
        cache_statusCheckList = new ArrayList<PhotonFileStatusCheck>();
        cache_statusCheckList.add(new PhotonFileStatusCheck());
    }

    public final void writeTo(JceOutputStream out) {
        if (this.statusCheckList != null) {
            out.write(this.statusCheckList, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.statusCheckList = (ArrayList<PhotonFileStatusCheck>) in.read(cache_statusCheckList, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.statusCheckList, "statusCheckList");
    }
}
