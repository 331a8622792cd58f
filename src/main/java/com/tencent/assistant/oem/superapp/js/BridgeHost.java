package com.tencent.assistant.oem.superapp.js;

/**
 * The page host the bridge reports load results to: true shows the error page, false hides it.
 */
public interface BridgeHost {
    void onLoadResult(boolean result, String url);
}
