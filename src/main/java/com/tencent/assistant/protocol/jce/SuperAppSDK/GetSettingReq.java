package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. Settings request (command 3): the setting types wanted and their data.
 * Tags in field order from 0; every field is optional on read.
 */
public final class GetSettingReq extends JceStruct implements Cloneable {
    static ArrayList<Integer> cache_typeList;
    static byte[] cache_data;
    public ArrayList<Integer> typeList = null;
    public byte[] data = null;

    static {
        cache_typeList = new ArrayList<Integer>();
        cache_typeList.add(0);
        cache_data = new byte[] { 0 };
    }

    public final void writeTo(JceOutputStream out) {
        if (this.typeList != null) {
            out.write(this.typeList, 0);
        }
        if (this.data != null) {
            out.write(this.data, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.typeList = (ArrayList<Integer>) in.read(cache_typeList, 0, false);
        this.data = (byte[]) in.read(cache_data, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.typeList, "typeList");
        displayer.display(this.data, "data");
    }
}
