/*
 * Reads the primary locale from a Configuration, which is the first entry of its locale list. It
 * returns an empty Optional when the configuration is null or its list is missing or empty.
 */
package com.hihonor.magicvoice.fwk.android.os;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;
import java.util.Optional;

/**
 * ConfigurationFwk
 */
public class ConfigurationFwk {
    private ConfigurationFwk() {
    }

    public static Optional<Locale> getLocale(Configuration config) {
        if (config == null) {
            return Optional.empty();
        }
        LocaleList list = config.getLocales();
        if (list != null && list.size() > 0) {
            return Optional.of(list.get(0));
        } else {
            return Optional.empty();
        }
    }
}
