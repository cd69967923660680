package com.hihonor.magicvoice.security;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * webview安全设置
 *
 */
public class SecurityWebSetting {

    private SecurityWebSetting() {
    }

    /**
     * 设置webview的安全设置
     *
     * @param webView webView
     */
    public static void adaptWebViewSetting(WebView webView) {
        // A null view or null settings returns with nothing changed.
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // Only JavaScript and zoom are enabled. Content, file and geolocation access are disabled,
        // and caching is off, for this view only.
        if (webSettings == null) {
            return;
        }
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Support built-in zoom
        webSettings.setBuiltInZoomControls(true);
        // Hide the on-screen zoom controls
        webSettings.setDisplayZoomControls(false);
        // Whether to allow webView to access content URLs
        webSettings.setAllowContentAccess(false);
        // Sets whether the webView can access file data
        webSettings.setAllowFileAccess(false);
        // Setting to disable geographic location
        webSettings.setGeolocationEnabled(false);
        // Cross-domain access prohibited to prevent access to local files
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Cross-domain access prohibited to prevent access to local files
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Do not use the cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
