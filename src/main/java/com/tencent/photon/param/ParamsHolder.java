/*
 * Holds a context and a layout params object for a view. initLayoutParams has the subclass create
 * that object and then bind attributes to it. getLayoutParams returns it as a
 * ViewGroup.LayoutParams, or null before initLayoutParams runs.
 */
package com.tencent.photon.param;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

public abstract class ParamsHolder {
    protected Context context;
    /**
     * Typed as Object so a subclass may create any type. getLayoutParams returns null for anything
     * that is not a ViewGroup.LayoutParams.
     */
    private Object layoutParams;

    protected abstract void bindLayoutParams(Object obj, Map<String, IPhotonView> map, Map<String, String> map2);

    protected abstract Object createLayoutParams();

    /**
     * Package-private, so only classes in this package can call it.
     */
    ParamsHolder(Context context) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.context = context;
    }

    public final void initLayoutParams(Map<String, IPhotonView> subViewMap, Map<String, String> attrMap) {
        // Each call replaces the object from any earlier call.
        this.layoutParams = createLayoutParams();
        // Binding is skipped when attrMap is null or creation returned null, which leaves the
        // created defaults.
        if (attrMap != null && this.layoutParams != null) {
            bindLayoutParams(this.layoutParams, subViewMap, attrMap);
        }
    }

    public final ViewGroup.LayoutParams getLayoutParams() {
        return (this.layoutParams == null || !(this.layoutParams instanceof ViewGroup.LayoutParams)) ? null : (ViewGroup.LayoutParams) this.layoutParams;
    }
}
