/*
 * Base of the loggable records: each subclass reports a type code through getType and builds its
 * own line with the nested Builder. Among the shown subclasses the codes run from 0 to 10, with 7
 * shared by EventStat and ProcessActionStat. Seven subclasses write the reported flag, and none
 * writes the app and scene fields declared here.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public abstract class StatEvent {
    public boolean reported = false;

    /** The app an install record is about, as InstallInfoTable keeps it. */
    public long apkId;
    public long appId;
    public String packageName;
    public int versionCode;
    public int systemApp;
    public String channelId;
    public String recommendId;
    public String scene;
    public String slot;
    public String sourceScene;
    public String h5AppendStatData;

    public StatEvent() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public abstract int getType();

    public abstract String toLogString();

    /** Joins values into one log line, each followed by '|'. */
    public static final class Builder {
        private StringBuilder buffer;

        public Builder() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.buffer = new StringBuilder();
        }

        public final String build() {
            return buffer.toString();
        }

        public final Builder append(Object value) {
            // StringBuilder.append(Object) writes the text null for a null value, and an empty
            // string adds only the '|'. So appending "x" and then null builds "x|null|", and any
            // line with at least one value ends in '|'.
            buffer.append(value).append("|");
            return this;
        }
    }
}
