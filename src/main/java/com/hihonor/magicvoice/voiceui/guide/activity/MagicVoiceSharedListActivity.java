/*
 * Shows a shared-list page in a WebView inside a toolbar activity and records usage data about how
 * the page was reached. onCreate lets the screen appear over the lock screen when the keyguard is
 * locked, builds the layout, action bar and WebView through initView, then caches report fields
 * based on the start page. The cached fields stay in OperationReportAbility until onDestroy, which
 * sends the event unless the start page is null or "1". initView runs again on new intents and
 * configuration changes, so the page is reloaded each time, while the report fields are set only
 * once, in onCreate.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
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

/**
 * Implementing IlifeCycleInterface lets a callback be handed in through setLifeCallback; onDestroy
 * invokes it if one was set.
 */
public class MagicVoiceSharedListActivity extends ToolBarBaseActivity implements PrivacyUtil.IlifeCycleInterface {
    /**
     * An intent carrying this action is treated as start page "3", and any "page" extra on it is
     * ignored.
     */
    private static final String ACTION_DATA_CENTER = "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceSharedListActivity";
    private static final String TAG = "MagicVoiceSharedListActivity";
    /**
     * Null until setLifeCallback is called; onDestroy skips the call while it is still null.
     */
    private PrivacyUtil.IlifeCycleCallback lifeCycleCallback;
    /**
     * Stays null when there is no launching intent, which also stops reportIfNeed from sending
     * anything.
     */
    private String startPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked only once, at creation, so a screen opened while unlocked is not changed if the
        // device later locks.
        if (KeyguardUtil.isKeyguardLocked()) {
            setShowWhenLocked(true);
        }
        initView();
        initReportInfo();
    }

    /**
     * Only caches report fields here; reportIfNeed sends them from onDestroy. Without the special
     * action, the "page" extra is read with "2" as its default.
     */
    private void initReportInfo() {
        boolean needReport;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (TextUtils.equals(ACTION_DATA_CENTER, intent.getAction())) {
            this.startPage = "3";
        } else {
            this.startPage = SecureIntentUtil.getSecureIntentString(intent, "page", "2");
        }
        // An empty page value caches nothing, not even the page field.
        if (TextUtils.isEmpty(this.startPage)) {
            needReport = false;
        } else {
            // 65535 means no match; the hash switch plus equals is a string switch written out by
            // hand.
            char pageCase = 65535;
            // A one-character string hashes to its char code, so "2".hashCode() is 50. Case 50
            // then confirms with equals and sets 0. Likewise "3" gives 1 and "1" gives 2; equals
            // rules out other strings with the same hash.
            switch (this.startPage.hashCode()) {
                case 49:
                    if (this.startPage.equals("1")) {
                        pageCase = 2;
                        break;
                    }
                    break;
                case 50:
                    if (this.startPage.equals("2")) {
                        pageCase = 0;
                        break;
                    }
                    break;
                case 51:
                    if (this.startPage.equals("3")) {
                        pageCase = 1;
                        break;
                    }
                    break;
            }
            // Pages "2" and "3" cache all four fields plus the page, page "1" caches only the
            // page, and any other value, such as "5", caches nothing.
            if (pageCase == 0 || pageCase == 1) {
                OperationReportAbility.getInstance().cacheReportData(66537, "Agreement", "0");
                OperationReportAbility.getInstance().cacheReportData(66537, "statement", "1");
                OperationReportAbility.getInstance().cacheReportData(66537, "more", "0");
                OperationReportAbility.getInstance().cacheReportData(66537, "activated", "-1");
                needReport = true;
            } else if (pageCase != 2) {
                needReport = false;
            } else {
                needReport = true;
            }
        }
        if (needReport) {
            OperationReportAbility.getInstance().cacheReportData(66537, "page", this.startPage);
        }
    }

    private void initView() {
        setContentView(R.layout.va_privacy_about_activity);
        initActionBar();
        initWebView();
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.content_webView);
        // Web console messages are copied to the debug log; returning the super result keeps the
        // default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MvLog.debug("CustomWebViewClient ConsoleMessage", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        ActivityUtil.setNotchViewListener(webView, this);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setBackgroundColor(0);
        SecurityWebSetting.adaptWebViewSetting(webView);
        // The JavaScript bridge named "android" is added only off the startup page. On the startup
        // page, the long-click listener returns true, marking every long press as handled.
        if (!PrivacyUtil.isOnStartupPage(this)) {
            webView.addJavascriptInterface(new CustomWebViewClient.JsInterface(), "android");
        } else {
            // Consume long presses on the startup page
            webView.setOnLongClickListener(view -> true);
        }
        // These three bridge names are removed after setup and before the page loads.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(CustomWebViewClient.generateUrl("shared-list", "2.sharedlist.20231223", "0"));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(4, 4);
        actionBar.setDisplayShowTitleEnabled(true);
        // The two strings are joined with no separator.
        actionBar.setTitle(getString(R.string.app_name_R10) + getString(R.string.voice_shared_list_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            MvLog.error(TAG, "item is null");
            return false;
        } else if (item.getItemId() == 16908332) {
            super.onBackPressed();
            return true;
        } else {
            MvLog.debug(TAG, "itemId != R.id.disagree_the_privacy");
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Page "1" had its page field cached but is never sent here.
     */
    private void reportIfNeed() {
        if (this.startPage != null && !TextUtils.equals(this.startPage, "1")) {
            OperationReportAbility.getInstance().reportEvent(66537);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is copied into a local before the null check and call.
        PrivacyUtil.IlifeCycleCallback ilifeCycleCallback = this.lifeCycleCallback;
        if (ilifeCycleCallback != null) {
            ilifeCycleCallback.onDestroy();
        }
        // Runs after super.onDestroy and after the callback.
        reportIfNeed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getTitleId() {
        return R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MvLog.debug(TAG, "onNewIntent");
        // The whole layout and WebView are rebuilt, which reloads the page.
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Locale mode 1 is used here; the agreement screen passes 2.
        super.attachBaseContext(PrivacyUtil.applyLocale(newBase, 1));
    }

    @Override
    public void setLifeCallback(PrivacyUtil.IlifeCycleCallback ilifeCycleCallback) {
        this.lifeCycleCallback = ilifeCycleCallback;
    }
}
