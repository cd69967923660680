package com.hihonor.intelligent;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.tls.HeldCertificate;

/**
 * The host JVM has no Android key store, so the device key of the PKI auth can't be made there. This test
 * provider plays it: "AndroidKeyStore" key stores and EC and RSA key pair generators that keep software keys with
 * a self-signed certificate each (the fake cloud accepts any chain); the app's RSA key wraps its local AES key.
 */
public final class FakeAndroidKeyStore extends Provider {
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "fake Android key store for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.EC", Generator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /**
     * Registers the provider once and forgets all keys.
     */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new FakeAndroidKeyStore());
        }
        ENTRIES.clear();
    }

    /**
     * Takes the provider away again, so the host has no Android key store.
     */
    public static synchronized void uninstall() {
        Security.removeProvider("AndroidKeyStore");
        ENTRIES.clear();
    }

    private static final class Entry {
        final HeldCertificate held;

        Entry(HeldCertificate held) {
            this.held = held;
        }
    }

    /**
     * Key store over the entries.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.held.keyPair().getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : new Certificate[]{entry.held.certificate()};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.held.certificate();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * EC key pair generator that files the new key under the spec's alias.
     */
    public static class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            }
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            HeldCertificate held = keys(new HeldCertificate.Builder()).commonName(alias).build();
            ENTRIES.put(alias, new Entry(held));
            return held.keyPair();
        }

        HeldCertificate.Builder keys(HeldCertificate.Builder builder) {
            return builder.ecdsa256();
        }
    }

    /**
     * RSA key pair generator that files the new key under the spec's alias.
     */
    public static final class RsaGenerator extends Generator {
        @Override
        HeldCertificate.Builder keys(HeldCertificate.Builder builder) {
            return builder.rsa2048();
        }
    }
}
