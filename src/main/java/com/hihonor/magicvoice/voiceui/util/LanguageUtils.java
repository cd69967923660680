/*
 * Works out the app's current language from a Configuration locale and, when it differs from the
 * system property persist.sys.locale, switches the context's resource locale to match.
 * updateCurrentLanguage first calls getLanguage to reduce the configuration locale to a language
 * string. It then checks that the property looks like "xx-...". Next it asks getCurrentLocale for
 * a target Locale and applies it with Resources.updateConfiguration. An empty Optional from
 * getCurrentLocale means the two already agree and nothing is changed.
 */
package com.hihonor.magicvoice.voiceui.util;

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
 * LanguageUtils
 */
public class LanguageUtils {
    public static final String ZH_HANT_HK = "zh-Hant-HK";

    public static final String ZH_HANT_TW = "zh-Hant-TW";

    public static final String ZH = "zh";

    private static final String TAG = "LanguageUtils";

    private static final String ZH_HANT = "zh-Hant";

    private static final String ZH_HANT_MO = "zh-Hant-MO";

    private static final String TW = "TW";

    private static final String HK = "HK";

    private static final String CN = "CN";

    private static final String ZH_HANS = "zh-Hans";

    private static final String DASH = "-";

    private LanguageUtils() {

    }

    /**
     * 获取当前语言
     *
     * @param config config
     * @return String 当前语言
     */
    public static String getLanguage(Configuration config) {
        // 港澳台默认为繁体
        Optional<Locale> localeOptional = ConfigurationFwk.getLocale(config);
        // A configuration with no locale yields an empty string, which updateCurrentLanguage
        // treats as a reason to stop.
        if (!localeOptional.isPresent()) {
            MvLog.warn(TAG, "locale is null");
            return StringUtils.empty();
        }
        Locale locale = localeOptional.get();
        String currentLanguage = locale.getLanguage();
        String currentLanguageTag = locale.toLanguageTag();
        // Only Traditional Chinese tags are rewritten: "zh-Hant-MO" becomes "zh-Hant-HK", while
        // "zh-Hant-TW" or plain "zh-Hant" become "zh-Hant-TW". A script-less locale such as new
        // Locale("zh", "TW") has the tag "zh-TW", which lacks "zh-Hant", so it yields "zh".
        if (StringUtils.equals(currentLanguage, ZH)) {
            if (StringUtils.contains(currentLanguageTag, ZH_HANT)) {
                if (StringUtils.equals(currentLanguageTag, ZH_HANT_HK) || StringUtils.equals(
                        currentLanguageTag, ZH_HANT_MO)) {
                    currentLanguage = ZH_HANT_HK;
                } else {
                    currentLanguage = ZH_HANT_TW;
                }
            }
        }
        // Anything else returns the bare language code, for example "en" for en-US and "zh" for
        // zh-Hans-CN.
        return currentLanguage;
    }


    /**
     * 更新当前语言
     *
     * @param context context
     */
    public static void updateCurrentLanguage(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "context is null");
            return;
        }

        // 获取当前语言
        String currentLanguage = getLanguage(context.getResources().getConfiguration());
        if (StringUtils.isEmpty(currentLanguage)) {
            MvLog.warn(TAG, "currentLanguage is null");
            return;
        }

        String sysLang = SystemPropertiesFwk.get("persist.sys.locale", null);
        MvLog.debug(TAG, "currentLanguage: " + currentLanguage + " ,sysLang:" + sysLang);
        // The property must contain a dash and a non-empty first segment, because getCurrentLocale
        // splits on the dash; "en" alone or "-US" leaves the configuration untouched.
        if (StringUtils.isEmpty(sysLang) || !sysLang.contains(DASH)
                || StringUtils.isEmpty(sysLang.split(DASH)[0])) {
            return;
        }

        Optional<Locale> optional = getCurrentLocale(context, currentLanguage, sysLang);
        if (!optional.isPresent()) {
            return;
        } else {
            MvLog.debug(TAG, "updateConfiguration");
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // The chosen locale is set on the resources' configuration and pushed back with the
            // current display metrics.
            configuration.setLocale(optional.get());
            context.getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Compares the reduced current language with the system tag and returns the locale to switch
     * to, or empty when they already match.
     */
    private static Optional<Locale> getCurrentLocale(Context context, String currentLanguage,
        String sysLang) {
        Locale locale = null;
        // App in Traditional and system in Simplified: switch to zh_CN.
        if (StringUtils.contains(currentLanguage, ZH_HANT) && StringUtils.contains(
                sysLang, ZH_HANS)) {
            // 繁体语言下 系统语言-简体中文 国家写为 CN
            locale = new Locale(ZH, CN);
        } else if (StringUtils.contains(currentLanguage, ZH_HANT)
                && StringUtils.contains(sysLang, ZH_HANT)) {
            Optional<Locale> optional = ConfigurationFwk.getLocale(
                    context.getResources().getConfiguration());
            if (!optional.isPresent()) {
                return Optional.empty();
            }

            final String currentCountry = optional.get().getCountry();
            // The region is the last dash segment, so with the app in zh-Hant-TW (country "TW")
            // and the system set to "zh-Hant-HK", the result is zh_HK. The same region, or an
            // empty one on either side, means no change.
            final String sysResultCountry = sysLang.split(DASH)[sysLang.split(DASH).length - 1];

            if (StringUtils.isEmpty(currentCountry) || StringUtils.isEmpty(sysResultCountry)
                    || currentCountry.equals(sysResultCountry)) {
                return Optional.empty();
            }
            locale = new Locale(ZH, sysResultCountry);
        } else if (StringUtils.equals(currentLanguage, ZH)
                && StringUtils.contains(sysLang, ZH_HANT)) {
            // App in Simplified and system in Traditional: "zh-Hant-HK" and "zh-Hant-MO" map to
            // zh_HK, and every other Traditional tag maps to zh_TW.
            Locale lc = new Locale(ZH, TW);
            if (StringUtils.equals(sysLang, ZH_HANT_HK) || StringUtils.equals(
                    sysLang, ZH_HANT_MO)) {
                lc = new Locale(ZH, HK);
            }
            locale = lc;
        }// 其他
        else {
            // This branch compares only the language. Current "en" with "fr-FR" builds fr_FR from
            // the first and last segments, while current "zh" with "zh-Hans-CN" returns empty.
            if (currentLanguage.equals(sysLang.split(DASH)[0])) {
                return Optional.empty();
            }
            final String result = sysLang.split(DASH)[sysLang.split(DASH).length - 1];
            locale = new Locale(sysLang.split(DASH)[0], result);
        }
        return Optional.of(locale);
    }
}
