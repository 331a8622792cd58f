/*
 * Applies LinearLayout attributes after the ViewGroupParser pass: gravity, horizontal and vertical
 * gravity, and baseline alignment. Each is read from one lowercase key and skipped when absent.
 */
package com.tencent.photon.parser;

import android.widget.LinearLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public final class LinearLayoutParser extends ViewGroupParser {

    public LinearLayoutParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        String tempString;
        super.applyAttributes(attrs, view, childNodes);
        // Views that are not LinearLayouts get only the inherited attributes.
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof LinearLayout)) {
            return;
        }

        // android attributes
        // gravity
        LinearLayout gravityLinearLayout = (LinearLayout) view.getView();
        tempString = attrs.get("gravity");
        // The gravity keys must hold the numeric Gravity value; a name such as "center" makes
        // Integer.parseInt throw NumberFormatException out of applyAttributes.
        if (gravityLinearLayout != null && tempString != null) {
            gravityLinearLayout.setGravity(Integer.parseInt(tempString));
        }
        // horizontalGravity
        LinearLayout horizontalGravityLinearLayout = (LinearLayout) view.getView();
        // The key is looked up exactly as spelled here, "horizontalgravtiy". setHorizontalGravity
        // and setVerticalGravity below replace only their own bits of the gravity set above, so
        // they refine "gravity" when both are given.
        tempString = attrs.get("horizontalgravtiy");
        if (horizontalGravityLinearLayout != null && tempString != null) {
            horizontalGravityLinearLayout.setHorizontalGravity(Integer.parseInt(tempString));
        }
        // verticalGravity
        LinearLayout verticalGravityLinearLayout = (LinearLayout) view.getView();
        tempString = attrs.get("verticalgravity");
        if (verticalGravityLinearLayout != null && tempString != null) {
            verticalGravityLinearLayout.setVerticalGravity(Integer.parseInt(tempString));
        }
        // baseline aligned
        LinearLayout baselineAlignedLinearLayout = (LinearLayout) view.getView();
        tempString = attrs.get("baselinealigned");
        if (baselineAlignedLinearLayout != null && tempString != null) {
            baselineAlignedLinearLayout.setBaselineAligned(parseBoolean(tempString));
        }

    }
}
