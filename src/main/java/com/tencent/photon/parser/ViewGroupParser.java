package com.tencent.photon.parser;

import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonViewGroup;

import org.w3c.dom.Element;

/**
 * Base parser of the layout views; children are added by PhotonParser.addChildViews.
 */
public class ViewGroupParser extends ReflectParser {

    public ViewGroupParser(ParamsHolder paramProvider) {
        super(paramProvider);
    }

    /**
     * Hook for a group that reads its element itself; the layouts read nothing extra.
     */
    protected synchronized void parseElement(IPhotonViewGroup container, Element element) {
    }
}
