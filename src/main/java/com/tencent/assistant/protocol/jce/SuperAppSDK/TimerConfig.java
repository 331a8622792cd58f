/*
 * Carries three long timing settings for reporting (batch delay, batch cycle and in-time cache
 * delay) and converts them to and from the JCE tagged binary format. writeTo and readFrom use tags
 * 0, 1 and 2 for these fields in that order, and every field is required when reading. display
 * prints the fields with their names, and displaySimple prints them separated.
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

public final class TimerConfig extends JceStruct implements Cloneable {
    /**
     * Declared first but written at tag 1. The tags in writeTo and readFrom, not the declaration
     * order, fix the wire layout.
     */
    public long reportBatchCycle = 0;
    public long reportBatchDelay = 0;
    public long reportIntimeCacheDelay = 0;

    public TimerConfig() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Parameters follow tag order rather than declaration order. For example, new TimerConfig(5,
     * 60, 10) sets reportBatchDelay to 5, reportBatchCycle to 60 and reportIntimeCacheDelay to 10.
     */
    public TimerConfig(long reportBatchDelay, long reportBatchCycle, long reportIntimeCacheDelay) {
        this.reportBatchDelay = reportBatchDelay;
        this.reportBatchCycle = reportBatchCycle;
        this.reportIntimeCacheDelay = reportIntimeCacheDelay;
    }

    public final long getReportBatchDelay() {
        return this.reportBatchDelay;
    }

    public final void setReportBatchDelay(long reportBatchDelay) {
        this.reportBatchDelay = reportBatchDelay;
    }

    public final long getReportBatchCycle() {
        return this.reportBatchCycle;
    }

    public final void setReportBatchCycle(long reportBatchCycle) {
        this.reportBatchCycle = reportBatchCycle;
    }

    public final long getReportIntimeCacheDelay() {
        return this.reportIntimeCacheDelay;
    }

    public final void setReportIntimeCacheDelay(long reportIntimeCacheDelay) {
        this.reportIntimeCacheDelay = reportIntimeCacheDelay;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TimerConfig timerConfig = (TimerConfig) obj;
        // All three values must match for two configs to be equal.
        return JceUtil.equals(this.reportBatchDelay, timerConfig.reportBatchDelay) && JceUtil.equals(this.reportBatchCycle, timerConfig.reportBatchCycle) && JceUtil.equals(this.reportIntimeCacheDelay, timerConfig.reportIntimeCacheDelay);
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
     * The tag order here (delay 0, cycle 1, cache delay 2) must match readFrom exactly. Swapping
     * two tags would silently exchange values for anything decoded with the other side.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.reportBatchDelay, 0);
        jceOutputStream.write(this.reportBatchCycle, 1);
        jceOutputStream.write(this.reportIntimeCacheDelay, 2);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Each read passes the field's current value so the long overload is chosen. The required
        // flag makes a missing tag an error rather than leaving the old value in place.
        this.reportBatchDelay = jceInputStream.read(this.reportBatchDelay, 0, true);
        this.reportBatchCycle = jceInputStream.read(this.reportBatchCycle, 1, true);
        this.reportIntimeCacheDelay = jceInputStream.read(this.reportIntimeCacheDelay, 2, true);
    }

    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.reportBatchDelay, "reportBatchDelay");
        jceDisplayer.display(this.reportBatchCycle, "reportBatchCycle");
        jceDisplayer.display(this.reportIntimeCacheDelay, "reportIntimeCacheDelay");
    }

    /**
     * The first two fields pass true and the last passes false, so separators appear only between
     * values.
     */
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.reportBatchDelay, true);
        jceDisplayer.displaySimple(this.reportBatchCycle, true);
        jceDisplayer.displaySimple(this.reportIntimeCacheDelay, false);
    }
}
