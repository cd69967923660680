/*
 * Maps the device's default locale, and country and language codes passed in by callers, to
 * substitute locales and to the country codes used for contact and privacy links. Each is/get pair
 * reads the default locale on every call. The predicate tests the default language against a fixed
 * list, and the matching getter builds a locale in the substitute language while keeping the
 * default country. The two country mappers check the input against lowercase sets held in the
 * nested PrivacyLinkCountry class, then rename some entries. Inputs outside those sets, and empty
 * or null inputs, come back as "en".
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Language util.
 */
public class LanguageUtil {
    /**
     * Serves as the language of the locale built by getUsLanguage and as the fallback result of
     * both country-code mappers.
     */
    public static final String ENGLISH_LANGUAGE = "en";

    public static final String AR_LANGUAGE = "ar";

    /**
     * The four Chinese variants here differ in case or subtag, and String.equals is
     * case-sensitive, so "zh-CN" and "zh-cn" never match each other.
     */
    public static final String CH_CN_LANGUAGE = "zh-CN";

    public static final String ES_LANGUAGE = "es";
    public static final String FR_LANGUAGE = "fr";

    public static final String RU_LANGUAGE = "ru";

    public static final String KO_LANGUAGE = "ko";

    public static final String JA_LANGUAGE = "ja";

    public static final String TH_LANGUAGE = "th";

    public static final String PT_LANGUAGE = "pt";

    public static final String GE_LANGUAGE = "de";

    public static final String IT_LANGUAGE = "it";

    public static final String CH_HANS_LANGUAGE = "zh-Hans";

    public static final String CH_CHS_LANGUAGE = "zh-CHS";

    public static final String CH_LANGUAGE = "zh-cn";

    /**
     * The private language codes below are consulted only by the is... predicates in this class.
     */
    private static final String HI_LANGUAGE = "hi";

    private static final String BN_LANGUAGE = "bn";

    private static final String MR_LANGUAGE = "mr";

    private static final String AS_LANGUAGE = "as";

    private static final String OR_LANGUAGE = "or";

    private static final String GU_LANGUAGE = "gu";

    private static final String KN_LANGUAGE = "kn";

    private static final String ML_LANGUAGE = "ml";

    private static final String PA_LANGUAGE = "pa";

    /**
     * Both "fil" and "tl" appear in the isUseUsLanguage switch, so either form of the default
     * language yields true.
     */
    private static final String FIL_LANGUAGE = "fil";

    private static final String TL_LANGUAGE = "tl";

    private static final String TE_LANGUAGE = "te";

    private static final String MAI_LANGUAGE = "mai";

    private static final String TA_LANGUAGE = "ta";

    private static final String MY_LANGUAGE = "my";

    private static final String FA_LANGUAGE = "fa";

    private static final String JV_LANGUAGE = "jv";

    /**
     * Used only as the output language of getInLanguage; no predicate tests the default language
     * against it.
     */
    private static final String IN_LANGUAGE = "in";

    private static final String CA_LANGUAGE = "ca";

    private static final String EU_LANGUAGE = "eu";

    private static final String GL_LANGUAGE = "gl";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private LanguageUtil() {

    }

