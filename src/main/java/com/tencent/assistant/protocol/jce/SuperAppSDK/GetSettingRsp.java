package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. Settings response: one SettingItem per type.
 * Tags in field order from 0; every field is optional on read.
 */
public final class GetSettingRsp extends JceStruct implements Cloneable {
    static ArrayList<SettingItem> cache_settingList;
    public int ret = 0;
    public ArrayList<SettingItem> settingList = null;

    static {
        cache_settingList = new ArrayList<SettingItem>();
        cache_settingList.add(new SettingItem());
    }

    public final void writeTo(JceOutputStream out) {
        out.write(this.ret, 0);
        if (this.settingList != null) {
            out.write(this.settingList, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.ret = in.read(this.ret, 0, false);
        this.settingList = (ArrayList<SettingItem>) in.read(cache_settingList, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.ret, "ret");
        displayer.display(this.settingList, "settingList");
    }
}
