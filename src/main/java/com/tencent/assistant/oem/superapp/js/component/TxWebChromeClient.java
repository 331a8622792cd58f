package com.tencent.assistant.oem.superapp.js.component;

import android.webkit.WebChromeClient;

/**
 * The web view's chrome client when no activity hosts it (or the system is older than
 * ICE_CREAM_SANDWICH): nothing can be shown fullscreen, so the default behaviour is kept.
 */
public class TxWebChromeClient
        extends WebChromeClient {

    /**
     * @param listener provides the host activity, which is absent here.
     */
    public TxWebChromeClient(TxWebView.WebChromeClientListener listener) {
        super();
    }
}
