package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JCE struct. Push request (command 4): the show cases wanted and, per case, the ids already shown.
 * Tags in field order from 0; every field is optional on read.
 */
public final class GetPushReq extends JceStruct implements Cloneable {
    static ArrayList<Integer> cache_showCaseList;
    static Map<Integer, ArrayList<String>> cache_existsIdMap;
    public ArrayList<Integer> showCaseList = null;
    public Map<Integer, ArrayList<String>> existsIdMap = null;

    static {
        cache_showCaseList = new ArrayList<Integer>();
        cache_showCaseList.add(0);
        cache_existsIdMap = new HashMap<Integer, ArrayList<String>>();
        ArrayList<String> value_existsIdMap = new ArrayList<String>();
        value_existsIdMap.add("");
        cache_existsIdMap.put(0, value_existsIdMap);
    }

    public final void writeTo(JceOutputStream out) {
        if (this.showCaseList != null) {
            out.write(this.showCaseList, 0);
        }
        if (this.existsIdMap != null) {
            out.write(this.existsIdMap, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.showCaseList = (ArrayList<Integer>) in.read(cache_showCaseList, 0, false);
        this.existsIdMap = (Map<Integer, ArrayList<String>>) in.read(cache_existsIdMap, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.showCaseList, "showCaseList");
        displayer.display(this.existsIdMap, "existsIdMap");
    }
}
