/*
 * Supplies a zero-sized AbsListView.LayoutParams as the layout params object. The constructor
 * passes the context to the parent.
 */
package com.tencent.photon.param;

import android.content.Context;
import android.widget.AbsListView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class AbsListLayoutParams extends ParamsProvider {
    public AbsListLayoutParams(Context context) {
        super(context);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final Object createLayoutParams() {
        // Width and height both start at 0.
        return new AbsListView.LayoutParams(0, 0);
    }
}
