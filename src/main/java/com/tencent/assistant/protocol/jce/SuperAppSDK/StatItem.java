/*
 * Holds a typed list of string records and converts it to and from the JCE tagged binary format.
 * writeTo puts type at tag 0 and records at tag 1, and readFrom reads both back as required
 * fields. display and displaySimple print the same pair for logging.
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

import java.util.ArrayList;

public final class StatItem extends JceStruct implements Cloneable {
    /**
     * A type sample for readFrom. Its one element tells the stream that tag 1 holds a list of
     * strings, and its content is not copied into any instance.
     */
    static ArrayList<String> cache_records;
    public int type = 0;
    public ArrayList<String> records = null;

    public StatItem() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Stores the given list reference directly, so the caller and this struct share one list.
     */
    public StatItem(int type, ArrayList<String> records) {
        this.type = type;
        this.records = records;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final ArrayList<String> getRecords() {
        return this.records;
    }

    public final void setRecords(ArrayList<String> records) {
        this.records = records;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        StatItem statItem = (StatItem) obj;
        // Equality needs both the type and the whole records list to match under JceUtil.
        return JceUtil.equals(this.type, statItem.type) && JceUtil.equals(this.records, statItem.records);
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

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // Tags 0 and 1 here must stay in step with readFrom, because the decoder finds each field
        // by its tag.
        jceOutputStream.write(this.records, 1);
    }

    static {
        // Built once at class load time, before any readFrom call. The element exists only so the
        // stream can see the element type.
        ArrayList<String> arrayList = new ArrayList<>();
        cache_records = arrayList;
        arrayList.add("");
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // The decoded value comes back as Object and is cast to a raw ArrayList. Its elements are
        // strings because the sample's element is a string.
        this.records = (ArrayList) jceInputStream.read(cache_records, 1, true);
    }

    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.type, "type");
        jceDisplayer.display(this.records, "records");
    }

    /**
     * Only the last field passes false, so a separator falls between type and records but not
     * after records.
     */
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.type, true);
        jceDisplayer.displaySimple(this.records, false);
    }
}
