package com.hihonor.intellianalytics.utils.encrypt;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Optional;

/**
 * Device key for the PKI auth: an EC key in the Android key store whose attested certificate chain
 * proves the device to the cloud, and which signs the auth request.
 */
public class CertChainStore {
    private static final String TAG = "CertChainStore";

    private static final String KEY_STORE = "AndroidKeyStore";

    private static final String ALIAS = "intelligent_access_config_pki_key";

    private static final String CURVE = "secp256r1";

    private static final String SIGN_ALGORITHM = "SHA256withECDSA";

    private static final String CERT_SEPARATOR = ",";

    protected CertChainStore() {
    }

    /**
     * The certificate chain of the device key, made when missing: Base64 of each certificate, comma separated.
     *
     * @return the chain, or empty when the key store gives none
     */
    public static Optional<String> generateCertChain() {
        return generateCertChain(ALIAS);
    }

    /**
     * The certificate chain of the key under the given alias, made when missing.
     *
     * @param alias key store alias of the SDK's device key
     * @return the chain, or empty when the key store gives none
     */
    protected static synchronized Optional<String> generateCertChain(String alias) {
        try {
            KeyStore keyStore = loadKeyStore();
            if (!keyStore.containsAlias(alias)) {
                generateKey(alias);
            }
            return encodeChain(keyStore.getCertificateChain(alias));
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            RunLog.e(TAG, "generateCertChain fail", e);
            return Optional.empty();
        }
    }

    /**
     * Drops the device key and makes a new one, for when the cloud says the certificate expired.
     *
     * @return the new chain, or empty
     */
    public static Optional<String> generateNewCertChain() {
        return generateNewCertChain(ALIAS);
    }

    protected static synchronized Optional<String> generateNewCertChain(String alias) {
        try {
            KeyStore keyStore = loadKeyStore();
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
            generateKey(alias);
            return encodeChain(loadKeyStore().getCertificateChain(alias));
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            RunLog.e(TAG, "generateNewCertChain fail", e);
            return Optional.empty();
        }
    }

    /**
     * Signs data with the device key, Base64 encoded.
     *
     * @param data data to sign
     * @return signature, or empty when there is no key
     */
    public static Optional<String> sign(byte[] data) {
        return sign(ALIAS, data);
    }

    protected static synchronized Optional<String> sign(String alias, byte[] data) {
        try {
            KeyStore keyStore = loadKeyStore();
            if (!keyStore.containsAlias(alias)) {
                return Optional.empty();
            }
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign((PrivateKey) keyStore.getKey(alias, null));
            signature.update(data);
            return Optional.of(Base64.getEncoder().encodeToString(signature.sign()));
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            RunLog.e(TAG, "sign fail", e);
            return Optional.empty();
        }
    }

    private static KeyStore loadKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    private static void generateKey(String alias) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec(CURVE))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8))
                .build());
        generator.generateKeyPair();
    }

    private static Optional<String> encodeChain(Certificate[] chain) throws GeneralSecurityException {
        if (chain == null || chain.length == 0) {
            return Optional.empty();
        }
        StringBuilder builder = new StringBuilder();
        for (Certificate certificate : chain) {
            if (builder.length() > 0) {
                builder.append(CERT_SEPARATOR);
            }
            builder.append(Base64.getEncoder().encodeToString(certificate.getEncoded()));
        }
        return Optional.of(builder.toString());
    }
}
