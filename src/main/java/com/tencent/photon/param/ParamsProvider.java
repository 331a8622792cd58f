/*
 * Supplies the layout parameters for a parsed view by filling in the two hooks of ParamsHolder.
 * createLayoutParams makes a blank ViewGroup.LayoutParams, and bindLayoutParams fills its height
 * and width from the string attribute map. Each side accepts fill_parent, match_parent or
 * wrap_content in any letter case, or a plain dp number that is turned into pixels with the
 * inherited context.
 */
package com.tencent.photon.param;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

public class ParamsProvider extends ParamsHolder {
    public ParamsProvider(Context context) {
        super(context);
        // When both NotDoVerifyClasses.DO_VERIFY_CLASSES and PatchConfig.verifyEnabled are true,
        // the AntiLazyLoad class is printed to standard output; otherwise construction only runs
        // the ParamsHolder constructor.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected Object createLayoutParams() {
        // Both sides start at 0, so a map without a "height" or "width" key leaves that side at 0
        // pixels rather than wrap_content.
        return new ViewGroup.LayoutParams(0, 0);
    }

    @Override
    protected void bindLayoutParams(Object layoutParams, Map<String, IPhotonView> views,
            Map<String, String> params) {
        // Nothing is bound when either the params object or the attribute map is missing; the
        // views map is not read in this method.
        if (layoutParams == null || params == null) {
            return;
        }

        // layout parameters
        // layout_height
        String tempString = params.get("height");
        if (tempString != null && layoutParams != null) {
            // fill_parent and match_parent both map to FILL_PARENT. Any other text is read as a dp
            // number through DisplayUtils.dpToPx, and a non-numeric value throws
            // NumberFormatException out of this method.
            if (tempString.compareToIgnoreCase("fill_parent") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).height = ViewGroup.LayoutParams.FILL_PARENT;
            } else if (tempString.compareToIgnoreCase("match_parent") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).height = ViewGroup.LayoutParams.FILL_PARENT;
            } else if (tempString.compareToIgnoreCase("wrap_content") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                ((ViewGroup.LayoutParams) layoutParams).height = DisplayUtils.dpToPx(context,
                        Float.parseFloat(tempString));
            }
        }

        // layout_width
        tempString = params.get("width");
        if (tempString != null && layoutParams != null) {
            // Same mapping as height: "MATCH_PARENT" matches case-insensitively and gives
            // FILL_PARENT, while "48" gives DisplayUtils.dpToPx(context, 48.0f).
            if (tempString.compareToIgnoreCase("fill_parent") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.FILL_PARENT;
            } else if (tempString.compareToIgnoreCase("match_parent") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.FILL_PARENT;
            } else if (tempString.compareToIgnoreCase("wrap_content") == 0) {
                ((ViewGroup.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                ((ViewGroup.LayoutParams) layoutParams).width = DisplayUtils.dpToPx(context,
                        Float.parseFloat(tempString));
            }
        }

    }
}
