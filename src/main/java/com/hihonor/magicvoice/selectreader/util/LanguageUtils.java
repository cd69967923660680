/*
 * Maps the device locale to a language string and, when the system locale property disagrees with
 * the app's resource configuration, rewrites that configuration to match. getLanguage turns a
 * Locale into a language code, folding traditional Chinese into "zh-Hant-HK" or "zh-Hant-TW".
 * updateCurrentLanguage compares that result with the persist.sys.locale property and passes both
 * to getCurrentLocale, which picks the locale to apply or returns empty when no change is needed.
 */
package com.hihonor.magicvoice.selectreader.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.fwk.android.os.ConfigurationFwk;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;

import java.util.Locale;
import java.util.Optional;

/**
 * 语言工具类
 */
public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    private static final String ZH_HANT = "zh-Hant";
    private static final String ZH_HANS = "zh-Hans";
    private static final String CN = "CN";
    private static final String HK = "HK";
    private static final String ZH = "zh";
    private static final String DASH = "-";
    private static final String ZH_HANT_TW = "zh-Hant-TW";
    private static final String ZH_HANT_MO = "zh-Hant-MO";
    private static final String ZH_HANT_HK = "zh-Hant-HK";
    private static final String TW = "TW";

    private LanguageUtils() {
    }

    /**
     * 获取系统当前语言
     *
     * @param config config
     * @return 目前语言
     */
    public static String getLanguage(Configuration config) {
        Optional<Locale> optLocale = ConfigurationFwk.getLocale(config);
        if (!optLocale.isPresent()) {
            MvLog.warn(TAG, "locale is null");
            return StringUtils.empty();
        }
        Locale locale = optLocale.get();
        String language = locale.getLanguage();
        String languageTag = locale.toLanguageTag();
        // Only traditional Chinese is remapped; for example, "zh-Hant-MO" becomes "zh-Hant-HK",
        // and "zh-Hant" with no region becomes "zh-Hant-TW". Other locales return their bare
        // language, such as "en".
        if (StringUtils.equals(language, ZH) && StringUtils.contains(languageTag, ZH_HANT)) {
            if (StringUtils.equals(languageTag, ZH_HANT_HK) || StringUtils.equals(languageTag, ZH_HANT_MO)) {
                language = ZH_HANT_HK;
            } else {
                language = ZH_HANT_TW;
            }
        }
        return language;
    }

    /**
     * 同步本地引擎语言
     *
     * @param context context
     */
    public static void updateCurrentLanguage(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "context is null");
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        String currentLanguage = getLanguage(configuration);
        if (StringUtils.isEmpty(currentLanguage)) {
            MvLog.warn(TAG, "currentLanguage is null");
            return;
        }
        String sysLocale = SystemPropertiesFwk.get("persist.sys.locale", null);
        MvLog.debug(TAG, "currentLanguage: " + currentLanguage + " ,sysLang:" + sysLocale);
        // The property must have at least two dash-separated parts with a non-empty first part;
        // "en" or "-US" stops here without changing anything.
        if (StringUtils.isEmpty(sysLocale) || !sysLocale.contains(DASH) || StringUtils.isEmpty(sysLocale.split(DASH)[0])) {
            return;
        }
        Optional<Locale> optLocale = getCurrentLocale(context, currentLanguage, sysLocale);
        if (!optLocale.isPresent()) {
            return;
        }
        MvLog.debug(TAG, "updateConfiguration");
        Configuration config = context.getResources().getConfiguration();
        // Mutates the Configuration object held by the Resources, then pushes it back with
        // updateConfiguration so resources reload for the chosen locale.
        config.setLocale(optLocale.get());
        context.getResources().updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Optional<Locale> getCurrentLocale(Context context, String currentLanguage, String sysLocale) {
        Locale locale;
        // Traditional app language with a simplified system locale switches to zh_CN.
        if (StringUtils.contains(currentLanguage, ZH_HANT) && StringUtils.contains(sysLocale, ZH_HANS)) {
            locale = new Locale(ZH, CN);
        } else if (StringUtils.contains(currentLanguage, ZH_HANT) && StringUtils.contains(sysLocale, ZH_HANT)) {
            Optional<Locale> optLocale = ConfigurationFwk.getLocale(context.getResources().getConfiguration());
            if (!optLocale.isPresent()) {
                return Optional.empty();
            }
            String country = optLocale.get().getCountry();
            // The region is taken as the last dash part; for example, app country HK with system
            // "zh-Hant-TW" gives "TW" and the locale zh_TW, while equal regions mean no change.
            String sysLang = sysLocale.split(DASH)[sysLocale.split(DASH).length - 1];
            if (StringUtils.isEmpty(country) || StringUtils.isEmpty(sysLang) || country.equals(sysLang)) {
                return Optional.empty();
            }
            locale = new Locale(ZH, sysLang);
        } else if (StringUtils.equals(currentLanguage, ZH) && StringUtils.contains(sysLocale, ZH_HANT)) {
            // App language "zh" with a traditional system locale: HK and MO tags map to zh_HK, any
            // other traditional tag to zh_TW.
            if (StringUtils.equals(sysLocale, ZH_HANT_HK) || StringUtils.equals(sysLocale, ZH_HANT_MO)) {
                locale = new Locale(ZH, HK);
            } else {
                locale = new Locale(ZH, TW);
            }
        } else {
            // For other languages nothing changes when the first parts match; for example, app
            // "en" with system "fr-FR" gives the locale fr_FR.
            if (currentLanguage.equals(sysLocale.split(DASH)[0])) {
                return Optional.empty();
            }
            String sysLang = sysLocale.split(DASH)[sysLocale.split(DASH).length - 1];
            locale = new Locale(sysLocale.split(DASH)[0], sysLang);
        }
        return Optional.of(locale);
    }
}
