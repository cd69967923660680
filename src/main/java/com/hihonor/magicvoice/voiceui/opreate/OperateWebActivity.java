/*
 * Hosts a single web page whose address comes from the "operate_url" intent extra. onCreate first
 * requires the privacy and permission check to pass, then reads the extra in initData, and
 * configures and loads the WebView only when the address is non-empty. onNewIntent later swaps in
 * a new address and sets up the WebView first if that never happened. The page title reported by
 * the chrome client is copied to the action bar.
 */
package com.hihonor.magicvoice.voiceui.opreate;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

/**
 * operate web
 *
 */
public class OperateWebActivity extends ToolBarBaseActivity {

    private static final String TAG = "OperateWebActivity";

    /**
     * Stays empty until an intent supplies a URL, and that emptiness is also the sign that
     * initWebview has not run yet.
     */
    private String operateUrl = "";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed check ends the activity before any layout is set, so webView stays null in that
        // case.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setWindowAttributes();
        setContentView(R.layout.activity_operate_web);
        webView = findViewById(R.id.operate_webview);
        initData();
        // Without a URL the WebView is left unconfigured, and onNewIntent treats that state as not
        // ready.
        if (!TextUtils.isEmpty(operateUrl)) {
            initWebview(webView);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        String url = SecureIntentUtil.getSecureIntentString(intent, "operate_url");
        // Only a URL that differs from the current one triggers any work, so sending the same URL
        // again leaves the page as it is.
        if (operateUrl != null && !operateUrl.equals(url)) {
            // Readiness must be read before operateUrl is overwritten, because afterwards the old
            // empty value can no longer be seen.
            boolean isWebViewReady = !TextUtils.isEmpty(operateUrl);
            operateUrl = url;
            if (!isWebViewReady) {
                initWebview(webView);
                return;
            }
            webView.loadUrl(operateUrl);
            // After 500 ms the back/forward history is cleared and the page reloaded, so the
            // WebView history holds no earlier page.
            webView.postDelayed(() -> {
                webView.clearHistory();
                webView.reload();
            }, 500);
        }

    }

    private void initData() {
        Intent intent = getIntent();
        // When the extra is absent, operateUrl keeps its empty value and no page is loaded.
        if (intent != null && intent.hasExtra("operate_url")) {
            operateUrl = SecureIntentUtil.getSecureIntentString(intent, "operate_url");
        }
    }

    private void initWebview(WebView webView) {
        // JavaScript and DOM storage are enabled, while file and content access, database storage,
        // geolocation and mixed HTTP content are all turned off.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(getActionBar()));
        // Removing these three named interfaces keeps them out of reach of page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(operateUrl);
    }

    private static class MyWebViewClient extends WebViewClient {

        MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    private static class MyWebChromeClient extends WebChromeClient {
        private ActionBar mActionBar;

        MyWebChromeClient(ActionBar actionBar) {
            mActionBar = actionBar;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title is ignored, so the bar keeps its previous one, and a window without
            // an action bar is skipped.
            if (!TextUtils.isEmpty(title) && mActionBar != null) {
                mActionBar.setTitle(title);
            }
        }
    }
}
