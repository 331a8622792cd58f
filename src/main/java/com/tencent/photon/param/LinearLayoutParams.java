/*
 * Supplies a LinearLayout.LayoutParams with width and height 0 as the layout params object.
 */
package com.tencent.photon.param;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class LinearLayoutParams extends ParamsProvider {
    public LinearLayoutParams(Context context) {
        super(context);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final Object createLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }
}
