package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE struct. Initialize request (command 2): the auth fields and the scenes wanted.
 * Tags in field order from 0; every field is optional on read.
 */
public final class InitializeReq extends JceStruct implements Cloneable {
    static byte[] cache_certData;
    static ArrayList<AuthFileItem> cache_keyFileList;
    static byte[] cache_ST;
    static ArrayList<Integer> cache_sceneIds;
    public byte[] certData = null;
    public ArrayList<AuthFileItem> keyFileList = null;
    public int randNum = 0;
    public String signature = "";
    public byte[] ST = null;
    public ArrayList<Integer> sceneIds = null;

    static {
        cache_certData = new byte[] { 0 };
        cache_keyFileList = new ArrayList<AuthFileItem>();
        cache_keyFileList.add(new AuthFileItem());
        cache_ST = new byte[] { 0 };
        cache_sceneIds = new ArrayList<Integer>();
        cache_sceneIds.add(0);
    }

    public final void writeTo(JceOutputStream out) {
        if (this.certData != null) {
            out.write(this.certData, 0);
        }
        if (this.keyFileList != null) {
            out.write(this.keyFileList, 1);
        }
        out.write(this.randNum, 2);
        if (this.signature != null) {
            out.write(this.signature, 3);
        }
        if (this.ST != null) {
            out.write(this.ST, 4);
        }
        if (this.sceneIds != null) {
            out.write(this.sceneIds, 5);
        }
    }

    public final void readFrom(JceInputStream in) {
        this.certData = (byte[]) in.read(cache_certData, 0, false);
        this.keyFileList = (ArrayList<AuthFileItem>) in.read(cache_keyFileList, 1, false);
        this.randNum = in.read(this.randNum, 2, false);
        this.signature = in.read(this.signature, 3, false);
        this.ST = (byte[]) in.read(cache_ST, 4, false);
        this.sceneIds = (ArrayList<Integer>) in.read(cache_sceneIds, 5, false);
    }

    public final void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.certData, "certData");
        displayer.display(this.keyFileList, "keyFileList");
        displayer.display(this.randNum, "randNum");
        displayer.display(this.signature, "signature");
        displayer.display(this.ST, "ST");
        displayer.display(this.sceneIds, "sceneIds");
    }
}
