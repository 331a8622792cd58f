package com.tencent.assistant.component.content;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Subclasses are views that keep the owning activity alongside their context and report that
 * their page was shown through reportPageExposure().
 */
public abstract class BaseContentLayout extends RelativeLayout
{
    public BaseContentLayout(Context context, Activity activity)
    {
        super(context);
        // Printing AntiLazyLoad.class only runs when both verify flags are on, so normal builds
        // skip the reference.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.activity = activity;
    }
    
    public abstract void reportPageExposure();

    /**
     * Public and set once in the constructor; it may be null if the caller passes none.
     */
    public Activity activity;
}
