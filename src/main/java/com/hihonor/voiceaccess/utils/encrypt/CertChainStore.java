package com.hihonor.voiceaccess.utils.encrypt;

import java.util.Optional;

/**
 * Device key for the voice access PKI auth: the unified access key store logic under this SDK's own alias.
 */
public final class CertChainStore extends com.hihonor.intellianalytics.utils.encrypt.CertChainStore {
    private static final String ALIAS = "voice_access_config_pki_key";

    private CertChainStore() {
    }

    public static Optional<String> generateCertChain() {
        return generateCertChain(ALIAS);
    }

    public static Optional<String> generateNewCertChain() {
        return generateNewCertChain(ALIAS);
    }

    public static Optional<String> sign(byte[] data) {
        return sign(ALIAS, data);
    }
}