    /**
     * Reads Locale.getDefault() on every call, so a change to the default locale takes effect at
     * the next check without any caching.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Private because only the locale builders use it; it returns the region as Locale stores it,
     * which is uppercase, unlike the lowercase entries in PrivacyLinkCountry.
     */
    private static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Determines whether the current language falls back to English with the current country.
     *
     * @return true, using us language(en-rcountry), otherwise false.
     */
    public static boolean isUseUsLanguage() {
        // Locale.getLanguage() returns a lowercase code and never null, so the String switch
        // cannot throw; any code not listed falls to the default branch and returns false.
        switch (getLanguage()) {
            case HI_LANGUAGE:
            case BN_LANGUAGE:
            case AS_LANGUAGE:
            case GU_LANGUAGE:
            case KN_LANGUAGE:
            case MAI_LANGUAGE:
            case ML_LANGUAGE:
            case MR_LANGUAGE:
            case OR_LANGUAGE:
            case PA_LANGUAGE:
            case TA_LANGUAGE:
            case TE_LANGUAGE:
            case TL_LANGUAGE:
            case FIL_LANGUAGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * A separate, shorter list that shares no code with isUseUsLanguage, so "my" and "fa" get the
     * English fallback only where this check is made.
     */
    public static boolean isUseUsLanguageForUserAgreement() {
        String language = getLanguage();
        return MY_LANGUAGE.equals(language) || FA_LANGUAGE.equals(language);
    }

    /**
     * Builds a new Locale on each call. For example, a default of hi_IN gives en_IN; if the
     * default locale has no region, the result is the bare language "en".
     */
    public static Locale getUsLanguage() {
        return new Locale(ENGLISH_LANGUAGE, getCountry());
    }

    /**
     * True for the three languages "ca", "eu" and "gl", whose substitute locale comes from
     * getEsLanguage.
     */
    public static boolean isUseEsLanguage() {
        String language = getLanguage();
        return CA_LANGUAGE.equals(language) || EU_LANGUAGE.equals(language)
                || GL_LANGUAGE.equals(language);
    }

    /**
     * Keeps the default region, so a default of ca_ES gives es_ES.
     */
    public static Locale getEsLanguage() {
        return new Locale(ES_LANGUAGE, getCountry());
    }

    /**
     * Only "jv" triggers the substitution handled by getInLanguage.
     */
    public static boolean isUseInLanguage() {
        return JV_LANGUAGE.equals(getLanguage());
    }

    /**
     * For example, a default of jv_ID gives a locale with language "in" and region ID.
     */
    public static Locale getInLanguage() {
        return new Locale(IN_LANGUAGE, getCountry());
    }

    /**
     * Maps the country code to the one used for contact us, or en.
     *
     * @param country Country code.
     * @return country
     */
    public static String getContactsUsCountryCode(String country) {
        // TextUtils.isEmpty covers both null and "", and returning here keeps a null out of the
        // String switch below, which would otherwise throw NullPointerException.
        if (TextUtils.isEmpty(country)) {
            return ENGLISH_LANGUAGE;
        }
        // The HashSet lookup is case-sensitive, so callers must pass lowercase codes: "hk" is
        // found, but "HK" is not and yields "en".
        if (PrivacyLinkCountry.CONTACTS_US_COUNTRY.contains(country)) {
            // Only four inputs are renamed: "ua" to "uk", "ch" to "ch-en", and "mo", "tw" and "hk"
            // all to "cn". Every other member, such as "de", comes back unchanged.
            switch (country) {
                case "ua":
                    country = "uk";
                    break;
                case "ch":
                    country = "ch-en";
                    break;
                case "mo":
                case "tw":
                case "hk":
                    country = "cn";
                    break;
                default:
                    break;
            }
        } else {
            // A non-empty country outside the contact set, for example "fr", also falls back to
            // "en".
            country = ENGLISH_LANGUAGE;
        }
        return country;
    }

    /**
     * Transforms country and language to the privacy country code.
     *
     * @param country  Country code.
     * @param language Language code.
     * @return country
     */
    public static String getPrivacyCountryCode(String country, String language) {
        // The empty check runs first, and because || short-circuits, contains never sees null. For
        // example, "us" passes because it is in the set, while "xx" returns "en".
        if (TextUtils.isEmpty(country)
                || !PrivacyLinkCountry.PRIVACY_QUESTIONS_COUNTRY.contains(country)) {
            return ENGLISH_LANGUAGE;
        }
        // Only the first branch that matches applies. The "gb", "ae" and "et" branches test the
        // country alone; each of the others also requires an exact lowercase language. A null
        // language never equals a constant, so it skips all of the language-dependent branches.
        if (PrivacyLinkCountry.GB_COUNTRY.equals(country)) {
            country = PrivacyLinkCountry.UK_COUNTRY;
        } else if (PrivacyLinkCountry.BE_COUNTRY.equals(country)
                && PrivacyLinkCountry.FR_COUNTRY.equals(language)) {
            // For example, ("be", "fr") gives "be-fr", while ("be", "nl") matches no branch and
            // stays "be".
            country = PrivacyLinkCountry.BE_FR_COUNTRY;
        } else if (PrivacyLinkCountry.CH_COUNTRY.equals(country)
                && PrivacyLinkCountry.FR_COUNTRY.equals(language)) {
            country = PrivacyLinkCountry.CH_FR_COUNTRY;
        } else if (PrivacyLinkCountry.SA_COUNTRY.equals(country)
                && PrivacyLinkCountry.EN_COUNTRY.equals(language)) {
            country = PrivacyLinkCountry.SA_EN_COUNTRY;
        } else if (PrivacyLinkCountry.AE_COUNTRY.equals(country)) {
            // "ae" is the one country whose result depends on three language outcomes, so the
            // choice is made in getAeCountryCode.
            country = getAeCountryCode(language);
        } else if (PrivacyLinkCountry.KW_COUNTRY.equals(country)
                && PrivacyLinkCountry.EN_COUNTRY.equals(language)) {
            country = PrivacyLinkCountry.KW_EN_COUNTRY;
        } else if (PrivacyLinkCountry.LEVANT_COUNTRY.equals(country)
                && PrivacyLinkCountry.AR_COUNTRY.equals(language)) {
            // The country here is the set member "levant", not a two-letter code; only when paired
            // with language "ar" does it become "levant-ar".
            country = PrivacyLinkCountry.LEVANT_AR_COUNTRY;
        } else if (PrivacyLinkCountry.ET_COUNTRY.equals(country)) {
            // Applied whatever the language is, so ("et", "fr") also gives "et-en".
            country = PrivacyLinkCountry.ET_EN_COUNTRY;
        } else if (PrivacyLinkCountry.LATIN_COUNTRY.equals(country)
                && PrivacyLinkCountry.EN_COUNTRY.equals(language)) {
            country = PrivacyLinkCountry.LATIN_EN_COUNTRY;
        } else if (PrivacyLinkCountry.CA_COUNTRY.equals(country)
                && PrivacyLinkCountry.FR_COUNTRY.equals(language)) {
            country = PrivacyLinkCountry.CA_FR_COUNTRY;
        }

        // Members with no branch, such as "us", and members whose language test fails, such as
        // ("ch", "de"), are returned exactly as passed.
        return country;
    }

    /**
     * Called only from getPrivacyCountryCode for country "ae". Language "en" gives "ae-en", "fa"
     * gives "fa", and any other language, including null, gives "ae".
     */
    private static String getAeCountryCode(String language) {
        String countryCode;
        if (PrivacyLinkCountry.EN_COUNTRY.equals(language)) {
            countryCode = PrivacyLinkCountry.AE_EN_COUNTRY;
        } else if (PrivacyLinkCountry.FA_COUNTRY.equals(language)) {
            countryCode = PrivacyLinkCountry.FA_COUNTRY;
        } else {
            countryCode = PrivacyLinkCountry.AE_COUNTRY;
        }
        return countryCode;
    }

    /**
     * The constants are private, but the enclosing LanguageUtil can read them under Java's
     * nested-class access rules. Some of them (EN, FR, AR, FA) are compared against the language
     * argument rather than the country. The sets are filled in the static initializer when this
     * class is first initialized, which happens on the first lookup from the outer class.
     */
    public static final class PrivacyLinkCountry {
        private static final String CN_COUNTRY = "cn";

        private static final String TW_COUNTRY = "tw";

        private static final String HK_COUNTRY = "hk";

        private static final String MO_COUNTRY = "mo";

        private static final String AU_COUNTRY = "au";

        private static final String DE_COUNTRY = "de";

        private static final String RU_COUNTRY = "ru";

        private static final String TR_COUNTRY = "tr";

        private static final String BY_COUNTRY = "by";

        private static final String JP_COUNTRY = "jp";

        private static final String ZA_COUNTRY = "za";

        private static final String UA_COUNTRY = "ua";

        private static final String UK_COUNTRY = "uk";

        private static final String BR_COUNTRY = "br";

        private static final String MY_COUNTRY = "my";

        private static final String ES_COUNTRY = "es";

        private static final String US_COUNTRY = "us";

        private static final String CA_COUNTRY = "ca";

        private static final String MX_COUNTRY = "mx";

        private static final String CH_COUNTRY = "ch";

        private static final String CH_EN_COUNTRY = "ch-en";

        private static final String VN_COUNTRY = "vn";

        private static final String MM_COUNTRY = "mm";

        private static final String TH_COUNTRY = "th";

        private static final String GB_COUNTRY = "gb";

        private static final String IT_COUNTRY = "it";

        private static final String FR_COUNTRY = "fr";

        private static final String NL_COUNTRY = "nl";

        private static final String BE_COUNTRY = "be";

        private static final String BE_FR_COUNTRY = "be-fr";

        private static final String CH_FR_COUNTRY = "ch-fr";

        private static final String IE_COUNTRY = "ie";

        private static final String PT_COUNTRY = "pt";

        private static final String SE_COUNTRY = "se";

        private static final String NO_COUNTRY = "no";

        private static final String FI_COUNTRY = "fi";

        private static final String DK_COUNTRY = "dk";

        private static final String PL_COUNTRY = "pl";

        private static final String RO_COUNTRY = "ro";

        private static final String CZ_COUNTRY = "cz";

        private static final String HU_COUNTRY = "hu";

        private static final String GR_COUNTRY = "gr";

        private static final String RS_COUNTRY = "rs";

        private static final String AT_COUNTRY = "at";

        private static final String SK_COUNTRY = "sk";

        private static final String MK_COUNTRY = "mk";

        private static final String LT_COUNTRY = "lt";

        private static final String LV_COUNTRY = "lv";

        private static final String BG_COUNTRY = "bg";

        private static final String EE_COUNTRY = "ee";

        private static final String HR_COUNTRY = "hr";

        private static final String SI_COUNTRY = "si";

        private static final String SA_COUNTRY = "sa";

        private static final String SA_EN_COUNTRY = "sa-en";

        private static final String AE_COUNTRY = "ae";

        private static final String AE_EN_COUNTRY = "ae-en";

        private static final String EG_COUNTRY = "eg";

        private static final String KW_COUNTRY = "kw";

        private static final String KW_EN_COUNTRY = "kw-en";

        private static final String LEVANT_AR_COUNTRY = "levant-ar";

        private static final String AR_COUNTRY = "ar";

        private static final String LEVANT_COUNTRY = "levant";

        private static final String FA_COUNTRY = "fa";

        private static final String PK_COUNTRY = "pk";

        private static final String TN_COUNTRY = "tn";

        private static final String ET_COUNTRY = "et";

        private static final String ET_EN_COUNTRY = "et-en";

        private static final String UG_COUNTRY = "ug";

        private static final String TZ_COUNTRY = "tz";

        private static final String NA_COUNTRY = "na";

        private static final String MU_COUNTRY = "mu";

        private static final String CG_COUNTRY = "cg";

        private static final String BW_COUNTRY = "bw";

        private static final String NG_COUNTRY = "ng";

        private static final String MA_COUNTRY = "ma";

        private static final String KE_COUNTRY = "ke";

        private static final String DZ_COUNTRY = "dz";

        private static final String ZM_COUNTRY = "zm";

        private static final String GH_COUNTRY = "gh";

        private static final String LK_COUNTRY = "lk";

        private static final String BD_COUNTRY = "bd";

        private static final String KH_COUNTRY = "kh";

        private static final String NP_COUNTRY = "np";

        private static final String LA_COUNTRY = "la";

        private static final String SG_COUNTRY = "sg";

        private static final String ID_COUNTRY = "id";

        private static final String PH_COUNTRY = "ph";

        private static final String NZ_COUNTRY = "nz";

        private static final String KZ_COUNTRY = "kz";

        private static final String UZ_COUNTRY = "uz";

        private static final String LATIN_COUNTRY = "latin";

        private static final String LATIN_EN_COUNTRY = "latin-en";

        private static final String PE_COUNTRY = "pe";

        private static final String CO_COUNTRY = "co";

        private static final String CL_COUNTRY = "cl";

        private static final String CA_FR_COUNTRY = "ca-fr";

        private static final String IN_COUNTRY = "in";

        private static final String KR_COUNTRY = "kr";

        private static final String EN_COUNTRY = "en";

        /**
         * Holds 22 distinct codes. A requested capacity of 22 rounds up to a 32-slot table, which
         * under HashMap's default 0.75 load factor resizes only above 24 entries, so filling the
         * set never triggers a resize.
         */
        private static final Set<String> CONTACTS_US_COUNTRY = new HashSet<>(22);

        /**
         * Holds 95 distinct codes. A requested capacity of 95 rounds up to a 128-slot table with a
         * threshold of 96, so the 95 adds also fit without a resize.
         */
        private static final Set<String> PRIVACY_QUESTIONS_COUNTRY = new HashSet<>(95);

        private static final int CONTACTS_US_INIT_CAPACITY = 22;

        private static final int PRIVACY_QUESTIONS_INIT_CAPACITY = 95;
        static {
            // This list includes "mo", "tw", "hk", "ua" and "ch", which getContactsUsCountryCode
            // renames after the membership check; the remaining 17 entries pass through unchanged.
            CONTACTS_US_COUNTRY.add(CN_COUNTRY);
            CONTACTS_US_COUNTRY.add(TW_COUNTRY);
            CONTACTS_US_COUNTRY.add(HK_COUNTRY);
            CONTACTS_US_COUNTRY.add(MO_COUNTRY);
            CONTACTS_US_COUNTRY.add(AU_COUNTRY);
            CONTACTS_US_COUNTRY.add(DE_COUNTRY);
            CONTACTS_US_COUNTRY.add(RU_COUNTRY);
            CONTACTS_US_COUNTRY.add(TR_COUNTRY);
            CONTACTS_US_COUNTRY.add(BY_COUNTRY);
            CONTACTS_US_COUNTRY.add(JP_COUNTRY);
            CONTACTS_US_COUNTRY.add(ZA_COUNTRY);
            CONTACTS_US_COUNTRY.add(UA_COUNTRY);
            CONTACTS_US_COUNTRY.add(BR_COUNTRY);
            CONTACTS_US_COUNTRY.add(MY_COUNTRY);
            CONTACTS_US_COUNTRY.add(ES_COUNTRY);
            CONTACTS_US_COUNTRY.add(US_COUNTRY);
            CONTACTS_US_COUNTRY.add(CA_COUNTRY);
            CONTACTS_US_COUNTRY.add(MX_COUNTRY);
            CONTACTS_US_COUNTRY.add(CH_COUNTRY);
            CONTACTS_US_COUNTRY.add(VN_COUNTRY);
            CONTACTS_US_COUNTRY.add(MM_COUNTRY);
            CONTACTS_US_COUNTRY.add(TH_COUNTRY);

            // Includes composite codes such as "be-fr", "ch-fr", "sa-en" and "latin-en". These
            // pass the membership check, match no rename branch and so come back unchanged. "gb"
            // is a member and maps to "uk", but "uk" itself is not a member, so passing "uk"
            // directly gives "en".
            PRIVACY_QUESTIONS_COUNTRY.add(EN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(GB_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(IT_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(ES_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(FR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(DE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NL_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BE_FR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CH_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CH_FR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(IE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(PT_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NO_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(FI_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(DK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(PL_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(RO_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(HU_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(GR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(RS_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(AT_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LT_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LV_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(EE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(HR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SI_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(ZA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SA_EN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(AE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(AE_EN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(EG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KW_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KW_EN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LEVANT_AR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LEVANT_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(FA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(PK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(TN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(ET_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(UG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(TZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MU_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BW_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(DZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(ZM_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(GH_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(TH_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MM_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(VN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BD_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KH_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NP_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(AU_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MY_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(SG_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(ID_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(PH_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(NZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(TR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(UA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BY_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(UZ_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LATIN_EN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(LATIN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(MX_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(PE_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CO_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(AR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CL_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CA_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CA_FR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(RU_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(IN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(KR_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(JP_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(US_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(HK_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(TW_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(CN_COUNTRY);
            PRIVACY_QUESTIONS_COUNTRY.add(BR_COUNTRY);
        }
    }
}
