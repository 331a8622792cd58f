/*
 * A ViewGroupParser that overrides nothing, so an element handled by it gets only the attribute
 * handling and child building it inherits from ViewGroupParser and PhotonParser.
 */
package com.tencent.photon.parser;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class BasicParser extends ViewGroupParser {

    public BasicParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

}
