package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * JCE struct. The reply to a Request: the head and each response's JCE bytes under its command id.
 * Tags in field order from 0; every field is optional on read.
 */
public final class Response extends JceStruct implements Cloneable {
    static RspHead cache_head;
    static Map<Integer, byte[]> cache_mpRsp;
    public RspHead head = null;
    public Map<Integer, byte[]> mpRsp = null;

    static {
        cache_head = new RspHead();
        cache_mpRsp = new HashMap<Integer, byte[]>();
        cache_mpRsp.put(0, new byte[] { 0 });
    }

    public final void writeTo(JceOutputStream out) {
        if (this.head != null) {
            out.write(this.head, 0);
        }
        if (this.mpRsp != null) {
            out.write(this.mpRsp, 1);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.head = (RspHead) in.read(cache_head, 0, false);
        this.mpRsp = (Map<Integer, byte[]>) in.read(cache_mpRsp, 1, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.head, "head");
        displayer.display(this.mpRsp, "mpRsp");
    }
}
