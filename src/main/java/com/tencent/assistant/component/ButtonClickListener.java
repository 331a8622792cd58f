/*
 * Touch listener that hands each press to its DownloadButton's default click action. It also
 * supplies a DownloadStat copied from the given StatRecord, stamped with the button's current
 * download status and a time converted by MidUtils.toServerTime.
 */
package com.tencent.assistant.component;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.component.listener.StatisticsTouchListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.DownloadStat;
import com.tencent.assistant.st.model.StatRecord;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ButtonClickListener extends StatisticsTouchListener {

    private StatRecord     statInfo;

    private DownloadButton button;
    
    ButtonClickListener(DownloadButton button, StatRecord stat) {
        this.button = button;
        statInfo = stat;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.patchEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onPressed() {
        button.onBtnClick();
    }
    
    @Override
    public final DownloadStat getStat() {
        // Without a StatRecord, no stat object is built and null is returned.
        DownloadStat stat = null;
        if (statInfo != null) {
            stat = DownloadStat.copyOf(statInfo);
            stat.retryCount2 = DownloadStat.toStatusCode(button.mDownloadInfo);
            stat.elapsedMs = MidUtils.toServerTime(System.currentTimeMillis());
        }
        return stat;
    }
}
