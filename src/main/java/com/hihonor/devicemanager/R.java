package com.hihonor.devicemanager;

/**
 * The type R
 */
public final class R {
    private R() {
    }
}
