/*
 * Collects helpers for the guide's web pages. The WebViewClient overrides only log page events.
 * Static helpers build locale-specific page addresses from a base read from the assets server
 * config and open the wireless settings or the no-network screen. JsInterface's annotated methods
 * let page script open configured addresses, http or https links, or other screens. Every launch
 * catches ActivityNotFoundException and logs it. JsInterface starts activities from the
 * application context, so each of its intents carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.common.util.HttpConfig;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;

import java.io.File;
import java.util.Locale;

public class CustomWebViewClient extends WebViewClient {
    /**
     * Intent extra key under which skipToNoNetActivity stores the link type.
     */
    public static final String LINK_ACTIVITY_TYPE = "link_activity_type";

    private static final String TAG = "CustomWebViewClient";

    /**
     * 协议类型
     */
    public class ActivityType {
        /**
         * Private constructor; the class only holds int constants.
         */
        private ActivityType() {
        }

        /**
         * 未知
         */
        public static final int UNKNOWN = -1;

        /**
         * 用户协议
         */
        public static final int USER_AGREEMENT = 0;

        /**
         * 隐私声明
         */
        public static final int ABOUT_PRIVACY = 1;
    }

    // 下划线、连接符
    private static final String UNDER_LINE = "_";
    private static final String JOIN_SYMBOL = "&";
    // 语言码
    private static final String CHINESE_CODE = "zh";
    private static final String UYGUR_CODE = "ug";
    private static final String TIBETAN_CODE = "bo";

    private static final String SCRIPT_HANT_CODE = "hant";
    // 国家码
    private static final String COUNTRY_CODE_CN = "CN";
    private static final String COUNTRY_CODE_TW = "TW";
    private static final String COUNTRY_CODE_HK = "HK";
    /**
     * Boolean extra key set on the wireless settings intent.
     */
    private static final String USE_EMUI_UI = "use_emui_ui";
    /**
     * 英文
     */
    private static final String ENGLISH_COUNTRY_CODE = "en_US";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Page callbacks only log the URL and keep the default behavior.
        MvLog.debug(TAG, "onPageStarted:" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MvLog.debug(TAG, "onPageFinished:" + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        MvLog.debug(TAG, "onLoadResource:" + url);
        super.onLoadResource(view, url);
    }

    /**
     * getLangCountry:获取服务端的语言和国家代码
     * <p>
     * 中文返回 zh_CN、zh_TW 或 zh_HK，维吾尔语返回 ug_CN，藏语返回 bo_CN，其他语言返回 en_US
     */
    public static String getLangCountry() {
        // Lower-cased with a fixed locale so the comparisons below do not depend on the device
        // locale's casing rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        MvLog.debug(TAG, "language:" + language);
        String ret;
        // Computed for every language but used only in the Chinese branch.
        String countryCode = getTraditionCountryCode();
        // Example: zh with Hant script and country HK gives zh_HK, ug gives ug_CN whatever the
        // country, and fr gives en_US.
        if (CHINESE_CODE.equalsIgnoreCase(language)) {
            ret = CHINESE_CODE + UNDER_LINE + countryCode;
        } else if (UYGUR_CODE.equalsIgnoreCase(language)) {
            ret = UYGUR_CODE + UNDER_LINE + COUNTRY_CODE_CN;
        } else if (TIBETAN_CODE.equalsIgnoreCase(language)) {
            ret = TIBETAN_CODE + UNDER_LINE + COUNTRY_CODE_CN;
        } else {
            // other language return en_US
            ret = ENGLISH_COUNTRY_CODE;
        }
        MvLog.debug(TAG, "getChinaLanguageCode languageCode:" + ret);
        return ret;
    }

    /**
     * Region for Chinese: HK for traditional script with country HK, TW for traditional script
     * with any other country, and CN otherwise.
     */
    private static String getTraditionCountryCode() {
        String countryCode = COUNTRY_CODE_CN;
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry();
        MvLog.debug(TAG, "script:" + script + ", country:" + country);
        if (SCRIPT_HANT_CODE.equalsIgnoreCase(script)) {
            countryCode = COUNTRY_CODE_HK.equalsIgnoreCase(country) ? COUNTRY_CODE_HK : COUNTRY_CODE_TW;
        }
        return countryCode;
    }

    private static String getLangCountryCovertToLocal() {
        String localLanguageCountryCode = getLangCountry();
        if (localLanguageCountryCode == null) {
            return "";
        }
        // Turns the code into a file-name suffix: en_US becomes empty, and zh_TW becomes -zh-tw.
        return TextUtils.equals(localLanguageCountryCode, ENGLISH_COUNTRY_CODE)
                ? "" : ("-" + localLanguageCountryCode.toLowerCase().replace(UNDER_LINE, "-"));
    }

    /**
     * 拼接出服务端的路径地址,参数分别表示，地址名，语言，角色
     */

    public static String generateUrl(String view, String language, String role) {
        // Example: view privacy, language zh and role 1 on a zh_CN device give the base followed
        // by CN/b1/zh/privacy-zh-cn.htm, since File.separator is / on Android.
        return getResourceUri() + COUNTRY_CODE_CN + File.separator + "b" + role + File.separator + language
                + File.separator + view + getLangCountryCovertToLocal() + ".htm";
    }

    private static String getResourceUri() {
        // Base address read from the assets config under local_privacy_html_server. It is joined
        // to "CN" with nothing in between, so the base needs its own trailing separator.
        String url = HttpConfig.getBaseUrlFromAssetsConfig(
                IAssistantConfig.getInstance().getAppContext(),
                "server_config/vassistant_server_config.json",
                "local_privacy_html_server");
        return url;
    }

    /**
     * Jump to system activity of wlan setting.
     */
    public static void jumpToSettingWireless(Context context) {
        // A null context is logged and the call returns.
        if (context == null) {
            MvLog.warn(TAG, "jumpToSettingWireless context is null");
            return;
        }
        final String action = Settings.ACTION_WIRELESS_SETTINGS;
        final Intent intent = new Intent(action);
        intent.putExtra(USE_EMUI_UI, true);
        // Restricts resolution to the system settings package, so only that app can answer the
        // wireless settings action.
        intent.setPackage("com.android.settings");
        // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
        // also clears the task it lands in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            // A missing settings activity is logged instead of thrown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jumpToSettingWireless activity not found");
        }
    }

    /**
     * skipToNoNetActivity
     *
     * @param type link activity type
     */
    public static void skipToNoNetActivity(Context context, int type) {
        if (context == null) {
            MvLog.warn(TAG, "skipToNoNetActivity context is null");
            return;
        }
        // Explicit intent; type is passed through unchanged, and ActivityType defines the
        // constants here for it.
        final Intent intent = new Intent(context, NetworkUnavailableActivity.class);
        intent.putExtra(LINK_ACTIVITY_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "skipToNoNetActivity activity not found");
        }
    }

    /**
     * HTML页面JS类
     */
    public static class JsInterface {
        /**
         * 当前不在开机引导页时支持点击第三方隐私链接
         *
         * @return true when not on the startup page
         */
        @JavascriptInterface
        public boolean isSupportThirdPrivacyClick() {
            // Page script may follow third-party privacy links only when the startup page is not
            // showing, so the result is the negation of that check.
            boolean showPage = PrivacyUtil.isOnStartupPage(IAssistantConfig.getInstance().getAppContext());
            MvLog.info(TAG, "is in oobe :" + showPage);
            return !showPage;
        }

        /**
         * HTML页面JS回调接口
         * 跳转到隐私政策页面
         */
        @JavascriptInterface
        public void jumpToPrivacyPolicy() {
            // The address comes from the assets config key cbg_privacy_policy_server and opens in
            // whichever app handles ACTION_VIEW for it.
            String url = HttpConfig.getBaseUrlFromAssetsConfig(
                    IAssistantConfig.getInstance().getAppContext(),
                    "server_config/vassistant_server_config.json",
                    "cbg_privacy_policy_server");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The application context is not an activity, so the new-task flag is needed to start
            // one from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A missing handler or a SecurityException is logged and the call returns to the
                // page.
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToPrivacyPolicy Exception," + e);
            }
        }

        /**
         * feedback
         */
        @JavascriptInterface
        public void jumpToPrivacyFeedback() {
            // Same flow as jumpToPrivacyPolicy, with the cbg_privacy_feed_back_server key.
            String url = HttpConfig.getBaseUrlFromAssetsConfig(
                    IAssistantConfig.getInstance().getAppContext(),
                    "server_config/vassistant_server_config.json",
                    "cbg_privacy_feed_back_server");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToPrivacyPolicy Exception," + e);
            }
        }

        /**
         * jumpToMicrosoftPrivacy
         */
        @JavascriptInterface
        public void jumpToMicrosoftPrivacy() {
            MvLog.info(TAG, " jumpToMicrosoftPrivacy");
            // Same flow again, with its own config key.
            String url = HttpConfig.getBaseUrlFromAssetsConfig(
                    IAssistantConfig.getInstance().getAppContext(),
                    "server_config/vassistant_server_config.json",
                    "cbg_privacy_microsoft_server");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToPrivacyPolicy Exception," + e);
            }
        }

        /**
         * jumpToBaiduPrivacy
         */
        @JavascriptInterface
        public void jumpToBaiduPrivacy() {
            MvLog.info(TAG, " jumpToBaiduPrivacy");
            // Same flow again, with its own config key.
            String url = HttpConfig.getBaseUrlFromAssetsConfig(
                    IAssistantConfig.getInstance().getAppContext(),
                    "server_config/vassistant_server_config.json",
                    "cbg_privacy_baidu_server");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToPrivacyPolicy Exception," + e);
            }
        }

        /**
         * 跳转到联系我们页面
         */
        @JavascriptInterface
        public void jumpToContactUs() {
            MvLog.info(TAG, " jumpToContactUs");
            // Same flow, with the cbg_contact_us key.
            String url = HttpConfig.getBaseUrlFromAssetsConfig(
                    IAssistantConfig.getInstance().getAppContext(),
                            "server_config/vassistant_server_config.json",
                    "cbg_contact_us");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToContactUs Exception," + e);
            }
        }

        /**
         * 跳转到隐私声明页面
         */
        @JavascriptInterface
        public void jumpToStatementPrivacy() {
            MvLog.info(TAG, " jumpToStatementPrivacy");
            // Opens a screen in this app by class, using the new-task flag because of the
            // application context.
            Intent intent = new Intent(IAssistantConfig.getInstance().getAppContext(),
                    MagicVoicePrivacyAboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToStatementPrivacy Exception," + e);
            }
        }

        /**
         * 自定义跳转页面
         */
        @JavascriptInterface
        public void jumpToWebViewByUrl(String url) {
            MvLog.info(TAG, " jumpToWebViewByUrl");
            // Only http and https addresses are passed on; a missing scheme, as in a relative
            // path, makes getScheme return null and is rejected too.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
                MvLog.warn(TAG, "jumpToWebViewByUrl unsupported scheme");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // BROWSABLE limits the handlers to activities that declare they can be opened from a
            // link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToWebViewByUrl Exception," + e);
            }
        }

        /**
         * 跳转到共享清单页面
         */
        @JavascriptInterface
        public void jumpToSharedList() {
            MvLog.info(TAG, " jumpToSharedList");
            // Explicit screen in this app, the same pattern as jumpToStatementPrivacy.
            Intent intent = new Intent(IAssistantConfig.getInstance().getAppContext(),
                    MagicVoiceSharedListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToSharedList Exception," + e);
            }
        }

        /**
         * 跳转到数据隐私中心
         */
        @JavascriptInterface
        public void jumpToDataPrivacy() {
            MvLog.info(TAG, " jumpToDataPrivacy");
            Intent intent = new Intent();
            // Explicit component in another app's package. If that app is not installed,
            // startActivity throws ActivityNotFoundException, which is caught below.
            intent.setClassName("com.hihonor.systemmanager",
                    "com.hihonor.dataprivacycenter.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.warn(TAG, "jumpToSharedList Exception," + e);
            }
        }
    }
}
