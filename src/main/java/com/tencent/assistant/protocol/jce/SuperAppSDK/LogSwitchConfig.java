package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * JCE struct. Setting: the log switch of each log type.
 * Tags in field order from 0; every field is optional on read.
 */
public final class LogSwitchConfig extends JceStruct implements Cloneable {
    static Map<Integer, Integer> cache_logSwitchMap;
    public Map<Integer, Integer> logSwitchMap = null;

    static {
        cache_logSwitchMap = new HashMap<Integer, Integer>();
        cache_logSwitchMap.put(0, 0);
    }

    public final void writeTo(JceOutputStream out) {
        if (this.logSwitchMap != null) {
            out.write(this.logSwitchMap, 0);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.logSwitchMap = (Map<Integer, Integer>) in.read(cache_logSwitchMap, 0, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.logSwitchMap, "logSwitchMap");
    }
}
