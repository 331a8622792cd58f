package com.tencent.assistant.protocol.security;

/**
 * Told by CertificateStateNotifier of the auth certificate's state.
 */
public interface CertificateStateListener {
    void onCertificateSuccess();

    void onCertificateNearTimeout();

    void onCertificateExpired();
}
