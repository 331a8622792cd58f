package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * JCE struct. One protocol call: the head and each request's JCE bytes under its command id.
 * Tags in field order from 0; every field is optional on read.
 */
public final class Request extends JceStruct implements Cloneable {
    static ReqHead cache_head;
    static Map<Integer, byte[]> cache_mpReq;
    public ReqHead head = null;
    public Map<Integer, byte[]> mpReq = null;

    static {
        cache_head = new ReqHead();
        cache_mpReq = new HashMap<Integer, byte[]>();
        cache_mpReq.put(0, new byte[] { 0 });
    }

    public final void writeTo(JceOutputStream out) {
        if (this.head != null) {
            out.write(this.head, 0);
        }
        if (this.mpReq != null) {
            out.write(this.mpReq, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.head = (ReqHead) in.read(cache_head, 0, false);
        this.mpReq = (Map<Integer, byte[]>) in.read(cache_mpReq, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.head, "head");
        displayer.display(this.mpReq, "mpReq");
    }
}
