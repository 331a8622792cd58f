/*
 * Dialog button handler that cancels the task held by the given RecycleClickListener and then
 * clears the adapter's recycling flag.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.content.DialogInterface;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private RecycleClickListener listener;
    
    ConfirmDeleteListener(final RecycleClickListener recycleButtonClickListener) {
        this.listener = recycleButtonClickListener;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
       // The cancel is requested first; the flag is cleared only afterwards, so a new delete tap
       // is accepted only once this one has been issued.
       listener.deleteTask();
       listener.adapter.recycling = false;
    }
    
}
