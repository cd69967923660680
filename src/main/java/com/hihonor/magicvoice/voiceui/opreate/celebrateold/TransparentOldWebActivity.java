/*
 * Plays a celebration animation in a transparent, lock-screen-capable WebView. onCreate checks
 * privacy and permissions, reads the intention name and asks CelebrateResourceHelper for a
 * resource; response then loads an HTML5 page directly or, for a video, loads a bundled player
 * page pointed at a cached or freshly downloaded .webm file. When the player page finishes
 * loading, executePlay drives it through JavaScript calls and schedules two replays, and the page
 * reports back through the "android" bridge. A main-thread EnhanceHandler carries the replay
 * runnables and a delayed exit message. Screen, unlock, home and screen-type events all end the
 * activity through finish, which first swaps in an empty page.
 */
package com.hihonor.magicvoice.voiceui.opreate.celebrateold;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThread;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.util.DisplayUtilsFwk;
import com.hihonor.magicvoice.phonebase.util.CelebrateUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.FileDownloader;
import com.hihonor.magicvoice.voiceui.common.util.ScreenUnlockUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.opreate.TransparentWebView;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own resource-lookup callback, download listener and handler callback, so every
 * asynchronous result returns to the fields of this one instance.
 */
public class TransparentOldWebActivity extends ToolBarBaseActivity
        implements View.OnClickListener, CelebrateResourceHelper.OnRequestCallback,
        EnhanceHandler.Callback, FileDownloader.DownloadResourceListener {
    /**
     * TAG
     */
    private static final String TAG = "TransparentOperateWebActivity";

    /**
     * 定时器handler名字
     */
    private static final String HANDLER_NAME = "video-timer-notify";

    /**
     * DEFAULT LINK URL
     */
    private static final String DEFAULT_LINK_URL = "file:///android_asset/video/index.html";

    /**
     * EMPTY URL
     */
    private static final String EMPTY_URL = "file:///android_asset/video/empty.html";

    /**
     * Subdirectory appended to the app cache dir: initVideoCachedDir creates it, cacheVideo
     * downloads into it and findCachedVideoPath scans it.
     */
    private static final String CACHED_VIDEO_DIR_NAME = "/web";

    /**
     * MESSAGE EXIT
     */
    private static final int MESSAGE_EXIT = 10;

    /**
     * ONCE MORE DELAY TIME
     */
    private static final int ONCE_MORE_DELAY_TIME = 100;

    /**
     * TIMER DURATION 5s
     */
    private static final int TIME_DURATION = 5000;

    /**
     * getButtonWidth matches the grid's total column count against these three totals and gives
     * the replay button the paired span: 2 of 4, 3 of 8 or 4 of 12 columns.
     */
    private static final int COLUMN_TOTAL_COUNT_4 = 4;
    private static final int COLUMN_TOTAL_COUNT_8 = 8;
    private static final int COLUMN_TOTAL_COUNT_12 = 12;
    private static final int COLUMN_COUNT_FOR_4 = 2;
    private static final int COLUMN_COUNT_FOR_8 = 3;
    private static final int COLUMN_COUNT_FOR_12 = 4;

    /**
     * Delay in milliseconds before the second playback call; the third comes at twice this value.
     * response replaces it only with a positive replay time from the entity.
     */
    private static final int DEFAULT_REPLAY_TIME = 6 * 1000;

    private static final String JS_CODE_SUFFIX = "');}catch(e){}";

    private TransparentWebView mTransparentWebView;

    private ImageView mCloseBtn;

    private HwButton mOnceMore;

    private HwTextView mTextViewLoading;

    private SystemEventReceiver mSystemEventReceiver;

    /**
     * Key sent to CelebrateResourceHelper and checked against NEED_TRANSFORM_VIDEO_INTENT_NAME;
     * initParam exits with the error toast when it is empty.
     */
    private String mIntentionName;

    /**
     * Location returned by the lookup; tryLoadLocalPage overwrites it with the cached file URL,
     * and getPlayUrl falls back to it when mVideoLocalUrl is empty.
     */
    private String mResourcePath;

    /**
     * Screen type captured at creation; onConfigurationChanged finishes the activity when the
     * current type differs from it.
     */
    private String mScreenType;

    /**
     * Orientation at creation, compared only on flip devices in onConfigurationChanged.
     */
    private int mOrientation;

    private String mVideoLocalUrl;

    /**
     * "html5" or "video" as set by response or tryLoadLocalPage; onPageFinished starts playback
     * only for "video" and exits when the value is empty.
     */
    private String mResourceType;

    private File mVideoCachedDir;

    private EnhanceHandler mEnhanceHandler;

    private int mReplayTime = DEFAULT_REPLAY_TIME;

    private boolean mIsLowPerformanceDevice;

    private boolean mIsNeedTransform;

    /**
     * Intention names whose video is played with the transform flag on, whatever the entity's own
     * flag says.
     */
    private static final List<String> NEED_TRANSFORM_VIDEO_INTENT_NAME =
            Collections.singletonList("SHOOT_OFF_FIREWORKS");

    /**
     * The handler is created before the privacy check, so it exists even after an early finish.
     * Orientation is set before inflation, and the web view and views must be ready before
     * loadResourceUri, because its callback loads URLs and changes view visibility.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
        // Without privacy consent and permissions the activity finishes at once, before reading
        // the intent or inflating the layout.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // The intent is read before the lookup because loadResourceUri sends mIntentionName.
        initParam(getIntent());
        setScreenOrientationByScreenType();
        setContentView(R.layout.activity_transparent_web);
        registerScreenOffReceiver();
        initVideoCachedDir();
        initWindowParams();
        mTransparentWebView = findViewById(R.id.transparent_web_view);
        initWebView(mTransparentWebView);
        initViews();

        // 淡入淡出的动画效果
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        loadResourceUri();
    }

    /**
     * 根据机型 屏幕类型 来设置activity屏幕方向
     */
    private void setScreenOrientationByScreenType() {
        // Both values are kept for onConfigurationChanged: the type to detect a change of screen
        // class, the orientation for the flip-device case.
        mScreenType = CelebrateResourceHelper.getScreenType();
        mOrientation = VaUtils.getOrientation(this);
        MvLog.debug(TAG, "setScreenOrientationByScreenType screenType=" + mScreenType
                + " orientation" + mOrientation);
        // Only the "PhonePortrait" type is locked to portrait; any other type lets the system
        // choose the orientation.
        if (mScreenType.equals("PhonePortrait")) {
            // 竖屏机型 锁定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 非竖屏机型，不锁定方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Finishes when either screen type is empty or the current type no longer matches the one
     * captured at creation. On a flip device it also finishes when the reported orientation equals
     * the stored one, while a change that reports a different orientation is ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MvLog.debug(TAG, "onConfigurationChanged=" + configuration.orientation);
        // This local holds the current type read from CelebrateUtil, while this.mScreenType is the
        // value captured at creation.
        String mScreenType = CelebrateUtil.getScreenType();
        if (TextUtils.isEmpty(mScreenType) || TextUtils.isEmpty(this.mScreenType)) {
            finish();
            return;
        }
        if (!mScreenType.equals(this.mScreenType)) {
            finish();
            return;
        }
        if (FoldScreenManagerFwk.isHonorFlipDevice()) {
            if (configuration.orientation != mOrientation) {
                return;
            }
            MvLog.debug(TAG, "onConfigurationChanged isHonorFlipDevice");
            finish();
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerScreenOffReceiver() {
        // An existing receiver instance is reused; unregisterScreenOffReceiver sets the field back
        // to null after unregistering.
        if (mSystemEventReceiver == null) {
            mSystemEventReceiver = new SystemEventReceiver(this);
        }
        // Screen on, screen off, user present and close-system-dialogs all lead to finish through
        // SystemEventReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mSystemEventReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        if (mSystemEventReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is logged and the field is cleared either way.
            try {
                unregisterReceiver(mSystemEventReceiver);
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
            mSystemEventReceiver = null;
        }
    }

    /**
     * Pending replay runnables and the exit message are removed before the web view is destroyed,
     * so no delayed loadUrl reaches a destroyed view.
     */
    @Override
    protected void onDestroy() {
        unregisterScreenOffReceiver();
        if (mEnhanceHandler != null) {
            mEnhanceHandler.removeCallbacksAndMessages();
        }
        if (mTransparentWebView != null) {
            mTransparentWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reuses the running activity for a new request: the old page is replaced by the empty page,
     * pending replays and the exit message are dropped, then the new intention name is read and a
     * fresh lookup starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (mTransparentWebView != null) {
            mTransparentWebView.loadUrl(EMPTY_URL);
        }
        if (mEnhanceHandler != null) {
            mEnhanceHandler.removeCallbacksAndMessages();
        }
        initParam(intent);
        loadResourceUri();
        super.onNewIntent(intent);
    }

    private void initParam(Intent intent) {
        // A null intent falls back to the one that started the activity.
        Intent tempIntent = intent == null ? getIntent() : intent;
        mIntentionName = SecureIntentUtil
                .getSecureIntentString(tempIntent, "intentionName");
        MvLog.debug(TAG, "intentionName" + mIntentionName);
        // An empty or missing intention name shows the network-not-ready toast and finishes.
        if (TextUtils.isEmpty(mIntentionName)) {
            showErrorToastAndExit();
        }
    }

    /**
     * 初始化视频缓存目录
     */
    private void initVideoCachedDir() {
        // The directory is the cache dir path plus "/web"; mkdir creates only this last level. A
        // failure is only logged, and listFiles then returns null, so findCachedVideoPath finds
        // nothing.
        mVideoCachedDir = new File(getCacheDir() + CACHED_VIDEO_DIR_NAME);
        if (!mVideoCachedDir.exists()) {
            boolean mkDir = mVideoCachedDir.mkdir();
            if (!mkDir) {
                MvLog.warn(TAG, "make video cached dir failed");
            }
        }
    }

    private void initWindowParams() {
        setWindowAttributes();
        Window window = getWindow();
        // Lets the page show above the keyguard, draw under the system bars and keep the screen on
        // while it plays; setShowWhenLocked sets the lock-screen behaviour through the activity
        // API as well.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setShowWhenLocked(true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface",
            "JavascriptInterface", "JavascriptInterface"})
    private void initWebView(WebView webView) {
        webView.setBackgroundResource(R.color.transparent);
        webView.setBackgroundColor(getColor(R.color.transparent));
        // Alpha 0 on the background drawable makes it fully transparent whatever the colour's own
        // alpha is; setWebViewBackgroundForLowPerformanceDevice replaces this background later.
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        //独立存储Dom，供HTML5的DOM使用
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(0);
        webView.setWebViewClient(new TransparentWebViewClient(new WeakReference<>(this)));
        webView.setWebChromeClient(new TransparentWebChromeClient());
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // Removes these three interface names from the page's script scope before the "android"
        // bridge is added.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Page scripts call android.onVideoEnd, android.onVideoError and android.log; the weak
        // reference keeps the bridge from holding the activity alive.
        webView.addJavascriptInterface(new VideoJsInterface(new WeakReference<>(this)), "android");
    }

    /**
     * 优先从本地读缓存的视频
     *
     * @param localVideoName 视频名称
     * @return true 本地缓存页面有效 false 本地缓存页面无效
     */
    private boolean tryLoadLocalPage(String localVideoName) {
        // 根据视频名称遍历本地缓存的视频
        String cachedVideo = findCachedVideoPath(localVideoName);
        if (!TextUtils.isEmpty(cachedVideo)) {
            mVideoLocalUrl = "file://" + cachedVideo;
            mResourcePath = mVideoLocalUrl;
            mResourceType = "video";
            MvLog.debug(TAG, "tryLoadLocalPage localVideoName file=" + mVideoLocalUrl);
            mTransparentWebView.loadUrl(DEFAULT_LINK_URL);
            return true;
        }
        return false;
    }

    /**
     * 在视频缓存目录中找到视频的本地路径
     *
     * @param videoName 视频名字
     * @return 目录名
     */
    private String findCachedVideoPath(String videoName) {
        // Matches by substring of the canonical path rather than exact name and keeps scanning
        // after a hit, so when several files match, the last one listed wins. Returns null when
        // the directory is missing, empty or holds no match.
        File[] files = mVideoCachedDir.listFiles();
        String canonicalPath = null;
        if (files != null && files.length > 0) {
            for (File tmpFile : files) {
                try {
                    if (tmpFile.getCanonicalPath().contains(videoName)) {
                        MvLog.debug(TAG, "find video local");
                        canonicalPath = tmpFile.getCanonicalPath();
                    }
                } catch (IOException e) {
                    MvLog.warn(TAG, "getCanonicalPath failed");
                }
            }
        }
        return canonicalPath;
    }

    private void initViews() {
        mOnceMore = findViewById(R.id.btn_transparent_web_once_more);
        mCloseBtn = findViewById(R.id.iv_transparent_web_close);
        mTextViewLoading = findViewById(R.id.tv_transparent_web_loading);
        setViewLayout();

        mOnceMore.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    /**
     * The replay button and the loading text are both lifted by the navigation bar height so they
     * sit above it, and the button also gets its computed width. Because the margins are increased
     * rather than set, this runs once per inflation, from initViews; params of another layout type
     * are left unchanged.
     */
    private void setViewLayout() {
        ViewGroup.LayoutParams onceMoreLayoutParams = mOnceMore.getLayoutParams();
        ViewGroup.LayoutParams textViewLoadingLayoutParams = mTextViewLoading.getLayoutParams();
        int navHeight = DisplayUtilsFwk.getNavigationBarHeight(this);
        MvLog.info(TAG, "navHeight=" + navHeight);
        if (onceMoreLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams onceMoreLayoutParams1
                    = (RelativeLayout.LayoutParams) onceMoreLayoutParams;
            int buttonWidth = getOneMoreButtonWidth();
            onceMoreLayoutParams1.width = buttonWidth;
            onceMoreLayoutParams1.bottomMargin += navHeight;
        }
        if (textViewLoadingLayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) textViewLoadingLayoutParams).bottomMargin += navHeight;
        }
    }

    /**
     * Measures the button title at the button text size and keeps the grid width unless the text
     * is wider, in which case the width becomes the text plus large padding on both sides.
     * Example: grid width 300 px, text 340 px and padding 24 px give 340 + 48 = 388 px.
     */
    private int getOneMoreButtonWidth() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int buttonWidth;
        int textSize = context.getResources()
                .getDimensionPixelSize(R.dimen.magic_text_size_button1);
        int paddingLarge = context.getResources().getDimensionPixelSize(R.dimen.padding_l);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        int textWidth = (int) paint.measureText(context.getString(R.string.web_video_button_title));
        MvLog.info(TAG, "textWidth=" + textWidth);
        buttonWidth = getButtonWidth();
        MvLog.info(TAG, "buttonWidth=" + buttonWidth);
        if (textWidth > buttonWidth) {
            buttonWidth = textWidth + (2 * paddingLarge);
        }
        return buttonWidth;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_transparent_web_once_more) {
            onOnceMoreClick();
        } else if (id == R.id.iv_transparent_web_close) {
            onCloseClick();
        } else {
            MvLog.warn(TAG, "view id illegal");
        }
    }

    /**
     * Hides the button and stops the pending exit, shows the empty page, then reloads the player
     * page 100 ms later. That reload triggers onPageFinished, which runs executePlay again with
     * the stored URLs.
     */
    private void onOnceMoreClick() {
        mOnceMore.setVisibility(View.GONE);
        cancelExitTimer();
        mTransparentWebView.clearHistory();
        mTransparentWebView.loadUrl(EMPTY_URL);
        if (mEnhanceHandler != null) {
            mEnhanceHandler.postDelayed(new EnhanceRunnable("replay") {
                @Override
                public void doRun() {
                    mTransparentWebView.loadUrl(DEFAULT_LINK_URL);
                }
            }, ONCE_MORE_DELAY_TIME);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void onCloseClick() {
        finish();
    }

    /**
     * Exit paths in this class end here. The exit message is dropped and the page is replaced by
     * the empty page before the activity finishes, which stops page playback while the close
     * animation runs. A null web view, as after an early finish in onCreate, is tolerated.
     */
    @Override
    public void finish() {
        cancelExitTimer();
        // 退出前，先加载一个空白页面
        if (mTransparentWebView != null) {
            mTransparentWebView.loadUrl(EMPTY_URL);
        }
        super.finish();
    }

    /**
     * Pausing the web view suspends its scripts and media. If the device is unlocked at this point
     * the activity finishes instead of staying in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MvLog.info(TAG, "onPause");
        mTransparentWebView.onPause();

        // 如果解锁，退出activity
        if (ScreenUnlockUtil.isScreenUnlocked()) {
            finish();
        }
    }

    /**
     * 启动定时退出
     */
    public void startExitTimer() {
        MvLog.debug(TAG, "startExitTimer");
        if (mEnhanceHandler != null) {
            if (mEnhanceHandler.hasMessages(MESSAGE_EXIT)) {
                mEnhanceHandler.removeMessages(MESSAGE_EXIT);
            }
            mEnhanceHandler.sendMessageDelayed(MESSAGE_EXIT, TIME_DURATION);
        }
    }

    /**
     * Called by finish, onOnceMoreClick and onPageFinished so that a countdown started after an
     * earlier playback cannot close a new one.
     */
    public void cancelExitTimer() {
        MvLog.debug(TAG, "cancelExitTimer");
        if (mEnhanceHandler != null && mEnhanceHandler.hasMessages(MESSAGE_EXIT)) {
            mEnhanceHandler.removeMessages(MESSAGE_EXIT);
        }
    }

    /**
     * On the exit message the replay button is disabled so a late tap cannot restart playback,
     * then the page is emptied and the activity finished; other message codes are ignored.
     */
    @Override
    public void handleMessage(Message message) {
        MvLog.debug(TAG, "handleMessage");
        if (message == null) {
            return;
        }
        if (message.what == MESSAGE_EXIT) {
            mOnceMore.setEnabled(false);
            mTransparentWebView.loadUrl(EMPTY_URL);
            finish();
        }
    }

    /**
     * 缓存视频
     *
     * @param url 资源URL
     */
    private void cacheVideo(String url) {
        MvLog.debug(TAG, "cacheVideo url = " + url);
        try {
            if (!TextUtils.isEmpty(url)) {
                // Only URLs ending in .webm are cached. The file name is the URL's last path
                // segment, so a path ending in /a/fire.webm is stored as <cache>/web/fire.webm,
                // and the download starts only when that file is absent.
                if (url.endsWith(".webm")) {
                    Uri uri = Uri.parse(url);
                    String fileName = uri.getLastPathSegment();
                    MvLog.debug(TAG, "cacheVideo fileName=" + fileName);
                    String videoCachedDirPath = getCacheDir().getCanonicalPath()
                            + CACHED_VIDEO_DIR_NAME;
                    String videoCachedPath = videoCachedDirPath
                            + "/" + fileName;
                    File file = new File(videoCachedPath);
                    if (!file.exists()) {
                        executeDownloadThread(url, videoCachedDirPath, fileName);
                    }
                }
            }
        } catch (IOException e) {
            MvLog.debug(TAG, "getCanonicalPath failed");
        }
    }

    /**
     * Shows the loading text, then downloads on a new EnhanceThread so network work stays off the
     * main thread; the result comes back through onDownloadEnd.
     */
    private void executeDownloadThread(String url, String videoCachedDirPath, String fileName) {
        // 提示用户正在缓存视频
        showLoadingHintText();
        EnhanceThread enhanceThread = new EnhanceThread(new EnhanceRunnable("videoDownload") {
            @Override
            public void doRun() {
                FileDownloader.downloadResource(url, videoCachedDirPath, fileName,
                        TransparentOldWebActivity.this);
            }
        });
        enhanceThread.start();
    }

    /**
     * Both branches post to the UI thread, since the listener may be called from the download
     * thread. An empty path means failure and exits with the toast; otherwise the file URL is
     * stored and the player page loaded, and its onPageFinished starts playback.
     */
    @Override
    public void onDownloadEnd(String localPath, String fileName) {
        MvLog.debug(TAG, "download=" + localPath);
        if (TextUtils.isEmpty(localPath)) {
            MvLog.info(TAG, "download celebrate video failed");
            runOnUiThread(() -> showErrorToastAndExit());
        } else {
            runOnUiThread(() -> {
                mVideoLocalUrl = getVideoLocalUrl(localPath);
                mTransparentWebView.loadUrl(DEFAULT_LINK_URL);
                hideLoadingHintText();
            });
        }
    }

    private String getVideoLocalUrl(String localPath) {
        return "file://" + localPath;
    }

    /**
     * 页面加载结束后，开始播放视频
     */
    private void onPageFinished() {
        // Runs for every loaded page except the empty page. Video pages get the exit timer
        // cancelled and playback started, html5 pages need nothing more here, and an empty type
        // means no resource was set, so the activity exits.
        MvLog.info(TAG, "onPageFinished" + mResourceType);
        if (TextUtils.isEmpty(mResourceType)) {
            showErrorToastAndExit();
        } else if (mResourceType.equals("video")) {
            cancelExitTimer();
            executePlay();
        }
    }

    /**
     * The delayed replays call this again rather than capturing the URL, so they use whatever URL
     * is current when they fire.
     */
    private String getPlayUrl() {
        if (!TextUtils.isEmpty(mVideoLocalUrl)) {
            MvLog.debug(TAG, "getPlayUrl videoUrl=" + mVideoLocalUrl);
            return mVideoLocalUrl;
        }
        MvLog.debug(TAG, "getPlayUrl resourcePath=" + mResourcePath);
        return mResourcePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the scripts and media suspended in onPause.
        mTransparentWebView.onResume();
    }

    /**
     * 请求资源URI
     */
    private void loadResourceUri() {
        // Starts the asynchronous lookup; CelebrateResourceHelper reports through response or fail
        // on this activity.
        MvLog.info(TAG, "loadResourceUri intentionName=" + mIntentionName
                +  " screenType=" + CelebrateResourceHelper.getScreenType());
        CelebrateResourceHelper.getResourceUri(mIntentionName, this);
    }

    /**
     * Stores the replay time and performance flags, and applies the black background, before
     * validating the path and type. An html5 resource is loaded directly; a video first tries the
     * cache by the URL's last path segment and otherwise starts a download.
     */
    @Override
    public void response(CelebrateResourceEntity entity) {
        runOnUiThread(() -> {
            mResourcePath = entity.getResourcePath();
            mResourceType = entity.getResourceType();
            // A replay time of zero or less keeps the current value, initially 6000 ms.
            if (entity.getReplayTime() > 0) {
                mReplayTime = entity.getReplayTime();
            }
            mIsLowPerformanceDevice = entity.isLowPerformanceDevice();
            mIsNeedTransform = entity.isNeedTransform();
            if (mIsLowPerformanceDevice) {
                setWebViewBackgroundForLowPerformanceDevice();
            }
            if (TextUtils.isEmpty(mResourcePath) || TextUtils.isEmpty(mResourceType)) {
                showErrorToastAndExit();
                return;
            }
            if (mResourceType.equals("html5")) {
                mTransparentWebView.loadUrl(mResourcePath);
            } else if (mResourceType.equals("video")) {
                Uri uri = Uri.parse(mResourcePath);
                String localVideoName = uri.getLastPathSegment();
                if (!tryLoadLocalPage(localVideoName)) {
                    cacheVideo(mResourcePath);
                }
            } else {
                MvLog.info(TAG, "unknown resource type");
                showErrorToastAndExit();
            }
        });
    }

    /**
     * Replaces the transparent look with black on both the web view and the window. setAlpha takes
     * 0 to 255, so the value 1 leaves the view's drawable almost invisible and the black window
     * background is what shows behind the page.
     */
    private void setWebViewBackgroundForLowPerformanceDevice() {
        mTransparentWebView.setBackgroundResource(R.color.black);
        mTransparentWebView.setBackgroundColor(getColor(R.color.black));
        if (mTransparentWebView.getBackground() != null) {
            mTransparentWebView.getBackground().setAlpha(1);
        }
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this,
                R.color.black));
    }

    @Override
    public void fail() {
        // Lookup failure: the activity exits on the UI thread with the same toast as other
        // failures.
        MvLog.debug(TAG, "get video url fail file=" + mResourcePath);
        runOnUiThread(() -> showErrorToastAndExit());
    }

    /**
     * 显示错误Toast并退出
     */
    private void showErrorToastAndExit() {
        // Each failure path in this class ends here: an empty intention name, a failed lookup or
        // download, an unknown type, and a page-reported video error.
        ToastUtil.showToast(getString(R.string.network_not_ready), Toast.LENGTH_SHORT);
        finish();
    }

    private void showOnceAgainButton() {
        // May be reached from the JavaScript bridge thread, so the visibility change is posted to
        // the UI thread.
        MvLog.info(TAG, "showOnceAgain");
        runOnUiThread(() -> mOnceMore.setVisibility(View.VISIBLE));
    }

    private void showLoadingHintText() {
        runOnUiThread(() -> mTextViewLoading.setVisibility(View.VISIBLE));
    }

    private void hideLoadingHintText() {
        runOnUiThread(() -> mTextViewLoading.setVisibility(View.GONE));
    }

    /**
     * 执行首次播放
     */
    private void executePlay() {
        // Sends three page calls in order: the low-performance flag, the transform flag, then
        // playVideo with the URL. Each call sits in a script try/catch, so a page lacking the
        // function raises no error. It then schedules playVideo2 at mReplayTime and playVideo3 at
        // twice that, 6000 and 12000 ms by default, with 2L making the product a long.
        String videoUrl = getPlayUrl();
        MvLog.debug(TAG, "executePlay videoUrl=" + videoUrl);
        // Transform is on when the intention is SHOOT_OFF_FIREWORKS or the entity asks for it.
        boolean isTransform = NEED_TRANSFORM_VIDEO_INTENT_NAME.contains(mIntentionName)
                || mIsNeedTransform;
        MvLog.debug(TAG, "isTransform=" + isTransform);
        // 设置视频是否需要变换
        mTransparentWebView.loadUrl("javascript:try{setLowPerformanceDevice("
                + mIsLowPerformanceDevice + ");}catch(e){}");
        mTransparentWebView.loadUrl("javascript:try{setNeedTransform("
                + isTransform + ");}catch(e){}");
        if (!TextUtils.isEmpty(videoUrl)) {
            mTransparentWebView.loadUrl("javascript:try{playVideo('" + videoUrl + "');}catch(e){}");
        }
        if (mEnhanceHandler != null) {
            mEnhanceHandler.postDelayed(new EnhanceRunnable("video2-play") {
                @Override
                public void doRun() {
                    String videoUrl = getPlayUrl();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        mTransparentWebView.loadUrl(
                                "javascript:try{playVideo2('" + videoUrl + "');}catch(e){}");
                    }
                }
            }, mReplayTime);
            mEnhanceHandler.postDelayed(new EnhanceRunnable("video3-play") {
                @Override
                public void doRun() {
                    String videoUrl = getPlayUrl();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        mTransparentWebView.loadUrl(
                                "javascript:try{playVideo3('" + videoUrl + "');}catch(e){}");
                    }
                }
            }, mReplayTime * 2L);
        }
    }

    /**
     * Reported by the page when playback ends: the replay button appears and the 5 s exit
     * countdown starts, so the activity closes unless replay is tapped in time.
     */
    private void onVideoEnd() {
        showOnceAgainButton();
        startExitTimer();
    }

    private void onVideoError() {
        runOnUiThread(() -> showErrorToastAndExit());
    }

    /**
     * Width of a span of n grid columns: n column widths plus the n-1 gutters between them.
     * Example: a 4-column grid with 80 px columns and 16 px gutters gives 2 × 80 + 16 = 176 px.
     * Any other total logs a warning and uses columnCount-1 column widths with no gutters.
     */
    @SuppressLint("WrongConstant")
    private static int getButtonWidth() {
        HwColumnSystem columnSystem = new HwColumnSystem(
                IAssistantConfig.getInstance().getAppContext());
        columnSystem.setColumnType(0);

        int columnCount = columnSystem.getTotalColumnCount();
        int gutterWidth = columnSystem.getGutter();
        int width;
        MvLog.info(TAG, "getTotalColumnCount = " + columnCount);
        if (columnCount == COLUMN_TOTAL_COUNT_4) {
            width = (int) (columnSystem.getSingleColumnWidth() * COLUMN_COUNT_FOR_4)
                    + gutterWidth * (COLUMN_COUNT_FOR_4 - 1);
        } else if (columnCount == COLUMN_TOTAL_COUNT_8) {
            width = (int) (columnSystem.getSingleColumnWidth() * COLUMN_COUNT_FOR_8)
                    + gutterWidth * (COLUMN_COUNT_FOR_8 - 1);
        } else if (columnCount == COLUMN_TOTAL_COUNT_12) {
            width = (int) (columnSystem.getSingleColumnWidth() * COLUMN_COUNT_FOR_12)
                    + gutterWidth * (COLUMN_COUNT_FOR_12 - 1);
        } else {
            MvLog.warn(TAG, "totalColumnCount unknown");
            width = (int) (columnSystem.getSingleColumnWidth() * (columnCount - 1));
        }
        return width;
    }

    /**
     * Called by SystemEventReceiver; screen on, screen off, unlock and each recognised
     * system-dialog reason all close the activity the same way.
     */
    public void onScreenOn() {
        MvLog.info(TAG, "onScreenOn");
        finish();
    }

    public void onScreenOff() {
        MvLog.info(TAG, "onScreenOff");
        finish();
    }

    public void onUserPresent() {
        MvLog.info(TAG, "onUserPresent");
        finish();
    }

    public void onHome() {
        MvLog.info(TAG, "onHome");
        finish();
    }

    /**
     * TransparentWebViewClient
     */
    private static class TransparentWebViewClient extends WebViewClient {
        private final WeakReference<TransparentOldWebActivity> weakReference;

        TransparentWebViewClient(WeakReference<TransparentOldWebActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Skipping EMPTY_URL keeps the blanking loads from finish, onNewIntent and replay from
            // counting as a finished resource page, which would start playback or exit with an
            // error.
            if (weakReference != null && !url.equals(EMPTY_URL) ) {
                TransparentOldWebActivity activity = weakReference.get();
                if (activity != null) {
                    activity.onPageFinished();
                }
            }
        }
    }

    /**
     * TransparentWebChromeClient
     */
    private static class TransparentWebChromeClient extends WebChromeClient {
        /**
         * Adds no behaviour beyond the default client; the override only calls through.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }

    /**
     * VideoJsInterface
     */
    public static class VideoJsInterface {
        private final WeakReference<TransparentOldWebActivity> weakReference;

        public VideoJsInterface(WeakReference<TransparentOldWebActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @JavascriptInterface
        public void onVideoEnd() {
            MvLog.info(TAG, "onVideoEnd");
            if (weakReference != null) {
                TransparentOldWebActivity activity = weakReference.get();
                if (activity != null) {
                    activity.onVideoEnd();
                }
            }
        }

        @JavascriptInterface
        public void onVideoError() {
            MvLog.info(TAG, "onVideoError");
            if (weakReference != null) {
                TransparentOldWebActivity activity = weakReference.get();
                if (activity != null) {
                    activity.onVideoError();
                }
            }
        }

        @JavascriptInterface
        public void log(String log) {
            // Forwards page script messages to the app log under this activity's tag.
            MvLog.info(TAG, " js log = " + log);
        }
    }

    /**
     * SystemEventReceiver
     */
    private static class SystemEventReceiver extends BroadcastReceiver {
        /**
         * reason key
         */
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

        /**
         * home
         */
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        /**
         * Close-system-dialogs reasons handled by dealWithHomeKey along with homekey and lock; any
         * other reason is ignored.
         */
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        /**
         * lock
         */
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

        /**
         * Weak so the registered receiver does not keep a finished activity alive; get returns
         * null once it is collected.
         */
        private final WeakReference<TransparentOldWebActivity> webActivityWeakReference;

        SystemEventReceiver(TransparentOldWebActivity activity) {
            webActivityWeakReference = new WeakReference<>(activity);
        }

        /**
         * Maps each registered action to an activity callback. When the weak reference returns
         * null the event is dropped, and unknown or empty actions are only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                MvLog.error(TAG, "onReceive action is null");
                return;
            }
            String intentAction = intent.getAction();
            MvLog.info(TAG, "intentAction =" + intentAction);
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
                MvLog.info(TAG, "power off");
                TransparentOldWebActivity activity = webActivityWeakReference.get();
                if (activity != null) {
                    activity.onScreenOff();
                }
            } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                dealWithHomeKey(intent);
            } else if (TextUtils.equals(intentAction, Intent.ACTION_USER_PRESENT)) {
                TransparentOldWebActivity activity = webActivityWeakReference.get();
                if (activity != null) {
                    activity.onUserPresent();
                }
            } else if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_ON)) {
                TransparentOldWebActivity activity = webActivityWeakReference.get();
                if (activity != null) {
                    activity.onScreenOn();
                }
            } else {
                MvLog.warn(TAG, "not useful action");
            }
        }

        /**
         * The flag records which of the four known reasons arrived, or -1 for any other. All four
         * lead to the same onHome call, so only a missing or unknown reason keeps the activity
         * open.
         */
        private void dealWithHomeKey(Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (TextUtils.isEmpty(reason)) {
                return;
            }
            MvLog.info(TAG, "dealWithHomeKey reason=" + reason);
            int flag = -1;
            switch (reason) {
                case SYSTEM_DIALOG_REASON_HOME_KEY: // homekey
                    flag = 0;
                    break;
                case SYSTEM_DIALOG_REASON_RECENT_APPS:
                    flag = 1;
                    break;
                case SYSTEM_DIALOG_REASON_LOCK:
                    flag = 2;
                    break;
                case SYSTEM_DIALOG_REASON_ASSIST:
                    flag = 3;
                    break;
                default:
                    break;
            }
            if (flag == 0 || flag == 1 || flag == 2 || flag == 3) {
                TransparentOldWebActivity activity = webActivityWeakReference.get();
                if (activity != null) {
                    activity.onHome();
                }
            }
        }
    }
}
