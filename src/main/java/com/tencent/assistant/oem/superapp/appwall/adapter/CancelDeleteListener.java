/*
 * Dialog button handler that clears the adapter's recycling flag through the RecycleClickListener
 * it was built with, without cancelling any task.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.content.DialogInterface;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    private RecycleClickListener listener;
    
    CancelDeleteListener(RecycleClickListener listener) {
        this.listener = listener;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
       // Clearing the flag lets the next tap on a delete button open a new prompt.
       listener.adapter.recycling = false;
    }
    
}
