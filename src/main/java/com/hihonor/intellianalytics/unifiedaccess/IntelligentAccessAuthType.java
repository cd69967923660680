package com.hihonor.intellianalytics.unifiedaccess;

/**
 * How the SDK gets its cloud token: with the device's PKI certificate chain or with an access key and secret.
 */
public enum IntelligentAccessAuthType {
    PKI,
    AKSK
}
