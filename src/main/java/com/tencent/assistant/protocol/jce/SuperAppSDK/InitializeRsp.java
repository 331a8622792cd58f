package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * JCE struct. Initialize response: the page URL of each scene.
 * Tags in field order from 0; every field is optional on read.
 */
public final class InitializeRsp extends JceStruct implements Cloneable {
    static Map<Integer, String> cache_mpUrls;
    public int ret = 0;
    public Map<Integer, String> mpUrls = null;

    static {
        cache_mpUrls = new HashMap<Integer, String>();
        cache_mpUrls.put(0, "");
    }

    public final void writeTo(JceOutputStream out) {
        out.write(this.ret, 0);
        if (this.mpUrls != null) {
            out.write(this.mpUrls, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.ret = in.read(this.ret, 0, false);
        this.mpUrls = (Map<Integer, String>) in.read(cache_mpUrls, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.ret, "ret");
        displayer.display(this.mpUrls, "mpUrls");
    }
}
