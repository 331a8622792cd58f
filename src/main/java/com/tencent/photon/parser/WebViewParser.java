/*
 * Configures a web view element. It runs the base ViewGroupParser attribute handling, then, if the
 * view is a TxWebView and the map has a "url" entry, loads that URL into it. Child elements are
 * ignored because parseElement does nothing.
 */
package com.tencent.photon.parser;

import com.tencent.assistant.oem.superapp.js.component.TxWebView;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.photon.view.IPhotonViewGroup;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class WebViewParser extends ViewGroupParser {

    public WebViewParser(ParamsHolder paramsHolder) {
        super(paramsHolder);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final synchronized void parseElement(IPhotonViewGroup container, Element element) {
    }

    @Override
    protected final void applyAttributes(Map<String, String> map, IPhotonView view, NodeList nodeList) {
        String url;

        // This runs before the null checks, so the base class sees the map and view even when they
        // are null.
        super.applyAttributes(map, view, nodeList);

        if (map == null || view == null) {
            return;
        }

        // Other view types keep only what the base handling applied.
        if (view.getView() == null || !(view.getView() instanceof TxWebView))
            return;

        TxWebView webview = (TxWebView) view.getView();
        url = map.get("url");
        if (webview == null || url == null)
            return;

        webview.loadUrl(url);
    }
}
