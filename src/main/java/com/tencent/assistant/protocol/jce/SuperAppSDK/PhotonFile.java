package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. A layout (type 0) or patch (type 1) file the server sends.
 * Tags in field order from 0; every field is optional on read.
 */
public final class PhotonFile extends JceStruct implements Cloneable {
    static byte[] cache_content;
    public String name = "";
    public int type = 0;
    public long version = 0;
    public String md5 = "";
    public byte[] content = null;
    public String url = "";

    static {
        cache_content = new byte[] { 0 };
    }

    public final void writeTo(JceOutputStream out) {
        if (this.name != null) {
            out.write(this.name, 0);
        }
        out.write(this.type, 1);
        out.write(this.version, 2);
        if (this.md5 != null) {
            out.write(this.md5, 3);
        }
        if (this.content != null) {
            out.write(this.content, 4);
        }
        if (this.url != null) {
            out.write(this.url, 5);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.name = in.read(this.name, 0, false);
        this.type = in.read(this.type, 1, false);
        this.version = in.read(this.version, 2, false);
        this.md5 = in.read(this.md5, 3, false);
        this.content = (byte[]) in.read(cache_content, 4, false);
        this.url = in.read(this.url, 5, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.name, "name");
        displayer.display(this.type, "type");
        displayer.display(this.version, "version");
        displayer.display(this.md5, "md5");
        displayer.display(this.content, "content");
        displayer.display(this.url, "url");
    }
}
