/*
 * Holds two client-id string constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * ClientId 类，提供标识业务类
 */
public final class ClientIdConstant {
    public static final String NORTH_INTERFACE = "NORTH_INTERFACE";

    public static final String INTENTION_EXECUTOR = "INTENTION_EXECUTOR";

    private ClientIdConstant() {
    }
}
