package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Setting: the emulator checks (kept as sent; nothing reads them here).
 */
public final class SimulatorInfoConfig extends JceStruct implements Cloneable {

    public final void writeTo(JceOutputStream out) {
    }

    public final void readFrom(JceInputStream in) {
    }
}
