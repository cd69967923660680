/*
 * Supplies the locale and country code for voice features, falling back to the United Kingdom when
 * nothing better is found. The default voice language is fixed to Chinese.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 国家码、国家语言工具
 */
public class CountryUtil {
    /**
     * 中文语言标识
     */
    public static final String LANG_CHINESE = "zh_CN";

    private static final String TAG = "CountryUtil";

    private static final String UK = Locale.UK.getCountry();

    private CountryUtil() {
    }

    /**
     * getVoiceLocale
     *
     * @param language 语言
     * @return Locale
     */
    public static Locale getVoiceLocale(String language) {
        // An empty Optional from LocaleHelper, for a tag it cannot convert, yields Locale.UK.
        Locale local = LocaleHelper.convertLanguageTag(language).orElse(Locale.UK);
        IALog.debug(TAG, "getVoiceLocale=" + local.toLanguageTag());
        return local;
    }

    /**
     * getRoamingCountryCode
     *
     * @return country code
     */
    public static String getRoamingCountryCode() {
        // Needs IAssistantConfig to hold an application context before this runs, because
        // getSystemService is called on it directly.
        TelephonyManager tm = IAssistantConfig.getInstance().getAppContext()
                .getSystemService(TelephonyManager.class);
        if (tm == null) {
            return UK;
        }

        // The network country is preferred over the device locale; for example "fr" is returned as
        // "FR".
        String code = tm.getNetworkCountryIso();
        if (!TextUtils.isEmpty(code)) {
            IALog.debug(TAG, "getNetworkCountryCode: " + code);
            // Upper-casing with Locale.ENGLISH avoids locale-specific case rules such as the
            // Turkish dotted i.
            return code.toUpperCase(Locale.ENGLISH);
        }

        code = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(code)) {
            IALog.debug(TAG, "getLocaleCountryCode: " + code);
            return code.toUpperCase(Locale.ENGLISH);
        }

        return UK;
    }

    /**
     * getDefaultVoiceLang
     *
     * @return language
     */
    public static String getDefaultVoiceLang() {
        // 默认语言固定为中文
        IALog.debug(TAG, "getDefaultVoiceLang: " + LANG_CHINESE);
        // Returns the constant regardless of device locale or network country.
        return LANG_CHINESE;
    }
}
