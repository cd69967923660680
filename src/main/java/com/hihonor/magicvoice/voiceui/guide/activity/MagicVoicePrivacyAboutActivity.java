/*
 * Shows the privacy statement in a WebView and queues usage-report fields for event 66537 that
 * record how the page was opened; the event is sent when the activity is destroyed. onCreate
 * builds the view and then derives startPage from the launch intent. That value decides both the
 * queued fields and whether reportIfNeed sends the event. The view, action bar and page load are
 * rebuilt on every new intent and configuration change, while the report fields are queued only
 * once. onDestroy notifies any registered lifecycle callback, dismisses the notice dialog if it is
 * showing, and then reports.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.security.SecurityWebSetting;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;

/**
 * 隐私声明页面
 */
public class MagicVoicePrivacyAboutActivity extends ToolBarBaseActivity implements PrivacyUtil.IlifeCycleInterface {

    private static final String TAG = "MagicVoicePrivacyAboutActivity";

    /**
     * A launch carrying this action string is recorded as page "3".
     */
    private static final String ACTION_DATA_CENTER = "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoicePrivacyAboutActivity";

    /**
     * Null when the activity starts without an intent, which suppresses the report in
     * reportIfNeed.
     */
    private String startPage;

    /**
     * Holds the notice dialog once it is built; it stays null until then, which disMissDialog
     * checks.
     */
    private AlertDialog alertDialog;

    /**
     * Stored by setLifeCallback and only invoked from onDestroy; it may stay null.
     */
    private PrivacyUtil.IlifeCycleCallback lifeCycleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the statement show over the lock screen when the device is locked at creation time.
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
            // For other actions the "page" extra is read, with "2" passed as the fallback value.
            startPage = SecureIntentUtil.getSecureIntentString(intent, "page", "2");
        }
        boolean needWrite = false;
        if (!TextUtils.isEmpty(startPage)) {
            // Example: "2" and "3" queue Agreement 0, statement 1, more 0 and activated -1, then
            // page. "1" queues only page. Any other non-empty value queues nothing but is still
            // reported on destroy.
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
        // Because initView re-inflates the layout, this is a new WebView each time, so the
        // clients, bridge and URL are all set again here.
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
        // Color value 0 is fully transparent, so the layout background shows through.
        webView.setBackgroundColor(0);
        //给webView设置安全配置
        SecurityWebSetting.adaptWebViewSetting(webView);
        // The "android" bridge is exposed only off the startup page. On the startup page, long
        // presses are consumed so no selection or menu starts.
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
        // Loads the "privacy-statement" page through the URL built by
        // CustomWebViewClient.generateUrl.
        webView.loadUrl(CustomWebViewClient.generateUrl("privacy-statement", "2.statement.20231223", "0"));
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
        // The bar title is turned off, leaving only the up arrow.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the (empty) options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            MvLog.error(TAG, "item is null");
            return false;
        }
        int itemId = item.getItemId();
        // The home (up) arrow behaves like back and consumes the event; other items go to the base
        // class.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            MvLog.debug(TAG, "itemId != R.id.disagree_the_privacy");
        }
        return super.onOptionsItemSelected(item);
    }

    private void showNoticeDialog() {
        String dialogTitle = getString(R.string.disagree_privacy_note);
        String dialogContent = getString(R.string.popup_privacy_dailog_content);
        int themeId = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, themeId);
        AlertDialog.Builder builder = new AlertDialogBuilder(contextThemeWrapper);
        builder.setTitle(dialogTitle);
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.layout_alertdialog_aboutactivity, null);
        alertDialog = builder
                .setView(rootView)
                .create();
        TextView content = rootView.findViewById(R.id.alertdialog_text_content);
        content.setText(dialogContent);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        Button cancelBtn = rootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener((view) -> {
            alertDialog.dismiss();
            OperationReportAbility.getInstance().cacheReportData(66537, "activated", "0");
        });
        cancelBtn.setText(R.string.voice_reject);
        Button deleteBtn = rootView.findViewById(R.id.btn_stop_hivoice);
        deleteBtn.setText(R.string.notice_dialog_confirm);
        ImageView imageView = rootView.findViewById(R.id.image_loading);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        deleteBtn.setOnClickListener((view) -> {
            cancelBtn.setClickable(false);
            deleteBtn.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            if (imageView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
            }
            OperationReportAbility.getInstance().cacheReportData(66537, "activated", "1");
            OperationReportAbility.getInstance().reportEvent(66537);
            PrivacyUtil.privacyRejectExit(MagicVoicePrivacyAboutActivity.this);
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    private void reportIfNeed() {
        // Sends the queued event 66537 unless startPage is "1" or was never set.
        if (startPage != null && !TextUtils.equals(startPage, "1")) {
            OperationReportAbility.getInstance().reportEvent(66537);
        }
    }

    private void disMissDialog() {
        // Acts only on a dialog that exists and is on screen, so it does nothing when no dialog
        // was built.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is notified and the dialog closed before the report is sent.
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onDestroy();
        }
        disMissDialog();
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
        // Rebuilds the view and reloads the page; startPage and the queued fields keep what
        // onCreate set.
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // A configuration change re-inflates the layout and reloads the statement from its URL.
        initView();
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        // Wraps the base context through PrivacyUtil.applyLocale with argument 1 before resources
        // are resolved.
        super.attachBaseContext(PrivacyUtil.applyLocale(mContext, 1));
    }

    @Override
    public void setLifeCallback(PrivacyUtil.IlifeCycleCallback mLifeCallback) {
        // Only stores the callback. The last one set replaces any earlier one and is called once
        // from onDestroy.
        lifeCycleCallback = mLifeCallback;
    }
}
