/*
 * Shows the user agreement page in a WebView and records usage data. The report flow matches the
 * shared-list screen but uses a different set of field values. onCreate allows showing over the
 * lock screen when locked, builds the view through initView, then caches report fields from the
 * intent's "page" extra. onDestroy sends the event before calling super unless the page is null or
 * "1". The layout and WebView are rebuilt on new intents and configuration changes.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.security.SecurityWebSetting;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;

public class MagicVoiceUserAgreementActivity extends ToolBarBaseActivity {
    private static final String TAG = "MagicVoiceUserAgreementActivity";
    private String startPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (KeyguardUtil.isKeyguardLocked()) {
            setShowWhenLocked(true);
        }
        initView();
        initReportInfo();
    }

    /**
     * Unlike the shared-list screen, no action is checked; only the "page" extra is read, with
     * default "2".
     */
    private void initReportInfo() {
        // Starts true and is cleared for a null intent, an empty page, or any page other than "1"
        // or "2".
        boolean needReport = true;
        Intent intent = getIntent();
        if (intent == null) {
            needReport = false;
        } else {
            this.startPage = SecureIntentUtil.getSecureIntentString(intent, "page", "2");
            if (TextUtils.isEmpty(this.startPage)) {
                needReport = false;
            } else {
                char pageCase = 65535;
                int hashCode = this.startPage.hashCode();
                // 49 and 50 are the hash codes of "1" and "2", and equals rules out other strings
                // with the same hash. For example, "3" hashes to 51, leaves pageCase at 65535 and
                // caches nothing.
                if (hashCode != 49) {
                    if (hashCode == 50 && this.startPage.equals("2")) {
                        pageCase = 0;
                    }
                } else if (this.startPage.equals("1")) {
                    pageCase = 1;
                }
                if (pageCase == 0) {
                    // Agreement is "1" and statement is "0" here, the reverse of the shared-list
                    // screen.
                    OperationReportAbility.getInstance().cacheReportData(66537, "Agreement", "1");
                    OperationReportAbility.getInstance().cacheReportData(66537, "statement", "0");
                    OperationReportAbility.getInstance().cacheReportData(66537, "more", "0");
                    OperationReportAbility.getInstance().cacheReportData(66537, "activated", "-1");
                } else if (pageCase != 1) {
                    needReport = false;
                }
            }
        }
        if (needReport) {
            OperationReportAbility.getInstance().cacheReportData(66537, "page", this.startPage);
        }
    }

    private void reportIfNeed() {
        // Null or "1" skips sending, so page "1" is cached but never reported.
        if (this.startPage != null && !TextUtils.equals(this.startPage, "1")) {
            OperationReportAbility.getInstance().reportEvent(66537);
        }
    }

    private void initView() {
        setContentView(R.layout.va_privacy_about_activity);
        initActionBar();
        initWebView();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Only the title is hidden; no other action bar options are changed.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.content_webView);
        ActivityUtil.setNotchViewListener(webView, this);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setBackgroundColor(0);
        SecurityWebSetting.adaptWebViewSetting(webView);
        // The "android" bridge is added only off the startup page; on the startup page, long
        // presses are consumed instead.
        if (!PrivacyUtil.isOnStartupPage(this)) {
            webView.addJavascriptInterface(new CustomWebViewClient.JsInterface(), "android");
        } else {
            // Consume long presses on the startup page
            webView.setOnLongClickListener(view -> true);
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(CustomWebViewClient.generateUrl("terms", "2.terms.20231223", "0"));
    }

    @Override
    protected int getTitleId() {
        return R.string.hivoice_user_agreement;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Locale mode 2, where the shared-list screen passes 1.
        super.attachBaseContext(PrivacyUtil.applyLocale(newBase, 2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MvLog.debug(TAG, "onNewIntent");
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The report is sent before super.onDestroy here, the opposite order from the shared-list
        // screen.
        reportIfNeed();
        super.onDestroy();
    }
}
