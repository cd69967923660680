/*
 * Shows a settings screen with two linked pagers: one plays page animations and the other shows
 * matching description text, and both advance on their own every five seconds until the user
 * touches either one. A switch turns accessibility on or off through AccessibilityUtils, and a
 * content observer on the secure enabled-accessibility-services setting keeps the switch in step
 * with changes made elsewhere. A voice row appears only when the default TTS engine is the
 * aipluginengine package; it shows the speaker queried from that engine's provider and opens the
 * engine's speaker settings when tapped. setView must run before initView, because the views are
 * looked up from the content view, and initView must run before initData, which uses those view
 * fields. A configuration change releases the adapter and pending messages, then repeats that same
 * sequence.
 */
package com.hihonor.magicvoice.selectreader.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.report.DurationUtils;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;
import com.hihonor.magicvoice.selectreader.setting.PagerHelperSpotsView;
import com.hihonor.magicvoice.selectreader.setting.SettingImgViewPagerAdapter;
import com.hihonor.magicvoice.selectreader.setting.SettingTextViewPagerAdapter;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.selectreader.util.WindowUtils;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnSwitch;
import com.hihonor.magicvoice.ui.widget.HnTextView;

/**
 * 设置页
 */
public class SelectReaderSettingActivity extends FragmentActivity implements
    CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ReaderSettingActivity";

    private static final int MSG_NEXT_PAGE = 1;

    /**
     * Time between automatic page advances in milliseconds: 5 * 1000 = 5000.
     */
    private static final int MSG_NEXT_PAGE_DELAY = 5 * 1000;

    /**
     * Number of animation pages; it sizes the path array in buildPagerAdapter and sets where the
     * auto-advance wraps around.
     */
    private static final int TOTAL_ANIMATION = 2;

    /**
     * Secure setting key watched by ChangeContentObserver; any change to it resyncs the switch
     * through updateSwitchStatus.
     */
    private static final String SECURE_SETTING_ACCESSIBILITY_SERVICE
        = "enabled_accessibility_services";

    private ViewPager imgViewPager;

    private SettingImgViewPagerAdapter pagerAdapter;

    private ViewPager textViewPager;

    private SettingTextViewPagerAdapter textViewPagerAdapter;

    private HnTextView mDescribe;

    private PagerHelperSpotsView spotsView;

    private HnSwitch hnSwitch;

    private Toolbar hnToolbar;

    /**
     * Registered once in onCreate and unregistered in onDestroy; configuration changes do not
     * re-register it.
     */
    private ContentObserver changeContentObserver = null;

    /**
     * Method name passed to ContentResolver.call on the TTS provider; the speaker name comes back
     * in the bundle under KEY_TTS_SPEAKER.
     */
    private static final String QUERY_TTS_SPEAKER = "query_tts_speaker";

    private static final String KEY_TTS_SPEAKER = "key_tts_speaker";

    /**
     * Used both to check the system default TTS engine and as the package of the explicit
     * speaker-settings intent.
     */
    private static final String TTS_ENGINE_PACKAGE_NAME = "com.hihonor.aipluginengine";

    private static final String TTS_ENGINE_CLASS_NAME
        = "com.hihonor.tts.activity.SpeakerSettingActivity";

    private static final String TTS_PROVIDER_URI = "content://com.hihonor.tts.provider.SummaryProvider";

    private HnTextView tvTitle;

    private HnTextView tvStatus;

    /**
     * Created lazily by updateVoice, reused on every resume, and shut down in onDestroy.
     */
    private TextToSpeech textToSpeech;

    private LinearLayout itemLayout;

    private LinearLayout mVoiceSelectLayout;

    /**
     * Drives the auto-advance loop on the main thread; each MSG_NEXT_PAGE moves the image pager
     * forward and schedules the next message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int now;
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    now = imgViewPager.getCurrentItem();
                    int nextPage = 0;

                    // Wrap-around with TOTAL_ANIMATION = 2: from page 0, 0 < 1 gives page 1; from
                    // page 1, 1 < 1 is false, so nextPage stays 0.
                    if (now < TOTAL_ANIMATION - 1) {
                        nextPage = now + 1;
                    }
                    imgViewPager.setCurrentItem(nextPage, true);

                    // Removing before re-sending keeps at most one advance pending, so the loop
                    // cannot double its speed.
                    mainHandler.removeMessages(MSG_NEXT_PAGE);
                    mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
                    break;
                default:
                    MvLog.debug(TAG, "unknown msg:" + msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MvLog.debug(TAG, "onCreate");
        // Order matters: setView installs the layout, initView finds views in it, initData fills
        // them, and initObserver begins watching the setting.
        WindowUtils.setHideOverlayWindows(this.getWindow());

        setBarColor();
        setView();
        initView();
        initData();
        initObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a speaker chosen in the engine's settings activity shows up on
        // return.
        updateVoice();
    }

    private void updateVoice() {
        if (textToSpeech == null) {
            // A null init listener means engine readiness is not tracked; only getDefaultEngine,
            // which reads the default-engine setting, is used here.
            textToSpeech = new TextToSpeech(ReaderModuleApplication.getAppContext(),
                null);
        }
        String defaultTtsEngine = textToSpeech.getDefaultEngine();
        if (StringUtils.isEmpty(defaultTtsEngine)) {
            MvLog.info(TAG, "defaultTtsEngine is null");
            mVoiceSelectLayout.setVisibility(View.GONE);
            return;
        }
        MvLog.info(TAG, "default ttsEngine is :" + defaultTtsEngine);
        // Any other engine, or none, hides the whole voice row, so the speaker query runs only for
        // this engine.
        if (!TTS_ENGINE_PACKAGE_NAME.equals(defaultTtsEngine)) {
            mVoiceSelectLayout.setVisibility(View.GONE);
            return;
        }
        mVoiceSelectLayout.setVisibility(View.VISIBLE);
        Bundle rsp = null;
        try {
            ContentResolver contentResolver = getContentResolver();
            Uri uri = Uri.parse(TTS_PROVIDER_URI);
            // Exceptions from the call are logged and leave rsp null, so the method returns and
            // the status text stays as it was.
            rsp = contentResolver.call(uri, QUERY_TTS_SPEAKER, null,
                new Bundle());
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "query_tts_speaker error,IllegalArgumentException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "query_tts_speaker error,SecurityException");
        }
        if (rsp == null) {
            MvLog.error(TAG, "bundle is null while execute updateVoice");
            return;
        }
        String speaker = rsp.getString(KEY_TTS_SPEAKER);
        // An empty speaker also leaves the previous status text unchanged.
        if (TextUtils.isEmpty(speaker)) {
            MvLog.error(TAG, "speaker is null while execute updateVoice");
            return;
        }
        MvLog.info(TAG, "speaker:" + speaker);
        if (tvStatus != null) {
            tvStatus.setText(speaker);
        }
    }

    private void initObserver() {
        changeContentObserver = new ChangeContentObserver();
        // notifyForDescendants is false, so only changes to this exact setting URI call onChange.
        getContentResolver().registerContentObserver(
            Settings.Secure.getUriFor(SECURE_SETTING_ACCESSIBILITY_SERVICE),
            false, changeContentObserver);
    }

    private void setView() {
        ActivityUtils.adaptCutout(this);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.color_bg_card_view));
        // Foldable full screens use one layout in both orientations; tablets use it as well. Only
        // phones in landscape get the land layout and fullscreen flag.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            // 折叠屏（横屏和竖屏展示相同，使用同一个layout）
            setContentView(R.layout.reader_setting_layout);
        } else {
            if (ScreenUtils.isLandscape(this)) {
                if (ScreenUtils.isTablet()) {
                    setContentView(R.layout.reader_setting_layout);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏系统栏
                    setContentView(R.layout.reader_setting_layout_land);
                }
            } else {
                // The flag is cleared explicitly because setView runs again on configuration
                // change, and returning to portrait must undo the landscape flag.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 显示系统栏
                setContentView(R.layout.reader_setting_layout);
            }
        }
    }

    private void initData() {
        // The adapter must exist before setAdapter below; buildPagerAdapter creates it.
        buildPagerAdapter();
        imgViewPager.setAdapter(pagerAdapter);
        imgViewPager.addOnPageChangeListener(new SettingPageChangeListener());
        // Keeps one neighbour page alive on each side; with two pages, both stay created.
        imgViewPager.setOffscreenPageLimit(1);

        spotsView.setPageCount(pagerAdapter.getCount());
        spotsView.setVisibility(View.VISIBLE);
        setToolBar(this, true);

        boolean isAccessibilityEnabled = AccessibilityUtils.isEnabledAccessibility(this);
        // The checked state is set before the listener is attached, so this initial sync does not
        // call open or close accessibility.
        hnSwitch.setChecked(isAccessibilityEnabled);

        hnSwitch.setOnCheckedChangeListener(this);

        int[] textConfig = {
            R.string.click_to_play_description,
            R.string.read_mode_description
        };
        textViewPagerAdapter = new SettingTextViewPagerAdapter(textConfig, this);
        textViewPager.setAdapter(textViewPagerAdapter);
        // In mirrored languages pager item 0 maps to the last dot through getPosition, so the
        // first dot index shown is 1.
        if (ActivityUtils.isMirrorLanguage()) {
            spotsView.setPageIndex(1);
        }
        setViewPagerLinkage();
        // On configuration change, configurationChangedRelease has already removed the old pending
        // message, so only one loop runs.
        mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
        tvTitle.setText(R.string.broadcast_tone);
        updateVoice();
        // Tapping the row always tries the speaker settings activity, even though the row is
        // hidden when the engine does not match.
        itemLayout.setOnClickListener(v -> {
            jumpToVoiceSelect();
        });
    }

    /**
     * Uses an explicit component in the engine package; if it is missing or not allowed, the error
     * is only logged and nothing else happens.
     */
    private void jumpToVoiceSelect() {
        try {
            Intent intent = new Intent();
            intent.setClassName(TTS_ENGINE_PACKAGE_NAME,
                TTS_ENGINE_CLASS_NAME);
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            MvLog.error(TAG, "jumpToVoiceSelect error", e);
        }
    }

    private void setViewPagerLinkage() {
        if (imgViewPager == null || textViewPager == null) {
            MvLog.debug(TAG, "imgViewPager == null || textViewPager == null");
            return;
        }

        // Each pager passes its touch events to the other so a drag scrolls both together.
        // Returning false lets the touched pager handle the event too. Touching stops the
        // auto-advance, and only initData starts it again.
        imgViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mainHandler.removeMessages(MSG_NEXT_PAGE);
                textViewPager.onTouchEvent(motionEvent);
                return false;
            }
        });

        textViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mainHandler.removeMessages(MSG_NEXT_PAGE);
                imgViewPager.onTouchEvent(motionEvent);
                return false;
            }
        });
    }

    private void buildPagerAdapter() {
        SettingImgViewPagerAdapter.PageData imgViewPagerData = new SettingImgViewPagerAdapter.PageData();
        // Index 0 holds the click-to-play animation and index 1 the read-mode animation, matching
        // the text order in initData. The file set depends on device type: inward or other
        // foldable, tablet in landscape or portrait, or other.
        String[] paths = new String[TOTAL_ANIMATION];
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            if (FoldScreenManagerFwk.isInWardFoldDevices()) {
                MvLog.debug(TAG, "nzd devices");
                paths[0] = "click_to_play_zdp.json";
                paths[1] = "read_mode_zdp.json";
            } else {
                MvLog.debug(TAG, "wzd devices");
                paths[0] = "click_to_play_wzd.json";
                paths[1] = "read_mode_wzd.json";
            }
        } else {
            if (ScreenUtils.isTablet()) {
                boolean isLandscape = ScreenUtils.isLandscape(this);
                MvLog.debug(TAG, "isLandscape=" + isLandscape);
                if (isLandscape) {
                    paths[0] = "click_to_play_tablet_landscape.json";
                    paths[1] = "read_mode_tablet_landscape.json";
                } else {
                    paths[0] = "click_to_play_tablet_portrait.json";
                    paths[1] = "read_mode_tablet_portrait.json";
                }
            } else {
                paths[0] = "click_to_play.json";
                paths[1] = "read_mode.json";
            }
        }

        imgViewPagerData.setAnimationPath(paths);
        imgViewPagerData.setPageCount(TOTAL_ANIMATION);

        pagerAdapter = new SettingImgViewPagerAdapter(this, imgViewPagerData);
        imgViewPager.setCurrentItem(0);
    }

    private void initView() {
        imgViewPager = findViewById(R.id.setting_view_pager);
        textViewPager = findViewById(R.id.setting_text_view_pager);
        hnToolbar = findViewById(R.id.hn_toolbar);
        spotsView = findViewById(R.id.spots_view);
        hnSwitch = findViewById(R.id.setting_reader_support_switch);
        tvTitle = findViewById(R.id.tv_title);
        tvStatus = findViewById(R.id.tv_status);
        itemLayout = findViewById(R.id.item_layout);
        mVoiceSelectLayout = findViewById(R.id.voice_select_layout);
        // mDescribe is assigned only in the land layout and is not cleared afterwards, so
        // onPageSelected also checks isLandLayout before writing to it.
        if (isLandLayout()) {
            mDescribe = findViewById(R.id.viewpager_textview);
        }
    }

    /**
     * Returns true only for a phone that is neither foldable-full nor a tablet and is in
     * landscape, the same case in which setView picks the land layout.
     */
    private boolean isLandLayout() {
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            // 折叠屏横竖屏均展示一样的
            return false;
        } else if (ScreenUtils.isTablet()) {
            return false;
        } else if (ScreenUtils.isLandscape(this)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.setting_reader_support_switch) {
            MvLog.debug(TAG, "change reader support status: " + isChecked);
            // Turning it on also starts a duration timer keyed "switchToBig" and reports an enable
            // event; turning it off does neither.
            if (isChecked) {
                AccessibilityUtils.openAccessibility(this);
                DurationUtils.start("switchToBig");
                ReportUtils.reportEnableFrom(2);
            } else {
                AccessibilityUtils.closeAccessibility(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Rebuilds the screen in place: releasing first stops the old adapter and pending advance
        // before new views and a new adapter replace them.
        super.onConfigurationChanged(newConfig);

        MvLog.debug(TAG, "onConfigurationChanged");
        configurationChangedRelease();
        setView();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        MvLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Releases the adapter and the auto-advance message, then drops the observer and the TTS
        // engine.
        configurationChangedRelease();
        if (changeContentObserver != null) {
            getContentResolver().unregisterContentObserver(changeContentObserver);
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            MvLog.debug(TAG, "textToSpeech shutdown");
        }
    }

    /**
     * Shared by configuration change and destroy; each null check lets it run before the adapter
     * is built.
     */
    private void configurationChangedRelease() {
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_NEXT_PAGE);
        }
    }

    /**
     * Installs the framework Toolbar as the action bar, so its up arrow arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setToolBar(Activity activity, boolean displayHomeAsUpEnabled) {
        if (activity == null || hnToolbar == null) {
            return;
        }
        activity.setActionBar(hnToolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
        }
    }

    private void setBarColor() {
        getWindow().setStatusBarColor(getColor(R.color.color_bg_card_view));
        getWindow().setNavigationBarColor(getColor(R.color.color_bg_card_view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        // Up pops a fragment back stack entry if there is one and otherwise finishes; the item
        // still goes to super afterwards.
        if (android.R.id.home == item.getItemId()) {
            activityFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void activityFinish() {
        MvLog.info(TAG, "settings on activityFinish");
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Called from the observer on the main thread whenever the accessibility setting changes,
     * including changes caused by this switch.
     */
    private void updateSwitchStatus() {
        if (hnSwitch != null) {
            // The listener is detached while syncing, so changing the checked state from this path
            // does not run onCheckedChanged.
            boolean isAccessibilityEnabled = AccessibilityUtils.isEnabledAccessibility(this);
            hnSwitch.setOnCheckedChangeListener(null);
            hnSwitch.setChecked(isAccessibilityEnabled);
            hnSwitch.setOnCheckedChangeListener(this);
        }
    }

    public class SettingPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Syncs the dots, animation, text pager and description with the selected page.
         * The dot index is mirrored for right-to-left layouts.
         *
         * @param position Position index of the new selected page
         */
        @Override
        public void onPageSelected(int position) {
            // Dots follow the mirrored index in right-to-left languages, while the animation and
            // text pager use the raw position.
            if (spotsView != null) {
                spotsView.setPageIndex(getPosition(imgViewPager.getAdapter(), position));
            }
            // Starts the animation of the newly selected page on the image adapter.
            pagerAdapter.startAnimation(position);
            // Keeps the text pager on the same page when the change came from auto-advance or a
            // swipe on the image pager.
            textViewPager.setCurrentItem(position);
            if (mDescribe != null && isLandLayout()) {
                // Only two pages exist, so position 0 shows the click-to-play text and any other
                // position shows the read-mode text.
                if (position == 0) {
                    mDescribe.setText(R.string.click_to_play_description);
                } else {
                    mDescribe.setText(R.string.read_mode_description);
                }

            }
        }

        private int getPosition(PagerAdapter adapter, int position) {
            if (adapter != null && ActivityUtils.isMirrorLanguage()) {
                // Mirrors the index: with 2 pages, position 0 gives 2 - 0 - 1 = 1 and position 1
                // gives 0.
                return adapter.getCount() - position - 1;
            }
            return position;
        }
    }

    /**
     * Uses a main-looper handler so onChange and the switch update it triggers run on the UI
     * thread.
     */
    private class ChangeContentObserver extends ContentObserver {
        ChangeContentObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            MvLog.debug(TAG, "ChangeContentObserver --> onChange("
                + selfChange + ")");
            updateSwitchStatus();
        }
    }
}
