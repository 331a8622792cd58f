package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. The files to update: all, appended, and appended by URL.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFileList extends JceStruct implements Cloneable {
    static ArrayList<PhotonFile> cache_allFileConfigList;
    static ArrayList<PhotonFile> cache_appendFileConfigList;
    static ArrayList<PhotonFile> cache_appendFileUrlList;
    public ArrayList<PhotonFile> allFileConfigList = null;
    public ArrayList<PhotonFile> appendFileConfigList = null;
    public ArrayList<PhotonFile> appendFileUrlList = null;

    static {
        cache_allFileConfigList = new ArrayList<PhotonFile>();
        cache_allFileConfigList.add(new PhotonFile());
        cache_appendFileConfigList = new ArrayList<PhotonFile>();
        cache_appendFileConfigList.add(new PhotonFile());
        cache_appendFileUrlList = new ArrayList<PhotonFile>();
        cache_appendFileUrlList.add(new PhotonFile());
    }

    public final ArrayList<PhotonFile> getAllFileConfigList() {
        return this.allFileConfigList;
    }

    public final ArrayList<PhotonFile> getAppendFileConfigList() {
        return this.appendFileConfigList;
    }

    public final ArrayList<PhotonFile> getAppendFileUrlList() {
        return this.appendFileUrlList;
    }

    public final void writeTo(JceOutputStream out) {
        if (this.allFileConfigList != null) {
            out.write(this.allFileConfigList, 0);
        }
        if (this.appendFileConfigList != null) {
            out.write(this.appendFileConfigList, 1);
        }
        if (this.appendFileUrlList != null) {
            out.write(this.appendFileUrlList, 2);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.allFileConfigList = (ArrayList<PhotonFile>) in.read(cache_allFileConfigList, 0, false);
        this.appendFileConfigList = (ArrayList<PhotonFile>) in.read(cache_appendFileConfigList, 1, false);
        this.appendFileUrlList = (ArrayList<PhotonFile>) in.read(cache_appendFileUrlList, 2, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.allFileConfigList, "allFileConfigList");
        displayer.display(this.appendFileConfigList, "appendFileConfigList");
        displayer.display(this.appendFileUrlList, "appendFileUrlList");
    }
}
