/*
 * Holds the ProtocolListener that ProtocolManager stores per request id and later looks up to
 * deliver that request's response.
 */
package com.tencent.assistant.protocol;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PendingRequest {
    public ProtocolListener callback;

    public PendingRequest() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
