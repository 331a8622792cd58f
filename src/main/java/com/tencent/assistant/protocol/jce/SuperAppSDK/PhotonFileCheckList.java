package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. The cached files (GetSettingReq type 3 data).
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileCheckList extends JceStruct implements Cloneable {
    static ArrayList<PhotonFileCheck> cache_fileCheckList;
    public ArrayList<PhotonFileCheck> fileCheckList = null;

    static {
        cache_fileCheckList = new ArrayList<PhotonFileCheck>();
        cache_fileCheckList.add(new PhotonFileCheck());
    }

    public final void writeTo(JceOutputStream out) {
        if (this.fileCheckList != null) {
            out.write(this.fileCheckList, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.fileCheckList = (ArrayList<PhotonFileCheck>) in.read(cache_fileCheckList, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.fileCheckList, "fileCheckList");
    }
}
