/*
 * Carries context values for statistics and has no behavior of its own. All thirteen String fields
 * start as "", six through the constructor and seven through initializers, so none reads as null
 * until a caller assigns null. source starts at 1.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class StatContext {
    public String scene;
    public String recommendId;
    public int source;
    public String slot;
    public String channelId;
    public String sourceScene;
    public String appendStatData;
    public String eventId = "";
    public String extra1 = "";
    public String extra2 = "";
    public String refererId = "";
    public String sourceId = "";
    public String param = "";
    public String reportParam = "";

    public StatContext() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.channelId = "";
        this.scene = "";
        this.sourceScene = "";
        this.slot = "";
        this.recommendId = "";
        this.appendStatData = "";
        this.source = 1;
    }
}
