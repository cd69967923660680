/*
 * Shows the personal-information collection list in a WebView and queues usage-report fields for
 * event 66537 that record how the page was opened. onCreate builds the view first and then reads
 * the launch intent into startPage. onDestroy uses that value to decide whether the queued event
 * is sent. initView runs again on a new intent or a configuration change, each time inflating the
 * layout and reloading the page, while the report fields are queued only once, at creation. A
 * holder can register a lifecycle callback that is told when the activity is destroyed.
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
 * 个人信息收集清单页面
 */
public class MagicVoiceAamassListActivity extends ToolBarBaseActivity implements PrivacyUtil.IlifeCycleInterface {

    private static final String TAG = "MagicVoiceAamassListActivity";

    /**
     * A launch carrying this action string is recorded with page "3".
     */
    private static final String ACTION_DATA_CENTER = "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceAamassListActivity";

    /**
     * Entry page code: "3" for the action above, otherwise the "page" extra. It stays null when
     * there is no intent, which turns off reporting in reportIfNeed.
     */
    private String startPage;

    /**
     * Stored by setLifeCallback and only invoked from onDestroy; it may stay null.
     */
    private PrivacyUtil.IlifeCycleCallback lifeCycleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page show over the lock screen when the device is locked at creation time.
        if (KeyguardUtil.isKeyguardLocked()) {
            setShowWhenLocked(true);
        }
        initView();
        initReportInfo();
    }

    private void initReportInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        boolean isDataCenter = TextUtils.equals(ACTION_DATA_CENTER, intent.getAction());
        if (isDataCenter) {
            startPage = "3";
        } else {
            // For any other action the "page" extra is used, with "2" passed as the fallback
            // value.
            startPage = SecureIntentUtil.getSecureIntentString(intent, "page", "2");
        }
        boolean needWrite = false;
        if (!TextUtils.isEmpty(startPage)) {
            // Trace: page "1" queues only page=1. Page "2" or "3" first queues Agreement 0,
            // statement 1, more 0 and activated -1, then page. Any other value, such as "5",
            // queues nothing, yet reportIfNeed still sends the event because the value is not "1".
            switch (startPage) {
                case "1":
                    needWrite = true;
                    break;
                case "2":
                case "3":
                    OperationReportAbility.getInstance().cacheReportData(66537, "Agreement", "0");
                    OperationReportAbility.getInstance().cacheReportData(66537, "statement", "1");
                    OperationReportAbility.getInstance().cacheReportData(66537, "more", "0");
                    OperationReportAbility.getInstance().cacheReportData(66537, "activated", "-1");
                    needWrite = true;
                    break;
                default:
                    break;
            }
        }
        if (needWrite) {
            OperationReportAbility.getInstance().cacheReportData(66537, "page", startPage);
        }
    }

    private void initView() {
        setContentView(R.layout.va_privacy_about_activity);
        initActionBar();
        initWebView();
    }

    private void initWebView() {
        // Each call re-inflates the layout, so this finds a fresh WebView that has to be set up
        // from scratch.
        WebView webView = findViewById(R.id.content_webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MvLog.debug("CustomWebViewClient ConsoleMessage", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        ActivityUtil.setNotchViewListener(webView, this);
        webView.setWebViewClient(new CustomWebViewClient());
        // Color value 0 is fully transparent, so the layout background shows behind the page.
        webView.setBackgroundColor(0);
        //给webView设置安全配置
        SecurityWebSetting.adaptWebViewSetting(webView);
        // The "android" bridge is exposed only off the startup page. On the startup page, long
        // presses are consumed by returning true, so no selection or context menu starts.
        if (!PrivacyUtil.isOnStartupPage(this)) {
            //注册JS方法
            webView.addJavascriptInterface(new CustomWebViewClient.JsInterface(), "android");
        } else {
            //禁止用户长按页面
            webView.setOnLongClickListener(view -> true);
        }
        //删除js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(CustomWebViewClient.generateUrl("amass-list", "2.amasslist.20231223", "0"));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        //显示返回按钮
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowTitleEnabled(true);
        // The title is the app name followed directly by the list title, with no separator.
        actionBar.setTitle(getString(R.string.app_name_R10) + getString(R.string.voice_amass_list_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the options menu be shown, but it is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            MvLog.error(TAG, "item is null");
            return false;
        }
        int itemId = item.getItemId();
        // The home (up) arrow acts like back and consumes the event; any other item falls through
        // to the base class.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            MvLog.debug(TAG, "itemId != R.id.disagree_the_privacy");
        }
        return super.onOptionsItemSelected(item);
    }

    private void reportIfNeed() {
        // Sends the queued data for event 66537 unless the page came from entry "1" or startPage
        // was never set.
        if (startPage != null && !TextUtils.equals(startPage, "1")) {
            OperationReportAbility.getInstance().reportEvent(66537);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lifecycle callback is notified before the report is sent.
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onDestroy();
        }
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
        // Rebuilds the whole view but does not call initReportInfo, so startPage keeps the value
        // read at creation.
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-running initView after a configuration change re-inflates the layout and reloads the
        // page from its URL.
        initView();
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        // Wraps the base context through PrivacyUtil.applyLocale with argument 1 before any
        // resources are resolved, so strings load in the locale it applies.
        super.attachBaseContext(PrivacyUtil.applyLocale(mContext, 1));
    }

    @Override
    public void setLifeCallback(PrivacyUtil.IlifeCycleCallback mLifeCallback) {
        // Only stores the callback. The last one set wins, and it is called once from onDestroy.
        lifeCycleCallback = mLifeCallback;
    }
}
