package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.ha.HAReporter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.tools.ScheduledThreadPool;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.io.LineIterator;

/**
 * Utilities for the privacy agreement state, privacy assets and related settings
 */
public final class PrivacyUtil {

    /**
     * Fallback for the agreed terms version when none is stored. It differs from the current terms
     * big version, so on its own it never passes isPrivacyPassed.
     */
    public static final String DEFAULT_APP_USER_AGREE_VERSION = "1";

    /**
     * App update user
     */
    public static final String VOICE_APP_PRIVACY_UPDATE_USE_KEY = "app_update_user";

    /**
     * This constant is used to define privacy state for Settings object
     */
    private static final String SETTINGS_HIVOICE_SWITCH = "hivoice.privacy.status";

    /**
     * This constant is used to define user-agreed Agreement version
     */
    public static final String VOICE_APP_USER_AGREE_VERSION = "app_user_agree_version";

    /**
     * This constant is used to define the country in which the privacy statement was agreed
     */
    public static final String VOICE_APP_PRIVACY_COUNTRY_KEY = "app_privacy_country";

    /**
     * This constant is used to define agreed App version
     */
    public static final String VOICE_APP_PRIVACY_AGREE_VERSION = "app_privacy_agree_version";

    /**
     * This constant is used to define user-agree date
     */
    public static final String VOICE_APP_PRIVACY_AGREE_DATE = "app_privacy_agree_date";

    /**
     * This constant is used to define user-disagree date
     */
    public static final String VOICE_APP_PRIVACY_DISAGREE_DATE = "app_privacy_disagree_date";

    /**
     * This constant is used to define whether an App version has agreed or not in car drive mode
     */
    public static final String VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY = "app_drivemode_privacy_agree";

    /**
     * This constant is used to define whether an App version has agreed or not in sepecial scene
     */
    public static final String VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY = "app_oneshot_privacy_agree";

    /**
     * This constant is used to define whether App's guide has finished or not
     */
    public static final String VOICE_APP_FIRST_GUIDE_FINISH_KEY = "app_first_guide_finish";

    /**
     * Intent extra key of the privacy agreement state
     */
    private static final String KIT_PRIVACY_AGREEMENT = "Constants.UserData.PrivacyAgreement";

    /**
     * Intent extra key of the user experience improvement plan state
     */
    private static final String KIT_EXPERIENCE_PLAN = "Constants.UserData.ExperiencePlan";

    /**
     * Privacy statement language
     */
    public static final int VOICE_APP_LANGUAGE_TYPE_PRIVACY = 1;

    /**
     * User-agreed Agreement language
     */
    public static final int VOICE_APP_LANGUAGE_TYPE_USERAGREEMENT = 2;

    public static final String ONLINE_PRIVACY_HTML_SERVER = "online_privacy_html_server";

    public static final String LOCAL_PRIVACY_HTML_SERVER = "local_privacy_html_server";

    public static final String CBG_CONTACT_US = "cbg_contact_us";

    public static final String CBG_PRIVACY_POLICY_SERVER = "cbg_privacy_policy_server";

    public static final String CBG_PRIVACY_FEED_BACK_SERVER = "cbg_privacy_feed_back_server";

    /**
     * Server for storing access addresses for statement Baidu
     */
    public static final String CBG_PRIVACY_BAIDU_SERVER = "cbg_privacy_baidu_server";

    /**
     * Server for storing access addresses for statement Microsoft
     */
    public static final String CBG_PRIVACY_MICROSOFT_SERVER = "cbg_privacy_microsoft_server";

    /**
     * This constant is used to define the out-of-box-guide package name
     */
    public static final String OOBE_MAIN_PACKAGE = "com.hihonor.hnstartupguide";

    /**
     * This constant is used to define the first out-of-box-guide state
     */
    private static final int FIRST_OOBE_FLAG = 0;

    /**
     * Version of the privacy statement
     */
    public static final String STATEMENT_HTML_VERSION = "2.statement.20231223";

    /**
     * Version of services and products statement
     */
    public static final String TERMS_HTML_VERSION = "2.terms.20231223";

    /**
     * Amass service upload list Version
     */
    public static final String AMASS_LIST_HTML_VERSION = "2.amasslist.20231223";

    /**
     * Share with third-party service upload list Version
     */
    public static final String SHARED_LIST_HTML_VERSION = "2.sharedlist.20231223";

    /**
     * This constant is used to define the out-of-box-guide state that user agree to the privacy statement
     */
    private static final int OOBE_AGREE_STATE = 1;

    /**
     * This constant is used to define the out-of-box-guide state that user disagree to the privacy statement
     */
    private static final int OOBE_DISAGREE_STATE = 0;

    /**
     * Shared preferences directory name
     */
    private static final String PFERERENCE_DIR_NAME = "shared_prefs";

    /**
     * Separator
     */
    private static final String SEPARATOR = "/";

    /**
     * Privacy preferences name
     */
    private static final String PRIVACY_PFERERENCE_NAME = "_privacy_record";

    /**
     * Delay in milliseconds before the delayed exit in privacyRejectExit runs.
     */
    private static final long AUTO_DISMISS_DEFAULT_TIME = 2000L;

