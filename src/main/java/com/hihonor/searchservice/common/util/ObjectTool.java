package com.hihonor.searchservice.common.util;

/**
 * Null checks of the search SDK.
 */
public final class ObjectTool {
    private ObjectTool() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
