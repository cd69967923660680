/*
 * Shows the open-source license page bundled in the app's assets inside a WebView, under the
 * toolbar title from getTitleId. Scripts, content and file access, geolocation and file-URL cross
 * access are switched off before the page loads, and pinch zoom stays available without on-screen
 * zoom buttons.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;

public class EmptyLicenseActivity extends ToolBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        WebView webView = findViewById(R.id.license_content);
        View view = findViewById(R.id.license_content_layout);
        ActivityUtil.setViewSafeRegion(view);
        ActivityUtil.setNotchViewListener(view, this);
        WebSettings settings = webView.getSettings();
        // The license page has to render as static HTML, because no script on it will run.
        settings.setJavaScriptEnabled(false);
        // 启用内置缩放
        settings.setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        // 禁止webview 访问通信内容提供者
        settings.setAllowContentAccess(false);
        // 禁止webview 访问文件系统
        settings.setAllowFileAccess(false);
        // 禁止webview 获取地理位置
        settings.setGeolocationEnabled(false);
        // 禁止webview 网络 file协议的 file数据
        settings.setAllowFileAccessFromFileURLs(false);
        // 禁止webview网络中的跨域。
        settings.setAllowUniversalAccessFromFileURLs(false);
        // android_asset URLs are read from the APK's assets, so this load still works with
        // setAllowFileAccess(false) above, which governs other file URLs.
        webView.loadUrl("file:///android_asset/open_source_license.html");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getTitleId() {
        return R.string.open_source_license;
    }
}
