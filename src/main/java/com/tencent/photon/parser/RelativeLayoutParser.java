/*
 * Applies the gravity keys to a RelativeLayout after the ViewGroupParser pass, reading "gravity",
 * "horizontalgravtiy" and "verticalgravity" as numeric Gravity values.
 */
package com.tencent.photon.parser;

import android.widget.RelativeLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public final class RelativeLayoutParser extends ViewGroupParser {

    public RelativeLayoutParser(ParamsHolder paramProvider) {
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
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof RelativeLayout)) {
            return;
        }

        // android attributes
        // gravity
        RelativeLayout gravityRelativeLayout = (RelativeLayout) view.getView();
        tempString = attrs.get("gravity");
        if (gravityRelativeLayout != null && tempString != null) {
            // Integer.parseInt needs the numeric constant, so a name such as "center" throws
            // NumberFormatException and the remaining keys are not applied.
            gravityRelativeLayout.setGravity(Integer.parseInt(tempString));
        }
        // horizontalGravity
        RelativeLayout horizontalGravityRelativeLayout = (RelativeLayout) view.getView();
        tempString = attrs.get("horizontalgravtiy");
        if (horizontalGravityRelativeLayout != null && tempString != null) {
            // Horizontal and vertical gravity replace only their own part of the gravity set from
            // "gravity", so when both are present the later, narrower keys decide that axis.
            horizontalGravityRelativeLayout.setHorizontalGravity(Integer.parseInt(tempString));
        }
        // verticalGravity
        RelativeLayout verticalGravityRelativeLayout = (RelativeLayout) view.getView();
        tempString = attrs.get("verticalgravity");
        if (verticalGravityRelativeLayout != null && tempString != null) {
            verticalGravityRelativeLayout.setVerticalGravity(Integer.parseInt(tempString));
        }

    }

}
