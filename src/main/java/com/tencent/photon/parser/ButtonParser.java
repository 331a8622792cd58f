/*
 * Parses button elements by reusing the full ImageViewParser attribute pass. applyAttributes calls
 * the superclass first and then applies nothing further, so a button accepts exactly the
 * background, image, resizeimage and backgroundcolor keys of an image view, plus whatever
 * ReflectParser handles.
 */
package com.tencent.photon.parser;

import android.widget.ImageButton;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public final class ButtonParser extends ImageViewParser {

    public ButtonParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        super.applyAttributes(attrs, view, childNodes);
        if (attrs == null || view == null || view.getView() == null
                || (view.getView() instanceof ImageButton)) {
            return;
        }

    }
}