    private static final String TAG = "PrivacyUtil";

    private static final long WAITING_REAL_MACHINE_MS = 1500L;

    /**
     * Number of files kept when the data directory is cleared; it has to match the list built in
     * deletePersonalData.
     */
    private static final int EXCLUDES_FILE_COUNT = 1;

    private static final String ES = "es";

    private static final String US = "US";

    /**
     * Delay before the start-up block is released again
     */
    private static final long DELAY_RESTORE_BLOCK_TIME = 10000L;

    private static String uuidStr = null;

    private static boolean isBlockStartUp = false;

    private PrivacyUtil() {
        // ignored
    }

    /**
     * Function to mark whether the app is an update user
     *
     * @param context context
     * @param isUser is update user
     */
    public static void setPrivacyIsUpdateUser(Context context, boolean isUser) {
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_UPDATE_USE_KEY, isUser);
    }

    /**
     * Judge whether the app is update user or not.
     *
     * @return true if the app is update user ,false otherwise.
     */
    public static boolean isPrivacyUpdateUser() {
        boolean isUpdateUser = PlatformAppMgr.Storage.APP_PRIVATE.getBoolean(VOICE_APP_PRIVACY_UPDATE_USE_KEY, false);
        MvLog.info(TAG, "isPrivacyUpdateUser : " + isUpdateUser);
        return isUpdateUser;
    }

    /**
     * Function to set the app agreed privacy
     *
     * @param context context
     * @param isAgree  agree
     */
    public static void setPrivacyIsAgreed(Context context, boolean isAgree) {
        // When the stored state already matches, the method returns before writing anything: no
        // secure setting, no SDK update, no report, no date or version. Values a caller writes
        // beforehand are still kept, such as the disagree date in privacyRejectExit.
        if (hasPrivacyAgreed() == isAgree) {
            // no change
            return;
        }
        MvLog.debug(TAG, "Settings OOBE state : " + (isAgree ? OOBE_AGREE_STATE : OOBE_DISAGREE_STATE));
        /* Synchronously send agree/disagree information to Settings agree/refuse privacy*/
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
            .set(SETTINGS_HIVOICE_SWITCH, isAgree ? OOBE_AGREE_STATE : OOBE_DISAGREE_STATE);

        // save the agreed state for this app
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", isAgree);
        //save the agreed country for this app
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_COUNTRY_KEY, Locale.getDefault().getCountry());
        Intent intent = new Intent();
        if (isAgree) {
            // The uuid is stored only while agreed and is reset to an empty string on refusal.
            PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_uuid", IaUtils.getAppUuid());
            setPrivacyAgreeDate(context);
            // record agreed version when agreed
            setPrivacyAgreedVersion(context);
            setUserAgreedVersion(context);
            // Runs after the new date and versions are saved to app-private storage. It empties
            // the separate backup preferences file that deletePersonalData keeps, so a backup from
            // an earlier refusal does not outlive a new agreement.
            deletePrivacyData(context);
            // The SDK gets the stored experience plan switch only on agreement; on refusal it is
            // always sent as false, whatever is stored.
            intent.putExtra(KIT_EXPERIENCE_PLAN,
                PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false));
        } else {
            PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_uuid", "");
            intent.putExtra(KIT_EXPERIENCE_PLAN, false);
        }
        intent.putExtra(KIT_PRIVACY_AGREEMENT, isAgree);
        // One intent carries both the agreement state and the experience plan flag to the SDK.
        PlatformAppMgr.SDK.updateSwitch(intent);
        HAReporter.updatePrivacy(isAgree);
        if (!isAgree) {
            deviceCloudDelete();
        }
    }

    private static void deviceCloudDelete() {
    }

    /**
     * Get whether the agreement has been agreed
     *
     * @return true indicates that the user agrees, and false indicates that the user does not agree
     */
    public static boolean hasPrivacyAgreed() {
        boolean isAgree = PlatformAppMgr.Storage.APP_PRIVATE.getBoolean("app_privacy_agree", false);
        MvLog.info(TAG, "isPrivacyAgreed : " + isAgree);
        return isAgree;
    }

    /**
     * Passing needs all three: agreement stored, stored statement version equal to the current big
     * version, and stored terms version equal to the current big version. With no app context
     * nothing is checked and the result is true.
     */
    public static boolean isPrivacyPassed() {
        boolean isPassed = true;
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            final boolean isHasAgree = hasPrivacyAgreed();
            if (!isHasAgree) {
                MvLog.info(TAG, "privacy not agreed");
                isPassed = false;
            }

            String versionStr = getStatementBigVersion();
            // A statement version that was never stored cannot equal "2", so users who never
            // agreed also fail here.
            if (!versionStr.equals(getPrivacyAgreedVersion())) {
                MvLog.info(TAG, "privacy version change to : " + versionStr);
                isPassed = false;
            }
            String userAgreement = getTermsBigVersion();
            // getUserAgreedVersion falls back to "1", so a user with no stored terms version fails
            // this check against the current "2".
            if (!userAgreement.equals(getUserAgreedVersion())) {
                MvLog.info(TAG, "userAgreement version change to : " + userAgreement);
                isPassed = false;
            }
        }

        MvLog.info(TAG, "isPrivacyPassed : " + isPassed);
        return isPassed;
    }

    /**
     * Set App to agree to the privacy statement of the special scene
     *
     * @param context context
     * @param isAgree agree
     */
    public static void setOneshotPrivacyIsAgreed(Context context, boolean isAgree) {
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, isAgree);
    }

    /**
     * Gets whether the app has agreed to the privacy statement of the special scene
     *
     * @return true indicates that the user agrees, and false indicates that the user does not agree
     */
    public static boolean hasOneshotPrivacyAgreed() {
        return PlatformAppMgr.Storage.APP_PRIVATE.getBoolean(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, false);
    }

    public static String getStatementBigVersion() {
        // String.split takes a regex, so the dot is escaped. An unescaped "." would match every
        // character, give an empty array, and make str[0] throw. Only the part before the first
        // dot is kept, "2" for the current statement version, and that is what gets stored and
        // compared.
        String str[] = STATEMENT_HTML_VERSION.split("\\.");
        // 特殊处理，由于历史原因，之前版本号不带小版本，取大版本
        return str[0];
    }

    public static String getTermsBigVersion() {
        // Same rule as the statement version: the terms version also reduces to "2". Both agreed
        // versions are compared at big-version level only, so a change after the first dot never
        // asks for agreement again.
        String str[] = TERMS_HTML_VERSION.split("\\.");
        // 特殊处理，由于历史原因，之前版本号不带小版本，取大版本
        return str[0];
    }

    /**
     * Save local version
     *
     * @param context context
     */
    public static void setPrivacyAgreedVersion(Context context) {
        if (context == null) {
            return;
        }

        // A null context stores nothing; otherwise the big version, "2", is saved.
        String version = getStatementBigVersion();
        // save version information
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_VERSION, version);
    }

    /**
     * Save local version
     *
     * @param versionStr versionStr
     */
    public static void setPrivacyAgreedVersion(String versionStr) {
        // A null or empty version is ignored and the stored value stays as it is.
        if (TextUtils.isEmpty(versionStr)) {
            return;
        }
        // save version information
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_VERSION, versionStr);
    }

    /**
     * Save local version
     *
     * @param versionStr versionStr
     */
    public static void setUserAgreedVersion(String versionStr) {
        if (TextUtils.isEmpty(versionStr)) {
            return;
        }
        // save version information
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_USER_AGREE_VERSION, versionStr);
    }

    /**
     * Save local version
     *
     * @param context context
     */
    public static void setUserAgreedVersion(Context context) {
        if (context == null) {
            return;
        }
        String version = getTermsBigVersion();
        // save version information
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_USER_AGREE_VERSION, version);
    }

    /**
     * Gets the local version
     *
     * @return The version of the privacy statement on the local local
     */

    public static String getPrivacyAgreedVersion() {
        String versionStr = PlatformAppMgr.Storage.APP_PRIVATE.getString(VOICE_APP_PRIVACY_AGREE_VERSION);
        // A stored "15" is read as "14" and written back, so the remap happens once and later
        // reads see "14" directly.
        if (TextUtils.equals(versionStr, "15")) {
            // a stored version 15 is mapped back to 14
            versionStr = "14";
            MvLog.info(TAG, "Privacy versionCode changes from 15 to 14");
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_VERSION, "14");
        }
        return versionStr;
    }

    /**
     * Gets the local version
     *
     * @return The version of the User Agreement on the local local
     */

    public static String getUserAgreedVersion() {
        String userAgreedVersion = PlatformAppMgr.Storage.APP_PRIVATE.getString(VOICE_APP_USER_AGREE_VERSION);
        // An empty value is replaced by DEFAULT_APP_USER_AGREE_VERSION and persisted, so this
        // getter writes storage on its first call.
        if (TextUtils.isEmpty(userAgreedVersion)) {
            userAgreedVersion = DEFAULT_APP_USER_AGREE_VERSION;
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_USER_AGREE_VERSION, userAgreedVersion);
        }
        return userAgreedVersion;
    }

    /**
     * Get the date agreed
     *
     * @param context context
     * @return The date the privacy statement was agreed
     */
    public static String getPrivacyAgreeDate(Context context) {
        // Returns today's date in the long format whenever the context is null, privacy is not
        // agreed, or the stored date is missing or unparseable.
        Date date = new Date();
        if (context == null) {
            MvLog.info(TAG, "get agreement time fail context is null, return today");
            DateFormat mdateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            return mdateFormat.format(date);
        }
        java.text.DateFormat mdateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        if (!hasPrivacyAgreed()) {
            MvLog.info(TAG, "get agreement time fail not agreed privacy, return today");
            return mdateFormat.format(date);
        }
        String dateString = PlatformAppMgr.Storage.APP_PRIVATE.getString(VOICE_APP_PRIVACY_AGREE_DATE);
        if (!TextUtils.isEmpty(dateString)) {
            try {
                // This pattern has to match the one in getDate, which writes the value read here.
                // A mismatch lands in the ParseException branch and shows today.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.parse(dateString);
                MvLog.info(TAG, "get agreement time success, date = " + date);
            } catch (ParseException e) {
                MvLog.warn(TAG, "ParseException!");
            }
        }
        return mdateFormat.format(date);
    }

    /**
     * Set the date
     *
     * @param context context
     */
    public static void setPrivacyAgreeDate(Context context) {
        String mdateFormat = getDate();
        // Record the date you agreed to
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_DATE, mdateFormat);
    }

    /**
     * Set the date
     *
     * @param context context
     */
    public static void setPrivacyDisagreeDate(Context context) {
        String mdateFormat = getDate();
        // Record the date you disagreed
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_DISAGREE_DATE, mdateFormat);
    }

    private static String getDate() {
        Date date = new Date();
        // Uses the default time zone and locale. getPrivacyAgreeDate parses the result with the
        // same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Set App to agree to the drive mode privacy statement
     *
     * @param context context
     * @param isAgree agree
     */
    public static void setDriveModePrivacyIsAgreed(Context context, boolean isAgree) {
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY, isAgree);
    }

    /**
     * Whether the driving mode agreement has been agreed
     *
     * @return true indicates that the user agrees, and false indicates that the user does not agree
     */
    public static boolean hasDriveModePrivacyAgreed() {
        return PlatformAppMgr.Storage.APP_PRIVATE.getBoolean(VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY, false);
    }

    /**
     * Set whether to finish the guide
     *
     * @param isFinished guide
     */
    public static void setGuideFinished(boolean isFinished) {
        PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_FIRST_GUIDE_FINISH_KEY, isFinished);
        if (isFinished) {
            // Only finishing the guide confirms the recommend dialog; clearing the flag does not
            // undo it.
            PowerKeyUtils.confirmRecommendDialog();
        }
    }

    /**
     * Whether the guide has finished
     *
     * @return true indicates that the guide has finished
     */
    public static boolean hasGuideFinished() {
        return PlatformAppMgr.Storage.APP_PRIVATE.getBoolean(VOICE_APP_FIRST_GUIDE_FINISH_KEY, false);
    }

    /**
     * Concatenating document paths
     *
     * @param context  The context
     * @param fileDir  File directory
     * @param fileName File name
     * @return path
     */
    public static String getAssetPath(Context context, String fileDir, String fileName) {
        // Returns "" only for a null context or an empty file name; otherwise a path is always
        // built. If neither the mapped locale nor English has the file, the folder part is empty
        // and the result is fileDir + "//" + fileName.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        Bundle bundle = getCountryAndLanguage();
        String language = bundle.getString("language", "");
        String country = bundle.getString("country", "");
        // Example: es-MX maps to language "es" and country "US", so "es-US" is tried first, then
        // "es", and only then the English fallback.
        String assetsFolder = getAssetFolderName(context, fileDir, fileName, language, country);
        if (TextUtils.isEmpty(assetsFolder)) {
            // default is English folder
            language = "en";
            country = "";
            assetsFolder = getAssetFolderName(context, fileDir, fileName, language, country);
        }
        return fileDir + SEPARATOR + assetsFolder + SEPARATOR + fileName;
    }

    /**
     * The language branches are tested before the script branch, so the Qaag rule only applies to
     * languages not handled above. A zh locale with that script still goes through getZhCountry.
     * Language is lower-cased and compared exactly, while countries are compared ignoring case.
     * The returned country may be mixed case, because getAssetFolderName upper-cases it.
     */
    private static Bundle getCountryAndLanguage() {
        // Because some countries and languages use statements that do not use the default language,, they need to be handled separately
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        MvLog.debug(TAG, "language: " + language + ", country: " + country);
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        MvLog.debug(TAG, "script: " + script);
        if (ES.equals(language)) {
            if ("GQ".equalsIgnoreCase(country) || "PH".equalsIgnoreCase(country)) {
                // Equatorial Guinea and Philippines use the Spain statement
                country = "ES";
            } else {
                // Other countries, including the United States, use the Spanish statement for North America
                country = US;
            }
        } else if ("ca".equals(language) || "eu".equalsIgnoreCase(language) || "gl".equalsIgnoreCase(language)) {
            // Ca-catalans, using Spanish statements
            // Eu-basque, using Spanish statements
            // The Galician language uses the Spanish statement
            language = ES;
            country = US;
        } else if ("jv".equals(language)) {
            // If jv-java language, use en-in statement instead
            language = "in";
            // Gives folder "in-IN" before falling back to plain "in".
            country = "IN";
        } else if ("pt".equals(language) && !"BR".equalsIgnoreCase(country)) {
            // Portuguese outside Brazil uses the Portugal statement
            country = "PT";
        } else if ("zh".equals(language)) {
            country = getZhCountry(country);
        } else if ("Qaag".equalsIgnoreCase(script)) {
            // Qaag script: Burmese uses the ZG statement, the rest uses GB
            if ("my".equals(language)) {
                country = "ZG";
            } else {
                country = "GB";
            }
        } else {
            // default language & country
            MvLog.debug(TAG, "default language & country");
        }

        Bundle bundle = new Bundle();
        // map language & country here
        bundle.putString("language", language);
        bundle.putString("country", country);

        return bundle;
    }

    /**
     * The SG and MO mapping is only a first pass; the script check below may override it.
     * A Simplified Chinese first locale gives "CN". Otherwise a country of "HK" or "MO"
     * gives "HK", and every other country becomes "TW".
     */
    private static String getZhCountry(String country) {
        String mcountry = country;
        if ("SG".equalsIgnoreCase(country)) {
            // Singapore uses the mainland Chinese version
            mcountry = "CN";
        } else if ("MO".equalsIgnoreCase(country)) {
            // Macao uses the Hong Kong version
            mcountry = "HK";
        }
        // The script comes from the first entry of the default LocaleList, not from the country
        // passed in.
        if (isSimpleChineseLanguage()) {
            // Simplified Chinese
            mcountry = "CN";
        } else if (!"HK".equalsIgnoreCase(mcountry)) {
            // Traditional Chinese
            mcountry = "TW";
        }
        return mcountry;
    }

    /**
     * Get the asset folder that holds the file for the given language and country
     *
     * @param context   The content
     * @param fileDir   File folder
     * @param fileName  File name
     * @param language  Language used by the language tag
     * @param country   Country tag
     * @return String asset Folder
     */
    public static String getAssetFolderName(Context context, String fileDir, String fileName,
        String language, String country) {
        // Returns "" when no candidate folder holds the file. With an empty country only the plain
        // language folder is tried; otherwise "language-COUNTRY" comes first, e.g. "zh-TW", then
        // the plain language.
        MvLog.debug(TAG, "getAssetFolderName(). fileDir:" + fileDir + " fileName: " + fileName + " language: "
            + language + " country: " + country);
        String assetsFolder = "";
        if (TextUtils.isEmpty(country)) {
            boolean isFileExist = isFileExist(context, fileDir, language, fileName);
            if (isFileExist) {
                assetsFolder = language;
            }
        } else {
            // e.g. zh-CN, zh-TW
            String fileFolder = language + "-" + country.toUpperCase(Locale.ENGLISH);
            boolean isExistLcFolder = isFileExist(context, fileDir, fileFolder, fileName);
            if (isExistLcFolder) {
                assetsFolder = fileFolder;
            } else {
                boolean isExistLFoler = isFileExist(context, fileDir, language, fileName);
                if (isExistLFoler) {
                    assetsFolder = language;
                }
            }
        }
        return assetsFolder;
    }

    /**
     * Is simple Chinese language?
     *
     * @return is simple Chinese language
     */
    public static boolean isSimpleChineseLanguage() {
        final LocaleList locales = LocaleList.getDefault();
        final Locale locale = locales.get(0);
        if (locale == null) {
            MvLog.warn(TAG, "locale is null!");
            return false;
        }

        final String lancuageType = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        final String script = locale.getScript().toLowerCase(Locale.ENGLISH);
        MvLog.debug(TAG, "languageType: " + lancuageType + ", script: " + script);

        // Matches "Hans" in any case. A zh locale with no script, or with "Hant", is not treated
        // as Simplified Chinese.
        return "zh".equals(lancuageType) && script.contains("hans");
    }

    /**
     * Determine if a file exists
     *
     * @param context    The content
     * @param fileDir    File folder
     * @param lcFileName Folder linking language and country
     * @param fileName   File name
     * @return Is a file present
     */
    private static boolean isFileExist(Context context, String fileDir, String lcFileName, String fileName) {
        // Determine if a file exists
        AssetManager am = context.getAssets();
        // Only the listed directory itself is searched, not its subfolders. A listing error is
        // logged and reported as not found.
        boolean isExist = false;
        String filePathName = fileDir + SEPARATOR + lcFileName;
        try {
            List<String> files = Arrays.asList(am.list(filePathName));
            isExist = files.contains(fileName);
        } catch (IOException e) {
            MvLog.error(TAG, "IOException!");
        }
        MvLog.debug(TAG, "isFileExist(). fileDir:" + fileDir + " filePathName:" + filePathName
            + " fileName:" + fileName + " Result:" + isExist);
        return isExist;
    }

    /**
     * The contents of the HTML file were obtained by file name
     *
     * @param context context
     * @param fileName asset file name
     * @return String
     */
    public static String getStringFromHtmlFile(Context context, String fileName) {
        // Returns "" for null arguments or any read failure. The result is assigned only after the
        // whole file is read, so partial content is never returned.
        String result = "";
        if (context == null || fileName == null) {
            return result;
        }
        InputStreamReader inputStreamReader = null;
        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        AssetManager asm = context.getAssets();
        try {
            in = asm.open(fileName);
            inputStreamReader = new InputStreamReader(in, "utf-8");
            reader = new BufferedReader((inputStreamReader));
            sb = new StringBuilder(1024);
            LineIterator it = new LineIterator(reader);
            while (it.hasNext()) {
                String line = it.next();
                // Every line, the last one included, gets the platform line separator, so the
                // file's own line endings are not kept.
                sb.append(line).append(System.lineSeparator());
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "FileNotFoundException!");
        } catch (IOException e) {
            MvLog.error(TAG, "IOException! ");
        } finally {
            // Closes from the outermost wrapper inward.
            CloseUtil.close(reader);
            CloseUtil.close(inputStreamReader);
            CloseUtil.close(in);
        }
        return result;
    }

    /**
     * Executed when privacy is rejected
     *
     * @param activity activity
     */
    public static void privacyRejectExit(Activity activity) {
        // The experience plan is switched off and the disagree date recorded before
        // setPrivacyIsAgreed. That call returns early when privacy was already refused, but the
        // date is still written.
        MvLog.debug(TAG, "privacyRejectExit.");

        setUserExperienceEnabled(false);
        setPrivacyDisagreeDate(IAssistantConfig.getInstance().getAppContext());
        setPrivacyIsAgreed(IAssistantConfig.getInstance().getAppContext(), false);
        setDriveModePrivacyIsAgreed(IAssistantConfig.getInstance().getAppContext(), false);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_speech_oneshot_enabled", false);
        setGuideFinished(false);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 0);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_voiceprint_sensitivity", false);
        // Incoming call voice control is switched off and its broadcast index reset to 0.
        int index = 0;
        int switchState = 0;
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", switchState);
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", index);
        // Turn off free wakeup
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_freewakeup_enabled", 0);

        final String voiceExitState = "1"; // exit differ
        CommonOperationReport.setExitType(voiceExitState);
        CommonOperationReport.voiceExitReport();

        // Without a live activity the app exits at once. Otherwise start-up is blocked and the
        // exit runs after AUTO_DISMISS_DEFAULT_TIME (2 s); the block lifts by itself after 10 s.
        if (activity == null || activity.isFinishing()) {
            exitApp();
        } else {
            setBlockStartUp(true);
            ScheduledThreadPool.getInstance().delayedExecute(PrivacyUtil::exitApp, "exitAPP",
                AUTO_DISMISS_DEFAULT_TIME);
        }
    }

    /**
     * Display a loading dialog, then exit the app
     *
     * @param activity activity
     */
    private static void showLoadingDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isBlockStartUp()) {
            MvLog.warn(TAG, "showLoadingDialog is block, return");
            return;
        }
        setBlockStartUp(true);
        LoadingDialog dialog = new LoadingDialog(activity, R.style.loadingDialogStyle);
        if (!(activity instanceof IlifeCycleInterface)) {
            exitApp();
            return;
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Optional<ScheduledFuture> optional =
                ScheduledThreadPool.getInstance().delayedExecute(() -> dismissDialog(activity, dialog), "loadingDialogDismiss", AUTO_DISMISS_DEFAULT_TIME);
        IlifeCycleCallback callback = () -> {
            if (optional.isPresent()) {
                MvLog.info(TAG, "loadingDialogDismiss task cancelResult:" + optional.get().cancel(false));
            }
            dismissDialog(activity, dialog);
        };
        ((IlifeCycleInterface) activity).setLifeCallback(callback);
        MvLog.info(TAG, "showLoadingDialog");
    }

    private static void dismissDialog(Activity activity, Dialog dialog) {
        try {
           MvLog.info(TAG, "UI state:" + activity.isFinishing() + ", " + dialog.isShowing());
           if (!activity.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
                MvLog.info(TAG, "loading Dialog dismissed");
            }
        } finally {
            exitApp();
        }
    }

    /**
     * Clears the activity stack before forcing the process to exit.
     */
    private static void exitApp() {
        MvLog.info(TAG, "exit App");
        IaActivityManager.getInstance().clear();
        VaUtils.forceToExitApp();
    }

    /**
     * Delete private key data
     *
     * @param context context
     */
    public static void deletePersonalData(Context context) {
        if (context == null) {
            MvLog.debug(TAG, "context is null");
            return;
        }
        // The backup is written with a synchronous commit before the data directory is cleared,
        // because the backup file is the one thing the clear skips.
        savePrivacyData(context);
        // Must name the file Android writes for getSharedPreferences(package + "_privacy_record").
        // For package "a.b" that is dataDir/shared_prefs/a.b_privacy_record.xml, and renaming
        // PRIVACY_PFERERENCE_NAME changes both sides.
        File preferenceFile = new File(
            getPreferenceDirPath(context) + File.separator + context.getPackageName() + PRIVACY_PFERERENCE_NAME
                + ".xml");
        List<File> inValidFiles = new ArrayList<>();
        inValidFiles.add(preferenceFile);
        // The array is sized by EXCLUDES_FILE_COUNT to hold the single excluded file.
        ZiriUtil.tryClearDir(context.getDataDir(), inValidFiles.toArray(new File[EXCLUDES_FILE_COUNT]));
    }

    private static String getPreferenceDirPath(Context context) {
        return context.getDataDir() + File.separator + PFERERENCE_DIR_NAME;
    }

    private static void savePrivacyData(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context
            .getSharedPreferences(context.getPackageName() + PRIVACY_PFERERENCE_NAME,
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        // Store the data after you finish
        Editor editor = preferences.edit();
        editor.putBoolean("app_privacy_agree", hasPrivacyAgreed());
        // Date agreed
        editor.putString(VOICE_APP_PRIVACY_AGREE_DATE,
            PlatformAppMgr.Storage.APP_PRIVATE.getString(VOICE_APP_PRIVACY_AGREE_DATE));
        editor.putString(VOICE_APP_PRIVACY_DISAGREE_DATE,
            PlatformAppMgr.Storage.APP_PRIVATE.getString(VOICE_APP_PRIVACY_DISAGREE_DATE));
        // Goes through getPrivacyAgreedVersion, so a stored "15" is saved as "14".
        editor.putString(VOICE_APP_PRIVACY_AGREE_VERSION, getPrivacyAgreedVersion());
        // The uuid is written as empty; only the agreement state, dates and agreed version are
        // kept.
        editor.putString("app_privacy_uuid", "");
        // Save commit()
        editor.commit();
    }

    private static void deletePrivacyData(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context
            .getSharedPreferences(context.getPackageName() + PRIVACY_PFERERENCE_NAME,
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        Editor editor = preferences.edit();
        // commit rather than apply, so the file is already empty on disk when the caller
        // continues.
        editor.clear();
        editor.commit();
    }

    /**
     * Public Boolean isOnStartupPage
     *
     * @param context context
     * @return Is the startup page
     */
    public static boolean isOnStartupPage(Context context) {
        // A null context counts as not being on the startup page.
        if (context == null) {
            MvLog.debug(TAG, "context is null");
            return false;
        }
        /*
          DEVICE_PROVISIONED of 0 indicates that the phone is in the startup guide or the factory reset is not completed
         */
        boolean isProvisioned =
            Settings.Secure.getInt(context.getContentResolver(), "device_provisioned",
                0) != 0;
        // An unprovisioned device is still in the setup guide or an unfinished factory reset.
        if (!isProvisioned) {
            MvLog.info(TAG, "isOnStartupPage DEVICE_PROVISIONED = 0");
            return true;
        }
        /*
          Query activities that match out-of-the-box guides
         */
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setPackage(OOBE_MAIN_PACKAGE);

        PackageManager packageManager = context.getPackageManager();
        // Matches only while the guide package exposes a home activity; once none resolves, the
        // device counts as past setup.
        List<ResolveInfo> packageList = packageManager.queryIntentActivities(intent, 0);
        if (packageList != null && packageList.size() > 0) {
            MvLog.info(TAG, "isOnStartupPage OOBE_ACTIVITY enable");
            return true;
        }
        return false;
    }

    /**
     * Format the given date in the long style of the current locale
     *
     * @param context context
     * @param year year
     * @param month month
     * @param day day
     * @return String
     */
    public static String getLastUpdatedDate(Context context, int year, int month, int day) {
        // Calendar months are zero-based, so (year, 0, 5) is January 5. Only the date fields are
        // set; the current time of day stays but is not shown.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date date = calendar.getTime();

        // Get the language
        Locale locale;
        if (context != null) {
            Configuration conf = context.getResources().getConfiguration();
            // Uses the first locale of the resources' configuration, falling back to the default
            // locale.
            locale = conf.getLocales().get(0) != null ? conf.getLocales().get(0) : Locale.getDefault();
        } else {
            locale = Locale.getDefault();
        }

        java.text.DateFormat dataFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        return dataFormat.format(date);
    }

    private static Locale getPrivacyLanguage() {
        // Priority is Spanish, then US, then India, then the default locale.
        return LanguageUtil.isUseEsLanguage() ? LanguageUtil.getEsLanguage()
                : LanguageUtil.isUseUsLanguage() ? LanguageUtil.getUsLanguage()
                        : LanguageUtil.isUseInLanguage() ? LanguageUtil.getInLanguage() : Locale.getDefault();
    }

    private static Locale getUserAgreementLanguage() {
        // Same order as the privacy language, except that the user agreement also takes the US
        // locale when isUseUsLanguageForUserAgreement holds.
        return LanguageUtil.isUseEsLanguage() ? LanguageUtil.getEsLanguage()
                : LanguageUtil.isUseUsLanguage() || LanguageUtil.isUseUsLanguageForUserAgreement()
                        ? LanguageUtil.getUsLanguage()
                        : LanguageUtil.isUseInLanguage() ? LanguageUtil.getInLanguage() : Locale.getDefault();
    }

    /**
     * Apply locale
     *
     * @param context      context
     * @param languageType languageType
     * @return Context
     */
    public static Context applyLocale(Context context, int languageType) {
        // A null context gives null. An unknown languageType falls back to the default locale.
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());

        Locale locale = null;
        switch (languageType) {
            case VOICE_APP_LANGUAGE_TYPE_PRIVACY:
                locale = getPrivacyLanguage();
                break;
            case VOICE_APP_LANGUAGE_TYPE_USERAGREEMENT:
                locale = getUserAgreementLanguage();
                break;
            default:
                break;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        config.setLocale(locale);
        // Layout direction follows the chosen locale, so right-to-left texts are laid out that
        // way.
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Is user experience enable
     *
     * @return Is user experience enable
     */
    public static boolean isUserExperienceEnabled() {
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false);
    }

    /**
     * set User experience enable
     *
     * @param isExperience isExperience
     */
    public static void setUserExperienceEnabled(boolean isExperience) {
        // Uses the application context; if that is null, nothing is stored.
        setUserExperienceEnabled(IAssistantConfig.getInstance().getAppContext(), isExperience);
    }

    /**
     * set User experience enable
     *
     * @param isExperience isExperience
     * @param context      context
     */
    public static void setUserExperienceEnabled(Context context, boolean isExperience) {
        if (context == null) {
            MvLog.error(TAG, "setUserExperienceEnabled context is null");
            return;
        }
        MvLog.info(TAG, "setUserExperienceEnabled =" + isExperience);
        // Write the switch state
        PlatformAppMgr.Storage.APP_SHARE.set("user_experience_plan_switch", isExperience);
        // Synchronously send the switch state to the SDK
        if (isOnStartupPage(context)) {
            MvLog.info(TAG, "isOnStartupPage, not to updateSwitch");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KIT_EXPERIENCE_PLAN,
            PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false));
        PlatformAppMgr.SDK.updateSwitch(intent);
    }

    /**
     * is Wire Control Wakeup Switch on
     *
     * @return true if Wire Control Wakeup Switch is on
     */
    public static boolean isWireControlWakeupSwitchOn() {
        // Defaults to on when never set.
        boolean isOpen = PlatformAppMgr.Storage.APP_SHARE.getBoolean("wire_control_wakeup_switch", true);
        MvLog.info(TAG, "isWireControlWakeupSwitchOn " + isOpen);
        return isOpen;
    }


    /**
     * Both update scenes and restore factory scenes need to be migrated
     *
     * @param context  context
     */
    public static void updateToVersion11(Context context) {
        // Copies the old records from the default preferences file, named after the package, into
        // app-private storage and then removes them. A second run therefore finds no
        // "app_privacy_agree" and does nothing.
        if (context == null) {
            MvLog.error(TAG, "updateToVersion11 failed, context is null");
            return;
        }
        SharedPreferences preferences = context
                .getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        // The presence of "app_privacy_agree" alone decides whether any key is migrated.
        if (preferences.contains("app_privacy_agree")) {
            boolean isAgree = preferences.getBoolean("app_privacy_agree", false);
            // Missing old strings are copied as "" and missing booleans as false.
            String version = preferences.getString(VOICE_APP_PRIVACY_AGREE_VERSION, "");
            PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", isAgree);
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_VERSION, version);
            MvLog.info(TAG, "updateToVersion11 isAgree = " + isAgree + ", version = " + version);
            String date = preferences.getString(VOICE_APP_PRIVACY_AGREE_DATE, "");
            String uuid = preferences.getString("app_privacy_uuid", "");
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_AGREE_DATE, date);
            PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_uuid", uuid);
            MvLog.info(TAG, "updateToVersion11 date = " + date);
            boolean driveModeAgree = preferences.getBoolean(VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY, false);
            boolean oneShotAgree = preferences.getBoolean(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, false);
            boolean isGuideFinish = preferences.getBoolean(VOICE_APP_FIRST_GUIDE_FINISH_KEY, false);
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY, driveModeAgree);
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, oneShotAgree);
            PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_FIRST_GUIDE_FINISH_KEY, isGuideFinish);
            MvLog.info(TAG, "updateToVersion11 --> data transfer finish");
            editor.remove("app_privacy_agree");
            editor.remove(VOICE_APP_PRIVACY_AGREE_VERSION);
            editor.remove(VOICE_APP_PRIVACY_AGREE_DATE);
            editor.remove("app_privacy_uuid");
            editor.remove(VOICE_APP_DRIVEMODE_PRIVACY_AGREE_KEY);
            editor.remove(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY);
            editor.remove(VOICE_APP_FIRST_GUIDE_FINISH_KEY);
            editor.commit();
            MvLog.info(TAG, "updateToVersion11 --> clear history finish");
        } else {
            MvLog.info(TAG, "updateToVersion11 --> no history data, stop");
        }
    }

    /**
     * is Block Start Up
     *
     * @return true if start up block
     */
    public static boolean isBlockStartUp() {
        MvLog.info(TAG, "isBlockStartUp state:" + isBlockStartUp);
        return isBlockStartUp;
    }

    /**
     * set start up block
     *
     * @param block Is block start up
     */
    public static void setBlockStartUp(boolean block) {
        // Each true call schedules its own reset to false after DELAY_RESTORE_BLOCK_TIME (10 s). A
        // false call cancels nothing already scheduled.
        isBlockStartUp = block;
        if (isBlockStartUp) {
            ScheduledThreadPool.getInstance().delayedExecute(()-> isBlockStartUp = false, "autoBlockQuitTask", DELAY_RESTORE_BLOCK_TIME);
        }
    }

    public interface IlifeCycleCallback {
        void onDestroy();
    }

    public interface IlifeCycleInterface {
        void setLifeCallback(IlifeCycleCallback callback);
    }
}
