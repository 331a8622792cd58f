package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE struct. Head of a Request: its id, the network, device, host app, SDK and ROM, and both clocks.
 * Tags in field order from 0; every field is optional on read.
 */
public final class ReqHead extends JceStruct implements Cloneable {
    static NetInfo cache_netInfo;
    static DeviceInfo cache_deviceInfo;
    static HostAppInfo cache_hostAppInfo;
    static SDKInfo cache_sdkInfo;
    static ROMInfo cache_romInfo;
    public int requestId = 0;
    public NetInfo netInfo = null;
    public DeviceInfo deviceInfo = null;
    public HostAppInfo hostAppInfo = null;
    public SDKInfo sdkInfo = null;
    public ROMInfo romInfo = null;
    public long svrTimestamp = 0;
    public long clientTimestamp = 0;

    static {
        cache_netInfo = new NetInfo();
        cache_deviceInfo = new DeviceInfo();
        cache_hostAppInfo = new HostAppInfo();
        cache_sdkInfo = new SDKInfo();
        cache_romInfo = new ROMInfo();
    }

    public final void writeTo(JceOutputStream out) {
        out.write(this.requestId, 0);
        if (this.netInfo != null) {
            out.write(this.netInfo, 1);
        }
        if (this.deviceInfo != null) {
            out.write(this.deviceInfo, 2);
        }
        if (this.hostAppInfo != null) {
            out.write(this.hostAppInfo, 3);
        }
        if (this.sdkInfo != null) {
            out.write(this.sdkInfo, 4);
        }
        if (this.romInfo != null) {
            out.write(this.romInfo, 5);
        }
        out.write(this.svrTimestamp, 6);
        out.write(this.clientTimestamp, 7);
    }

    public final void readFrom(JceInputStream in) {
        this.requestId = in.read(this.requestId, 0, false);
        this.netInfo = (NetInfo) in.read(cache_netInfo, 1, false);
        this.deviceInfo = (DeviceInfo) in.read(cache_deviceInfo, 2, false);
        this.hostAppInfo = (HostAppInfo) in.read(cache_hostAppInfo, 3, false);
        this.sdkInfo = (SDKInfo) in.read(cache_sdkInfo, 4, false);
        this.romInfo = (ROMInfo) in.read(cache_romInfo, 5, false);
        this.svrTimestamp = in.read(this.svrTimestamp, 6, false);
        this.clientTimestamp = in.read(this.clientTimestamp, 7, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.requestId, "requestId");
        displayer.display(this.netInfo, "netInfo");
        displayer.display(this.deviceInfo, "deviceInfo");
        displayer.display(this.hostAppInfo, "hostAppInfo");
        displayer.display(this.sdkInfo, "sdkInfo");
        displayer.display(this.romInfo, "romInfo");
        displayer.display(this.svrTimestamp, "svrTimestamp");
        displayer.display(this.clientTimestamp, "clientTimestamp");
    }
}
