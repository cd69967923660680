/*
 * Shows and edits the settings of the caption feature: the caption and call-subtitle switches,
 * dialogs for transcribing mode, text size, transparency and tone, an auto-advancing guide pager,
 * and a home-screen shortcut. onCreate first checks privacy consent and HiCar, then registers with
 * three status observers and builds the views. initData takes a snapshot of the stored settings as
 * oldParams plus a working copy tmpParams. The dialogs edit tmpParams and call updateSetting,
 * which stores each changed field, notifies the observers and, for source or language changes
 * while captions run, briefly binds CaptionService to send a re-init event. Observer callbacks
 * keep the switches in step with caption state and phone-call state.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.aicall.HnAiCallBroadcastVoice;
import com.hihonor.magicvoice.aicall.HnAiCallFeaturedVoicesFragment;
import com.hihonor.magicvoice.aicall.HnAiCallSubtitlePresupposition;
import com.hihonor.magicvoice.caption.ICaptionService;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusListener;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.status.CaptionWindowListener;
import com.hihonor.magicvoice.caption.status.PhoneCallStatusListener;
import com.hihonor.magicvoice.caption.status.PhoneCallStatusObserver;
import com.hihonor.magicvoice.caption.status.WindowStatusObserver;
import com.hihonor.magicvoice.caption.ui.bean.AiSubtitleSettingParams;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.CustomTtsUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnListCardLayout;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnSwitch;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.ui.widget.HnViewPager;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CaptionSettingActivity extends ToolbarBaseActivity implements CompoundButton.OnCheckedChangeListener,
    CaptionStatusListener, PhoneCallStatusListener, CaptionWindowListener {
    /**
     * True only when the region system property equals "CN" in any letter case; the empty default
     * makes it false.
     */
    public static final boolean CHINA_RELEASE_VERSION = "CN"
        .equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    private static final String TAG = "SettingsActivity";

    private static final String TTS_ENGINE_PACKAGE_NAME = "com.hihonor.aipluginengine";

    private static final String TTS_ENGINE_CLASS_NAME = "com.hihonor.tts.activity.SpeakerSettingActivity";

    private static final String SWITCH_ON = "true";

    private static final String PERCENT_SIGN = "%";

    /**
     * Number of guide pages when call subtitles are supported; buildPagerAdapter sizes the
     * animation array and page count with it, and TOTAL_ANIMATION_ONLY_ONE otherwise.
     */
    private static final int TOTAL_ANIMATION = 2;

    private static final int TOTAL_ANIMATION_ONLY_ONE = 1;

    /**
     * Alias component that both shortcut methods target, so a tapped shortcut opens this alias
     * rather than this activity.
     */
    private static final String CAPTION_CLASS_NAME = "com.hihonor.magicvoice.caption.activity.CaptionLaunchActivityAlias";

    private static final String CAPTION_SHORTCUT_ACTION = "com.hihonor.magicvoice.caption.shortcut";

    /**
     * Shared by createShortcut and refreshShortcut, so pushDynamicShortcut updates the same
     * shortcut that was pinned.
     */
    private static final String CAPTION_SHORTCUT_ID = "AICaption_shortcut";

    /**
     * Delay in milliseconds between automatic guide page changes, applied both to the first post
     * and to each repost in showNextItem.
     */
    private static final int MSG_NEXT_PAGE_DELAY = 5000;

    private static final int MSG_NEXT_PAGE = 1;

    private static final int TRANSCRIBING_MODE_SELECTED = 2;

    /**
     * Stored "transcribing_mode" value for dialogue mode; when the mode equals it, the
     * transparency row is disabled and greyed out.
     */
    private static final int TRANSCRIBING_MODE_DIALOGUE = 2;

    /**
     * binder for service to access.
     */
    private ICaptionService captionService;

    private Context mContext;

    private HnViewPager imgViewPager;

    private HnSwitch aiSwitch;

    // dialog
    private HwRadioButton captionHRB;

    private HwRadioButton dialogHRB;

    private LinearLayout captionLinearLayout;

    private LinearLayout dialogLinearLayout;

    private HwSeekBar transparencySeekBar;

    private Button transparencyChoiceBt;

    private HwSeekBar textSizeSeekBar;

    private PagerHelperSpotsView spotsView;

    private CaptionSettingPagerAdapter pagerAdapter;

    private ServiceConnection serviceConnection;

    private HnListCardLayout mLcTone;

    private HnListCardLayout mLcAiCall;

    private HnListCardLayout mLcPreset;

    private HnListCardLayout presuppositionLayout;

    private HnListCardLayout toneLayout;

    private AlertDialog dialogContainer;

    private int toneIndex;

    private HnSwitch aiCallSwitch;

    private LinearLayout mAiCallLayout;

    private HwSubHeader mSubHeader;

    private HnTextView mTitle;

    private HnTextView mDescribe;

    private HnTextView mAiCallTitle;

    private HnTextView mToneTitle;

    private HnTextView mPresetTitle;

    /**
     * Time of the last accepted main-switch toggle on foldables and tablets; onCheckedChanged
     * compares it against CLICK_INTERVAL to reject rapid repeat toggles.
     */
    private long mLastDownTime = 0L;

    private static final long CLICK_INTERVAL = 500L;

    private HnListCardLayout textSizeLayout;

    private HnListCardLayout transparencyLayout;

    private HnTextView textSizeDesc;

    private HnTextView textTransparencyDesc;

    private HnListCardLayout shortcutLayout;

    private HwButton shortcutBtn;

    private HnTextView tvTransparency;

    private HnTextView tvTransparencyTips;

    private HnListCardLayout modeLayout;

    private HnTextView textTranscribingModeDesc;

    private TextView textTransparencyValue;

    private TextView textSizeTips;

    private HnTextView textTone;

    private String[] mPreSuppDes;

    private List<String> mBoutiqueToneList;

    private List<String> mCustomTtsToneList;

    /**
     * Settings.System key holding the index of the selected broadcast tone, read and written by
     * showToneDialog.
     */
    private static final String KEY_SETTINGS_TIMBRE_TYPE = "call_subtitle_timbre_type";

    /**
     * The dialog opened through doShowDialog; the mode dialog's row clicks dismiss it through this
     * field, so it must be assigned before those rows can be tapped.
     */
    private AlertDialog currentDialog;

    /**
     * Snapshot of the stored settings taken by initData; updateSetting compares tmpParams against
     * it to decide which fields to store and announce.
     */
    private AiSubtitleSettingParams oldParams;

    /**
     * Working copy of oldParams that the dialogs change before updateSetting runs; initData
     * replaces it each time a dialog opens through doShowDialog.
     */
    private AiSubtitleSettingParams tmpParams;

    // Switches the guide pager to the next page periodically
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_NEXT_PAGE is the only message posted to this handler, so any other value is only
            // logged.
            if (msg.what != MSG_NEXT_PAGE) {
                MvLog.debug(TAG, "unknown msg:" + msg.what);
            } else {
                showNextItem();
            }
        }
    };

    /**
     * CaptionSettingActivity initial method
     */
    public CaptionSettingActivity() {
        // Builds the five default preset phrases that initAiCallPreSupposition writes on first
        // use, resolved through ResUtils rather than this activity, which has no resources yet
        // inside its constructor.
        mPreSuppDes = new String[] {ResUtils.getString(R.string.text_message_presupposition_1),
            ResUtils.getString(R.string.text_message_presupposition_2),
            ResUtils.getString(R.string.text_message_presupposition_3),
            ResUtils.getString(R.string.text_message_presupposition_4),
            ResUtils.getString(R.string.text_message_presupposition_5)};
        // The application context, not the activity, is held here, so the bindings, settings
        // writes and shortcut calls that use it are not tied to this activity instance; every
        // later use checks it for null.
        mContext = IAssistantConfig.getInstance().getAppContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        // Without privacy consent in the China area the welcome page is shown and this activity
        // finishes before it registers any listener or builds any view.
        if (!PrivacyUtil.hasPrivacyAgreed() && VaUtils.isChinaArea()) {
            showWelcomePageActivity();
            finish();
            return;
        }
        // These three registrations are undone in onDestroy, which still runs when the HiCar check
        // below finishes the activity.
        CaptionStatusObserver.getInstance().addListener(this);
        PhoneCallStatusObserver.getInstance().addListener(this);
        WindowStatusObserver.getInstance().addListener(this);
        ActivityUtils.setStatusBarHideOrShow(this);
        // When HiCar caused the app to exit, the activity finishes without building views, so no
        // view field is set for later callbacks.
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            MvLog.info(TAG, "startAiCaptionSetting, hiCar is running");
            finish();
            return;
        }
        // Order matters: initView finds the views that initViewPager and the busy or idle
        // callbacks use, and initData must run before any dialog edits tmpParams.
        setView();
        initView();
        initData();
        initViewPager();
        initAiCallPreSupposition();
    }

    private void showWelcomePageActivity() {
        MvLog.info(TAG, "showWelcomePageActivity");
        Intent intent = new Intent(this, MagicVoiceWelcomePageActivity.class);
        // Starts the welcome page in a new task with activities above it cleared; onCreate
        // finishes this activity right after the call returns.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 21);
        startActivity(intent);
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        reflection.overrideTransition(1);
    }

    private void setView() {
        ActivityUtils.adaptCutout(this);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.color_bg_card_view));
        // Full-screen foldables and landscape tablets use the normal layout; landscape phones get
        // the landscape layout with the status bar hidden by FLAG_FULLSCREEN, and portrait clears
        // that flag again after a rotation.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            setContentView(R.layout.activity_settings);
        } else if (ScreenUtils.isLandscape(this)) {
            if (!ScreenUtils.isTablet()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_settings_land);
            } else {
                setContentView(R.layout.activity_settings);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_settings);
        }
    }

    private void initData() {
        // tmpParams is a copy, so dialog edits never change oldParams and updateSetting can detect
        // differences by comparing the two.
        oldParams = CaptionSettingUtil.getCurrentSettingParams();
        tmpParams = oldParams.copy();
    }

    private void initView() {
        ActivityUtil.setBlurPattern(this, findViewById(R.id.hn_aicaption_toolbar),
            findViewById(R.id.hn_blur_pattern), findViewById(R.id.cd_scrollview));
        aiSwitch = findViewById(R.id.ai_caption_title_switch);
        // The main switch starts in the running state reported by CaptionStatusObserver; listeners
        // are attached only later in initListener, so this setChecked does not start or stop
        // captions.
        aiSwitch.setChecked(refreshAIIsChecked());
        modeLayout = findViewById(R.id.mode_layout);
        imgViewPager = findViewById(R.id.caption_view_pager);
        spotsView = findViewById(R.id.spots_view);
        textSizeLayout = findViewById(R.id.textSize_layout);
        tvTransparency = findViewById(R.id.ai_caption_transparency);
        tvTransparencyTips = findViewById(R.id.ai_caption_transparency_tips);
        transparencyLayout = findViewById(R.id.transparency_layout);
        shortcutBtn = findViewById(R.id.shortcut_btn);
        textSizeDesc = findViewById(R.id.text_size);
        textSizeDesc.setText(CaptionSettingUtil.getTextSizeChoiceDesc());
        textTransparencyDesc = findViewById(R.id.transparency);
        if (mContext != null) {
            // Shows the stored transparency percentage, with 88 used when nothing has been stored
            // yet.
            textTransparencyDesc.setText(CaptionKeyUtils.getInt(mContext, "transparencyIdx", 88) + "%");
        }
        // Runs after textTransparencyDesc and the two transparency text views are found, because
        // it recolours them according to the stored mode.
        initTransparency();
        textTranscribingModeDesc = findViewById(R.id.mode_status);
        // Needs textTranscribingModeDesc, found on the line above, and the transparency views, all
        // of which it updates.
        refreshTranscribingModeTips();
        initAICallView();
        initListener();
        // The title and description views exist only in landscape; SettingPageChangeListener
        // checks them for null before changing their text.
        if (ScreenUtils.isLandscape(this)) {
            mTitle = findViewById(R.id.setting_caption_top_title);
            mDescribe = findViewById(R.id.setting_caption_top_des);
        }
    }

    private void initAICallView() {
        aiCallSwitch = findViewById(R.id.ai_caption_call_title_switch);
        aiCallSwitch.setChecked(refreshAICallIsChecked());
        mSubHeader = findViewById(R.id.subheader);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mSubHeader.setLayoutManager(manager);
        List<String> list = new ArrayList<>();
        list.add(ResUtils.getString(R.string.call));
        ListTitleAdapter adapter = new ListTitleAdapter();
        adapter.setDateList(list);
        mSubHeader.setAdapter(adapter);
        mAiCallLayout = findViewById(R.id.ll_text_call);
        // Devices without call-subtitle support hide the whole call section, while its views are
        // still looked up and updated below.
        if (!hasSupportAiCall()) {
            mAiCallLayout.setVisibility(View.GONE);
        }
        mAiCallTitle = findViewById(R.id.ai_caption_call_title);
        mToneTitle = findViewById(R.id.ai_caption_tone);
        mPresetTitle = findViewById(R.id.ai_caption_call_preset_word);
        mLcAiCall = findViewById(R.id.aicall_layout);
        mLcTone = findViewById(R.id.tone_layout);
        mLcPreset = findViewById(R.id.presupposition_layout);
        presuppositionLayout = findViewById(R.id.presupposition_layout);
        toneLayout = findViewById(R.id.tone_layout);
        textTone = findViewById(R.id.tv_tone_text);
        // Sets the tone text once here; onResume sets it again so a choice made in the tone
        // activity appears on return.
        textTone.setText(getToneText());
        // Applies the current call state right away, because the observer only reports later
        // changes.
        if (!CaptionStateUtil.getInstance().isBusyStatus()) {
            onCallIdle();
        } else {
            onCallBusy();
        }
    }

    private String getToneText() {
        // Reads the speaker names from resources and the custom voices from the provider, then
        // logs the stored index, mapping it through the featured-voices lookup when it is at or
        // above the first custom index. The name is read again after that lookup and returned,
        // with the first built-in speaker as the default.
        mBoutiqueToneList = Arrays
            .asList(this.getResources().getStringArray(R.array.caption_tts_engine_speakers));
        mCustomTtsToneList = CustomTtsUtil
            .queryCustomTts(mContext, "content://com.hihonor.aipluginengine.personaltts.provider/feature");
        // stored index in TTS
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", 0);
        String mSelectedName = PlatformAppMgr.Storage.APP_SP
            .getString("caption_tone_name", mBoutiqueToneList.get(0));
        MvLog.info(TAG, "index：" + index + " , selectedName：" + mSelectedName);
        // Example: with a custom start index of 5, stored indices 0 to 4 are logged as they are
        // and 5 or more are remapped against the custom voice list.
        if (index > CustomTtsUtil.getCustomTtsStartIndex() - 1) {
            // this index in HnAiCallBroadcastVoice tone list
            HnAiCallFeaturedVoicesFragment f = new HnAiCallFeaturedVoicesFragment();
            index = f.getIndexToCheck(index, mSelectedName, mCustomTtsToneList);
        }
        // The name is read again after getIndexToCheck, and this second read is the value that is
        // returned.
        String mSelectedName2 = PlatformAppMgr.Storage.APP_SP
            .getString("caption_tone_name", mBoutiqueToneList.get(0));
        MvLog.info(TAG, "newIndex：" + index + " , newSelectedName：" + mSelectedName2);
        return mSelectedName2;
    }

    private void initListener() {
        aiSwitch.setOnCheckedChangeListener(this);
        aiCallSwitch.setOnCheckedChangeListener(this);
        // Each row opens its own dialog or activity; the tone and preset rows open separate
        // activities whose results are read again in onResume.
        modeLayout.setOnClickListener(view -> showModeChooseDialog());
        textSizeLayout.setOnClickListener(view -> showTextSizeDialog());
        transparencyLayout.setOnClickListener(view -> showTransparencyDialog());
        presuppositionLayout.setOnClickListener(view -> {
            Intent intent = new Intent(this, HnAiCallSubtitlePresupposition.class);
            startActivity(intent);
        });
        toneLayout.setOnClickListener(view -> {
            Intent intent = new Intent(this, HnAiCallBroadcastVoice.class);
            startActivity(intent);
        });
        // The shortcut request uses the application context held in mContext, which can be null,
        // in which case createShortcut returns without doing anything.
        shortcutBtn.setOnClickListener(view -> createShortcut(mContext));
    }

    private void initTransparency() {
        // Dialogue mode, stored as 2, disables the transparency row and greys its texts; every
        // other value, including the default 1, enables it.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == TRANSCRIBING_MODE_DIALOGUE) {
            transparencyLayout.setEnabled(false);
            tvTransparency.setEnabled(false);
            tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
        } else {
            transparencyLayout.setEnabled(true);
            tvTransparency.setEnabled(true);
            tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));
            textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged");
        // The guide pages are released and a pending page change removed before initViewPager
        // posts a new one, so a single auto-advance timer is left running afterwards.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_NEXT_PAGE);
        }
        ActivityUtils.setStatusBarHideOrShow(this);
        // Rebuilds the layout for the new orientation; the listeners registered in onCreate are
        // kept, and initView attaches new view listeners.
        setView();
        initView();
        initData();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume");
        // Refreshes the tone name, the switch state, the pinned shortcut and the call state, since
        // any of these may have changed while another screen was in front.
        textTone.setText(getToneText());
        refreshCaptionState();
        // Pushes the current label and icon only when a pinned shortcut with the caption action
        // already exists.
        if (isShortcutExist(mContext)) {
            CaptionSettingActivity.refreshShortcut(mContext);
        }
        if (!CaptionStateUtil.getInstance().isBusyStatus()) {
            onCallIdle();
        } else {
            onCallBusy();
        }
    }

    private void refreshCaptionState() {
        // Compares the switch with the observer's running state and sets it silently when they
        // differ, so a resync never starts or stops captions.
        boolean isRunning = CaptionStatusObserver.getInstance().isRunning();
        if (aiSwitch != null) {
            MvLog.debug(TAG, "refreshCaptionState");
            if (aiSwitch.isChecked() != isRunning) {
                setAiSwitchCheckedSilently(isRunning);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
        mainHandler.removeMessages(MSG_NEXT_PAGE);
        CaptionStatusObserver.getInstance().removeListener(this);
        PhoneCallStatusObserver.getInstance().removeListener(this);
        WindowStatusObserver.getInstance().removeListener(this);
    }

    /**
     * These callbacks mirror the external caption state into the switch. The switch listener is
     * detached while the state is set, so onCheckedChanged does not run here.
     */
    @Override
    public void onEnter() {
        MvLog.debug(TAG, "onEnter");
        if (aiSwitch != null && !aiSwitch.isChecked()) {
            setAiSwitchCheckedSilently(true);
        }
    }

    /**
     * Detaching the listener around setChecked keeps onCheckedChanged from running, so external
     * state changes never loop back into enterCaption or exitCaption.
     */
    private void setAiSwitchCheckedSilently(boolean isChecked) {
        aiSwitch.setOnCheckedChangeListener(null);
        aiSwitch.setChecked(isChecked);
        aiSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onExit() {
        MvLog.debug(TAG, "onExit");
        if (aiSwitch != null && aiSwitch.isChecked()) {
            setAiSwitchCheckedSilently(false);
        }
    }

    /**
     * onSettingChange
     *
     * @param type type
     */
    @Override
    public void onSettingChange(int type) {
        // Type 0 refreshes the mode text, 2 the text size text and 4 the transparency text; any
        // other type, such as the 1 sent for language changes, is ignored here.
        if (type == 0) {
            refreshTranscribingModeTips();
        }
        if (type == 2) {
            textSizeDesc.setText(CaptionSettingUtil.getTextSizeChoiceDesc());
        }
        if (type == 4) {
            textTransparencyDesc.setText(CaptionSettingUtil.getTransparencyValue() + "%");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.ai_caption_title_switch) {
            // On foldables and tablets a toggle less than CLICK_INTERVAL after the last accepted
            // one forces the switch off silently and exits captions; such a rejected toggle does
            // not update mLastDownTime.
            if (FoldScreenManagerFwk.isFoldable() || IaUtils.isTablet()) {
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - mLastDownTime;
                MvLog.info(TAG, "The time interval since the last click is " + timeInterval + "ms.");
                // Example: an accepted toggle at 1000 ms and another at 1300 ms gives 300 ms,
                // below 500, so the second one turns captions off.
                if (timeInterval < CLICK_INTERVAL) {
                    setAiSwitchCheckedSilently(false);
                    exitCaption();
                    return;
                }
                mLastDownTime = currentTime;
            }
            if (isChecked) {
                // The call-subtitle prompt appears only while "ask_ai_call_again" is 0 and call
                // subtitles are off; otherwise captions start at once.
                if (CaptionKeyUtils.getInt("ask_ai_call_again", 0) == 0 && !refreshAICallIsChecked()) {
                    showAskOpenAiCall();
                } else {
                    enterCaption();
                }
            } else {
                exitCaption();
            }
        }
        // The call switch only writes the secure setting, 1 for on and 0 for off, which
        // refreshAICallIsChecked reads back.
        if (button.getId() == R.id.ai_caption_call_title_switch) {
            if (isChecked) {
                Settings.Secure.putInt(mContext.getContentResolver(), "call_subtitle_switch_status", 1);
            } else {
                Settings.Secure.putInt(mContext.getContentResolver(), "call_subtitle_switch_status", 0);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * When enter caption UI , caption start.
     */
    private void enterCaption() {
        // Starts captions by launching CaptionLaunchActivity instead of changing state here; the
        // switch follows later through onEnter or onShow.
        CaptionLaunchActivity.toLaunchActivity(this, 1);
    }

    private void exitCaption() {
        // Stops captions through the observer and reports the exit; the switch follows through
        // onExit.
        CaptionStatusObserver.getInstance().exitCaption();
        CaptionReportUtil.reportExit(1);
    }

    private void showModeChooseDialog() {
        MvLog.debug(TAG, "showModeChooseDialog");
        View view = View.inflate(this, R.layout.mode_dialog, null);
        captionHRB = view.findViewById(R.id.caption_checked_radiobtn);
        dialogHRB = view.findViewById(R.id.dialogue_checked_radiobtn);
        captionLinearLayout = view.findViewById(R.id.ll_caption_checked);
        dialogLinearLayout = view.findViewById(R.id.ll_dialogue_checked);
        if (mContext != null) {
            // Stored mode 1 checks the caption option and 2 the dialogue option; any other value
            // leaves both unchecked.
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
                captionHRB.setChecked(true);
            }
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                dialogHRB.setChecked(true);
            }
        }
        // The caption row unchecks the dialogue option, switches tmpParams to caption mode,
        // re-enables transparency, stores the change and closes the dialog through currentDialog.
        captionLinearLayout.setOnClickListener(view1 -> {
            dialogHRB.setChecked(false);
            CaptionSettingUtil.setDifferentModeParams(tmpParams, false);
            transparencyLayout.setEnabled(true);
            tvTransparency.setEnabled(true);
            tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));
            textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
            updateSetting();
            currentDialog.dismiss();
        });
        // The dialogue row mirrors the caption row: it switches tmpParams to dialogue mode and
        // greys out the transparency row before storing the change and closing.
        dialogLinearLayout.setOnClickListener(view1 -> {
            captionHRB.setChecked(false);
            CaptionSettingUtil.setDifferentModeParams(tmpParams, true);
            transparencyLayout.setEnabled(false);
            tvTransparency.setEnabled(false);
            tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            updateSetting();
            currentDialog.dismiss();
        });
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setView(view);
        builder.setTitle(ResUtils.getString(R.string.setting_title_translate_mode));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        doShowDialog(builder);
    }

    private void showTextSizeDialog() {
        MvLog.debug(TAG, "showTextSizeDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(ResUtils.getString(R.string.size_dialog_title));
        View view = View.inflate(this, R.layout.text_size_dialog, null);
        builder.setView(view);
        textSizeSeekBar = view.findViewById(R.id.dialog_seekbar);
        textSizeSeekBar.setTip(false, 4, false);
        textSizeTips = view.findViewById(R.id.text_size_tips);
        textSizeTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));

        // The preview text and size start from tmpParams, while the seek bar below starts from the
        // stored "fontSizeIdx" value.
        textSizeTips.setText(CaptionSettingUtil.getTextSizeChoiceDesc(tmpParams.getTextSizeIndex()));
        textSizeTips.setTextSize(CaptionSettingUtil.getTextSizeValues()[tmpParams.getTextSizeIndex()]);
        if (mContext != null) {
            // Seek bar progress is used directly as an index into the size arrays, so its range
            // must match their length; the stored default is index 1.
            int textSizeIdx = CaptionKeyUtils.getInt(mContext, "fontSizeIdx", 1);
            textSizeSeekBar.setProgress(textSizeIdx);
            textSizeSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(HwSeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(HwSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                    if (textSizeTips != null) {
                        // Each step of the seek bar updates the preview description and size
                        // together from entries at the same index.
                        textSizeTips.setText(CaptionSettingUtil.getTextSizeDesc()[progress]);
                        textSizeTips.setTextSize(CaptionSettingUtil.getTextSizeValues()[progress]);
                    }
                }
            });
        }
        // Only OK copies the progress into tmpParams and stores it; Cancel leaves tmpParams and
        // the stored settings as they were.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            int sizeProgress = textSizeSeekBar.getProgress();
            tmpParams.setTextSizeIndex(sizeProgress);
            dialog.dismiss();
            updateSetting();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        doShowDialog(builder);
    }

    private void showTransparencyDialog() {
        MvLog.debug(TAG, "showTransparencyDialog");
        View view = View.inflate(this, R.layout.transparency_dialog, null);
        transparencySeekBar = view.findViewById(R.id.transparency_seekbar);
        textTransparencyValue = view.findViewById(R.id.transparency_value);
        transparencyChoiceBt = view.findViewById(R.id.transparency_show);
        if (mContext != null) {
            int transPar = CaptionKeyUtils.getInt(mContext, "transparencyIdx", 88);
            MvLog.debug(TAG, "transparencyIdx = " + transPar);
            // Converts a percentage to an alpha from 0 to 255 with integer division; the default
            // 88 gives 88 * 255 / 100 = 224.
            transparencyChoiceBt.getBackground().setAlpha(transPar * 255 / 100);
            textTransparencyValue.setText(transPar + "%");
            if (transparencySeekBar != null) {
                transparencySeekBar.setProgress(transPar);
                transparencySeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(HwSeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(HwSeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                        // The preview updates on every step, but only OK stores the value.
                        textTransparencyValue.setText(progress + PERCENT_SIGN);
                        transparencyChoiceBt.getBackground().setAlpha(progress * 255 / 100);
                    }
                });
            }
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(ResUtils.getString(R.string.caption_transparency));
        builder.setView(view);
        // Stores the chosen percentage in tmpParams, shows it on the row at once, then lets
        // updateSetting store it and notify observers.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            int transparencyValue = transparencySeekBar.getProgress();
            tmpParams.setTransparencyValue(transparencyValue);
            textTransparencyDesc.setText(tmpParams.getTransparencyValue() + "%");
            updateSetting();
            dialog.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        doShowDialog(builder);
    }

    private void doShowDialog(AlertDialog.Builder builder) {
        // Closes any dialog still showing, then builds the new one so that currentDialog always
        // refers to it.
        doDismissDialog();
        currentDialog = builder.create();
        if (!isFinishing()) {
            // Before showing, the views are refreshed from storage and oldParams and tmpParams are
            // taken again, so updateSetting compares against the values stored at that moment; a
            // finishing activity gets no dialog.
            initView();
            initData();
            currentDialog.show();
        }
    }

    private void doDismissDialog() {
        // The reference is cleared only when the dialog was still showing; a dialog closed some
        // other way stays in the field until the next doShowDialog replaces it.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * if ai subtitle is checked
     */
    private boolean refreshAIIsChecked() {
        return CaptionStatusObserver.getInstance().isRunning();
    }

    private boolean refreshAICallIsChecked() {
        if (mContext == null) {
            return false;
        }
        final String subtitleOpen = "1";
        // Comparing the string form with "1" amounts to checking that the secure setting is
        // exactly 1; a missing setting reads as 0 and so as off.
        return subtitleOpen.equals(String
            .valueOf(Settings.Secure.getInt(mContext.getContentResolver(), "call_subtitle_switch_status", 0)));
    }

    private void refreshTranscribingModeTips() {
        if (mContext != null) {
            // Sets the mode description and the transparency row together, so they stay
            // consistent: mode 1 enables transparency, mode 2 greys it out, and other values
            // change nothing.
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
                textTranscribingModeDesc.setText(ResUtils.getString(R.string.mode_dialog_subtitle));
                transparencyLayout.setEnabled(true);
                tvTransparency.setEnabled(true);
                tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));
                textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
                tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
            }
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                textTranscribingModeDesc.setText(ResUtils.getString(R.string.mode_dialog_dialogue));
                transparencyLayout.setEnabled(false);
                tvTransparency.setEnabled(false);
                tvTransparency.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
                textTransparencyDesc.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
                tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
            }
        }
    }

    private void updateSetting() {
        // Checks each field of tmpParams against oldParams, stores the changed ones and sends the
        // matching notifySettingChange type; only source or language changes set isChanged, and
        // only isChanged leads to notifyServiceUpdate.
        MvLog.info(TAG, "updateSetting, " + tmpParams.toString());
        boolean isChanged = false;
        // Choose input source has changed
        if (oldParams.getVoiceSourceIndex() != tmpParams.getVoiceSourceIndex()) {
            isChanged = true;
            // Set input source
            CaptionKeyUtils.setInt("audio_source_idx", tmpParams.getVoiceSourceIndex());
            CaptionUtil.setAudioSource(tmpParams.getVoiceSourceIndex() == 1,
                IAssistantConfig.getInstance().getAppContext());
            CaptionStatusObserver.getInstance().notifySettingChange(0);
        }

        // Choose language source has changed
        if (oldParams.getLanguageSourceIndex() != tmpParams.getLanguageSourceIndex()
            || oldParams.getTranslateToChinese() != tmpParams.getTranslateToChinese()) {
            isChanged = true;
            CaptionKeyUtils.setInt("src_subtitle_lang_idx", tmpParams.getLanguageSourceIndex());
            CaptionKeyUtils.setInt("transltate_to_chinese", tmpParams.getTranslateToChinese());
            CaptionStatusObserver.getInstance().notifySettingChange(1);
        }

        // Choose font size has changed
        if (oldParams.getTextSizeIndex() != tmpParams.getTextSizeIndex()) {
            // This branch assigns false, which also clears a true set by an earlier branch, so
            // when the font size changed no service rebinding follows.
            isChanged = false;
            CaptionKeyUtils.setInt("fontSizeIdx", tmpParams.getTextSizeIndex());
            CaptionStatusObserver.getInstance().notifySettingChange(2);
        }

        // choose text transparency has changed
        if (oldParams.getTransparencyValue() != tmpParams.getTransparencyValue()) {
            // Like the font-size branch, this assigns false; the transparency is stored with the
            // application context and announced as type 4.
            isChanged = false;
            if (mContext != null) {
                CaptionKeyUtils.setInt(mContext, "transparencyIdx", tmpParams.getTransparencyValue());
            }
            CaptionStatusObserver.getInstance().notifySettingChange(4);
        }
        if (isChanged) {
            notifyServiceUpdate();
        }
    }

    private void notifyServiceUpdate() {
        // The service is told about changes only while captions run; otherwise the stored values
        // are picked up at the next start.
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            return;
        }
        bindCaptionService();
    }

    private boolean bindCaptionService() {
        // A one-shot binding: each call creates a new connection that sends the re-init event as
        // soon as the service is connected and then unbinds itself.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    captionService = ICaptionService.Stub.asInterface(service);
                    // The event is sent before unbinding, because the binder is only valid while
                    // the connection is held.
                    sendReInitIntent(captionService);
                    if (mContext != null) {
                        mContext.unbindService(this);
                    }
                } catch (IllegalArgumentException e) {
                    MvLog.error(TAG, "unbind service error");
                } catch (SecurityException e) {
                    MvLog.error(TAG, "SecurityException occurred");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MvLog.info(TAG, "onServiceDisconnected");
            }
        };

        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if it is not already running; a null context returns false.
        if (mContext != null) {
            Intent intent = new Intent(mContext, CaptionService.class);
            return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return false;
    }

    private void sendReInitIntent(ICaptionService captionService) {
        MvLog.info(TAG, "sendReInitIntent");
        Intent intent = new Intent();
        // The service reads the event type from the "msgId" extra; a RemoteException is only
        // logged and the event is lost.
        intent.putExtra("msgId", 24);
        try {
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.error(TAG, "sendReInitIntent fail");
        }
    }

    private void updateButtonText(int neutralResId, int nagetiveResId) {
        Button neutral = dialogContainer.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button negative = dialogContainer.getButton(DialogInterface.BUTTON_POSITIVE);
        neutral.setText(nagetiveResId);
        negative.setText(neutralResId);
    }

    private void jumpToVoiceSelect() {
        showToneDialog();
    }

    private void showToneDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        String[] strArray = mContext.getResources().getStringArray(R.array.caption_tts_engine_speakers);
        // The current tone index comes from Settings.System with 0 as the default and also serves
        // as the restore point if the dialog is cancelled.
        final int index = Settings.System.getInt(getContentResolver(), KEY_SETTINGS_TIMBRE_TYPE, 0);
        toneIndex = index;
        builder.setTitle(R.string.setting_title_broadcast_tone)
            .setSingleChoiceItems(strArray, index, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing an item updates the tone text at once but stores nothing until OK
                    // is pressed.
                    toneIndex = which;
                    textTone.setText(strArray[toneIndex]);
                }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK stores the last index chosen; if none was chosen, it stores the index
                    // read when the dialog opened.
                    Settings.System.putInt(getContentResolver(), KEY_SETTINGS_TIMBRE_TYPE, toneIndex);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel puts back the text for the index read at open, undoing the live
                    // preview.
                    textTone.setText(strArray[index]);
                    dialog.dismiss();
                }
            })
            .create();
        doShowDialog(builder);
    }

    /**
     * Whether the device supports call subtitles.
     */
    public static boolean hasSupportAiCall() {
        final int aicallEnable = 1;
        // Support is only reported when the system property is exactly 1; a missing property reads
        // as 0.
        return aicallEnable == SystemPropertiesEx.getInt("msc.phone.call_subtitle_type", 0);
    }

    /**
     * Asks whether call subtitles should be turned on together with the caption.
     */
    public void showAskOpenAiCall() {
        MvLog.info(TAG, "showAskOpenAiCall");
        // Without call-subtitle support there is nothing to ask, so captions start at once.
        if (!hasSupportAiCall()) {
            MvLog.warn(TAG, "has no aicall");
            enterCaption();
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(ResUtils.getString(R.string.call_subtitle));
        View view = View.inflate(this, R.layout.ask_aicall_dialog, null);
        HwCheckBox check = view.findViewById(R.id.cb_no_tips_again);
        // The "don't ask again" choice is stored when the box changes, whether or not a button is
        // pressed afterwards.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MvLog.debug(TAG, "no ask again");
                    CaptionKeyUtils.setInt("ask_ai_call_again", 1);
                } else {
                    CaptionKeyUtils.setInt("ask_ai_call_again", 0);
                }
            }
        });
        builder.setView(view);
        // Turning on the call switch runs onCheckedChanged, which already writes 1 to the secure
        // setting; the line below writes the same value again.
        builder.setPositiveButton(ResUtils.getString(R.string.open_now), (dialog, which) -> {
            dialog.dismiss();
            enterCaption();
            aiSwitch.setChecked(true);
            aiCallSwitch.setChecked(true);
            Settings.Secure.putInt(mContext.getContentResolver(), "call_subtitle_switch_status", 1);
        });
        // Skip starts captions but leaves call subtitles as they were.
        builder.setNegativeButton(ResUtils.getString(R.string.skip), (dialog, which) -> {
            dialog.dismiss();
            enterCaption();
            aiSwitch.setChecked(true);
        });
        // Cancelling with back or a tap outside unchecks the main switch silently, so captions do
        // not start and exitCaption is not called.
        builder.setOnCancelListener(dialogInterface -> setAiSwitchCheckedSilently(false));
        AlertDialog dialog = builder.create();
        // This dialog is not kept in currentDialog, so doDismissDialog never closes it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initViewPager() {
        // Builds the guide adapter and dot indicator; with fewer than 2 pages, scrolling and dots
        // are turned off and no auto-advance is posted.
        buildPagerAdapter();
        imgViewPager.setAdapter(pagerAdapter);
        imgViewPager.addOnPageChangeListener(new SettingPageChangeListener());
        imgViewPager.setOffscreenPageLimit(1);
        spotsView.setPageCount(pagerAdapter.getCount());
        if (Objects.requireNonNull(imgViewPager.getAdapter()).getCount() < 2) {
            imgViewPager.setScrollable(false);
            spotsView.setVisibility(View.GONE);
        } else {
            // In mirrored languages page 0 maps to the last dot, which is index 1 for the two-page
            // guide.
            if (ActivityUtils.isMirrorLanguage()) {
                spotsView.setPageIndex(1);
            }
            setViewPagerChangeListener();
            // The first automatic page change comes MSG_NEXT_PAGE_DELAY after setup.
            mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
        }
    }

    private void setViewPagerChangeListener() {
        if (imgViewPager == null) {
            MvLog.debug(TAG, "imgViewPager == null");
            return;
        }
        // A touch removes the pending page change; after that only a new initViewPager call, as on
        // a configuration change, posts the message again. Returning false lets the pager still
        // handle the touch.
        imgViewPager.setOnTouchListener((view, event) -> {
            mainHandler.removeMessages(MSG_NEXT_PAGE);
            return false;
        });
    }

    private void buildPagerAdapter() {
        CaptionSettingPagerAdapter.PageData pageData = new CaptionSettingPagerAdapter.PageData();
        int[] pageTitles;
        int[] pageContents;
        // The call-subtitle page and its animation are added only when supported; inward-folding
        // full-screen devices use the "_fold" animation files, and every other device uses the
        // standard ones.
        if (hasSupportAiCall()) {
            String[] animationFileNames = new String[TOTAL_ANIMATION];
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                if (!FoldScreenManagerFwk.isInWardFoldDevices()) {
                    MvLog.debug(TAG, "wzd devices");
                    animationFileNames[0] = "caption_setting.json";
                    animationFileNames[1] = "phone.json";
                } else {
                    MvLog.debug(TAG, "nzd devices");
                    animationFileNames[0] = "caption_setting_fold.json";
                    animationFileNames[1] = "phone_fold.json";
                }
            } else {
                animationFileNames[0] = "caption_setting.json";
                animationFileNames[1] = "phone.json";
            }
            pageData.setAnimationPath(animationFileNames);
            pageData.setPageCount(TOTAL_ANIMATION);
            pageTitles = new int[] {R.string.ai_subtitle_in_setting_tips, R.string.call_subtitle};
            pageContents = new int[] {R.string.ai_subtitle_in_setting_summary,
                R.string.aicall_setting_summary};
            pagerAdapter = new CaptionSettingPagerAdapter(this, pageData, pageTitles, pageContents);
        } else {
            String[] animationFileNames = new String[TOTAL_ANIMATION_ONLY_ONE];
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                if (!FoldScreenManagerFwk.isInWardFoldDevices()) {
                    MvLog.debug(TAG, "wzd devices");
                    animationFileNames[0] = "caption_setting.json";
                } else {
                    MvLog.debug(TAG, "nzd devices");
                    animationFileNames[0] = "caption_setting_fold.json";
                }
            } else {
                animationFileNames[0] = "caption_setting.json";
            }
            pageData.setAnimationPath(animationFileNames);
            pageData.setPageCount(TOTAL_ANIMATION_ONLY_ONE);
            pageTitles = new int[] {R.string.ai_subtitle_in_setting_tips};
            pageContents = new int[] {R.string.ai_subtitle_in_setting_summary};
            pagerAdapter = new CaptionSettingPagerAdapter(this, pageData, pageTitles, pageContents);
        }
        // Resets to the first page so a rebuilt adapter after a configuration change starts from
        // the beginning.
        imgViewPager.setCurrentItem(0);
    }

    private void showNextItem() {
        int currentItem = imgViewPager.getCurrentItem();
        if (pagerAdapter != null) {
            // Alternates between the two pages: page 0 goes to 1, and page 1 or higher wraps back
            // to 0.
            currentItem = currentItem >= 1 ? 0 : currentItem + 1;
        }
        imgViewPager.setCurrentItem(currentItem, true);
        // Removing before posting keeps exactly one page change pending, so the pages keep
        // changing every MSG_NEXT_PAGE_DELAY.
        mainHandler.removeMessages(MSG_NEXT_PAGE);
        mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
    }

    private void initAiCallPreSupposition() {
        // While "key_is_first_use_presupposition" reads true, with true as the default, the
        // "presuppositionList" file is cleared and refilled with the five default phrases under
        // keys suffixed 0 to 4; this method never changes the flag.
        SharedPreferences sp = getSharedPreferences("presuppositionList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean flag = CaptionKeyUtils
            .getBoolean(mContext, "key_is_first_use_presupposition", true);
        if (flag) {
            // clear() also drops any other key in that file before the defaults are written.
            editor.clear();
            for (int i = 0; i < mPreSuppDes.length; i++) {
                editor.putString("canned_presupposition_pref_" + i, mPreSuppDes[i]);
            }
            editor.apply();
        }
    }

    @Override
    public void onCallIdle() {
        MvLog.debug(TAG, "onCallIdle");
        // With no call active, the call-subtitle, tone and preset rows and the call switch are
        // enabled, with normal text colours.
        mLcAiCall.setEnabled(true);
        mAiCallTitle.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));

        mLcTone.setEnabled(true);
        mToneTitle.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));

        mLcPreset.setEnabled(true);
        mPresetTitle.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary));

        textTone.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary));
        aiCallSwitch.setEnabled(true);
    }

    @Override
    public void onCallBusy() {
        MvLog.debug(TAG, "onCallBusy");
        // During a call, the same rows and the call switch are disabled and greyed, so
        // call-subtitle settings cannot change mid-call.
        mLcAiCall.setEnabled(false);
        mAiCallTitle.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));

        mLcTone.setEnabled(false);
        mToneTitle.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));

        mLcPreset.setEnabled(false);
        mPresetTitle.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));

        textTone.setTextColor(ResUtils.getColor(R.color.magic_text_disabled));
        aiCallSwitch.setEnabled(false);
    }

    /**
     * createShortcut
     *
     * @param context context
     */
    public static void createShortcut(Context context) {
        if (context == null) {
            return;
        }
        // Asks the launcher to pin a shortcut with the caption action aimed at the alias
        // component; the returned result and any argument or state exception are only logged.
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        Intent intent = new Intent();
        intent.setAction(CAPTION_SHORTCUT_ACTION);
        ComponentName componentName = new ComponentName(context, CAPTION_CLASS_NAME);
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, CAPTION_SHORTCUT_ID);
        builder.setIntent(intent);
        builder.setIcon(Icon.createWithResource(context, R.drawable.ic_aisubtitle_shortcut));
        builder.setShortLabel(context.getString(R.string.ai_caption));
        builder.setActivity(componentName);
        ShortcutInfo shortcutInfo = builder.build();
        try {
            // A true result means the pin request was accepted, not that the user has finished
            // pinning the shortcut.
            boolean result = shortcutManager.requestPinShortcut(shortcutInfo, null);
            MvLog.info(TAG, "createShortcut result " + result);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "createShortcut IllegalArgumentException");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "createShortcut IllegalStateException");
        }
    }

    /**
     * refreshShortcut
     *
     * @param context context
     */
    public static void refreshShortcut(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(CAPTION_SHORTCUT_ACTION);
        ComponentName componentName = new ComponentName(context, CAPTION_CLASS_NAME);
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, CAPTION_SHORTCUT_ID);
        builder.setIntent(intent);
        builder.setIcon(Icon.createWithResource(context, R.drawable.ic_aisubtitle_shortcut));
        builder.setShortLabel(context.getString(R.string.ai_caption));
        builder.setActivity(componentName);
        ShortcutInfo aisubtitleShortcut = builder.build();
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Pushes the same id, label and icon again as a dynamic shortcut so an existing pinned
        // shortcut picks up the current values; unlike createShortcut, no exception is caught
        // here.
        shortcutManager.pushDynamicShortcut(aisubtitleShortcut);
    }

    /**
     * isShortcutExist
     *
     * @param context context
     * @return whether the caption shortcut is pinned
     */
    public static boolean isShortcutExist(Context context) {
        if (context == null) {
            return false;
        }
        // Scans the pinned shortcuts for an intent whose action matches the caption action,
        // ignoring case; an empty or null list returns false.
        List<ShortcutInfo> shortcuts = getShortcutManager(context).getPinnedShortcuts();
        if (shortcuts != null && shortcuts.size() > 0) {
            ShortcutInfo shortcutInfo = null;
            for (ShortcutInfo shortcut : shortcuts) {
                if (CAPTION_SHORTCUT_ACTION.equalsIgnoreCase(shortcut.getIntent().getAction())) {
                    shortcutInfo = shortcut;
                }
            }
            MvLog.info(TAG, "isShortcutExist true");
            if (shortcutInfo != null) {
                return true;
            }
        }
        MvLog.info(TAG, "isShortcutExist false");
        return false;
    }

    private static ShortcutManager getShortcutManager(Context context) {
        return context.getSystemService(ShortcutManager.class);
    }

    @Override
    public void onShow() {
        MvLog.info(TAG, "onShow");
        // Unlike onEnter, the listener stays attached here, so the change runs onCheckedChanged,
        // which on this path may start captions or show the call-subtitle prompt.
        if (!aiSwitch.isChecked()) {
            aiSwitch.setChecked(true);
        }
    }

    @Override
    public void onRemove() {
        MvLog.info(TAG, "onRemove");
        // Also not silent: unchecking runs onCheckedChanged, which calls exitCaption.
        if (aiSwitch.isChecked()) {
            aiSwitch.setChecked(false);
        }
    }

    /**
     * Keeps the dots, the page animation and, in landscape, the title and description in step with
     * the selected guide page.
     */
    public class SettingPageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            if (spotsView != null) {
                if (imgViewPager.getAdapter() instanceof HnPagerAdapter) {
                    HnPagerAdapter adapter = (HnPagerAdapter) imgViewPager.getAdapter();
                    // The dot index is mirrored in right-to-left languages, through getPosition.
                    spotsView.setPageIndex(getPosition(adapter, position));
                }
            }
            // Starts the animation for the page that has just become visible.
            pagerAdapter.startAnimation(position);
            if (mContext == null) {
                return;
            }
            // Only the landscape layout has these views; position 0 shows the caption text and any
            // other position shows the call-subtitle text.
            if (mTitle != null && ScreenUtils.isLandscape(mContext)) {
                if (mDescribe != null && ScreenUtils.isLandscape(mContext)) {
                    if (position == 0) {
                        mTitle.setText(R.string.ai_subtitle_in_setting_tips);
                        mDescribe.setText(R.string.ai_subtitle_in_setting_summary);
                    } else {
                        mTitle.setText(R.string.call_subtitle);
                        mDescribe.setText(R.string.aicall_setting_summary);
                    }
                }
            }
        }

        private int getPosition(HnPagerAdapter hnPagerAdapter, int position) {
            if (hnPagerAdapter == null || !ActivityUtils.isMirrorLanguage()) {
                return position;
            }
            // Example: with 2 pages in a mirrored language, page 0 maps to dot 1 and page 1 to dot
            // 0.
            return hnPagerAdapter.getCount() - position - 1;
        }
    }
}
