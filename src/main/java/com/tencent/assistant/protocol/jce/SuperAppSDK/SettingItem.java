/*
 * Holds one setting as an int type plus an opaque byte array, and converts it to and from the JCE
 * tagged binary format. writeTo emits the fields under tags 0 and 1, and readFrom reads them back
 * under the same tags, treating both as required. display and displaySimple render the same two
 * fields as text.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class SettingItem extends JceStruct implements Cloneable {
    /**
     * A type sample only: readFrom hands it to the stream so tag 1 is decoded as a byte array. Its
     * single element carries no meaning here.
     */
    static byte[] cache_configuration;
    public int type = 0;
    public byte[] configuration = null;

    public SettingItem() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Keeps the caller's array reference as is, so later changes the caller makes to that array
     * show through configuration.
     */
    public SettingItem(int type, byte[] configuration) {
        this.type = type;
        this.configuration = configuration;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final byte[] getConfiguration() {
        return this.configuration;
    }

    public final void setConfiguration(byte[] configuration) {
        this.configuration = configuration;
    }

    /**
     * Two items are equal when both type and configuration match under JceUtil's comparison.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SettingItem settingItem = (SettingItem) obj;
        return JceUtil.equals(this.type, settingItem.type) && JceUtil.equals(this.configuration, settingItem.configuration);
    }

    public final int hashCode() {
        int i;
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
            return i;
        }
    }

    public final Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * Fields are identified on the wire by tag number, not by call order. readFrom must use the
     * same tags 0 and 1, so changing one side alone breaks decoding of data already written.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.configuration, 1);
    }

    static {
        // Static initialisation completes before any instance can call readFrom, so the sample
        // always exists when it is needed.
        byte[] bytes = new byte[1];
        cache_configuration = bytes;
        bytes[0] = 0;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // The stream returns Object, so the result is cast back to byte[]; the decoded array
        // replaces the field's current value.
        this.configuration = (byte[]) jceInputStream.read(cache_configuration, 1, true);
    }

    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.type, "type");
        jceDisplayer.display(this.configuration, "configuration");
    }

    /**
     * Passing true on type and false on the last field puts a separator only between the two
     * values.
     */
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.type, true);
        jceDisplayer.displaySimple(this.configuration, false);
    }
}
