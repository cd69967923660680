package com.hihonor.smartsearch.dev.util;

import java.util.regex.Pattern;

/**
 * Checks of names used in queries and index forms.
 */
public final class ValidHelper {
    private static final Pattern FIELD = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]{0,127}");

    private ValidHelper() {
    }

    /**
     * The field name if it is one (a letter or '_' then letters, digits, '_' or '.', at most 128);
     * anything else throws IllegalArgumentException.
     */
    public static String validField(String field) {
        if (field == null || !FIELD.matcher(field).matches()) {
            throw new IllegalArgumentException("invalid field: " + field);
        }
        return field;
    }
}
