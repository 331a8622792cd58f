package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Head of a Response: its id, the result (0 ok, -3/-4 ticket expired/invalid), the ticket state and the server's clock.
 * Tags in field order from 0; every field is optional on read.
 */
public final class RspHead extends JceStruct implements Cloneable {
    public int requestId = 0;
    public int ret = 0;
    public int csTicketState = 0;
    public long svrTimestamp = 0;

    public final void writeTo(JceOutputStream out) {
        out.write(this.requestId, 0);
        out.write(this.ret, 1);
        out.write(this.csTicketState, 2);
        out.write(this.svrTimestamp, 3);
    }

    public final void readFrom(JceInputStream in) {
        this.requestId = in.read(this.requestId, 0, false);
        this.ret = in.read(this.ret, 1, false);
        this.csTicketState = in.read(this.csTicketState, 2, false);
        this.svrTimestamp = in.read(this.svrTimestamp, 3, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.requestId, "requestId");
        displayer.display(this.ret, "ret");
        displayer.display(this.csTicketState, "csTicketState");
        displayer.display(this.svrTimestamp, "svrTimestamp");
    }
}
