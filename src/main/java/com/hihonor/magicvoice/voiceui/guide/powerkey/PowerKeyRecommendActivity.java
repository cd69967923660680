/*
 * Shows a power-key wake-up recommendation dialog over this activity, plays a spoken prompt with
 * it, and finishes the activity whenever the dialog is left. Enabling confirms the recommendation
 * and starts the assistant service; declining adds to a count in private storage and turns off the
 * AI key type once the count reaches three. A broadcast receiver stops the prompt on a shutdown
 * signal, and a content observer closes the page when the fold-screen setting reads 2. Both are
 * registered on the application context in onCreate and removed in onDestroy.
 */
package com.hihonor.magicvoice.voiceui.guide.powerkey;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.Locale;

public class PowerKeyRecommendActivity extends BaseActivity {
    private static final String TAG = PowerKeyRecommendActivity.class.getSimpleName();

    /**
     * Separators used to join the tip strings in getTipsContent.
     */
    private static final String COMMA = ", ";

    private static final String LINE_FEED = System.lineSeparator();

    /**
     * Decline count at which countDismiss turns off the AI key type.
     */
    private static final int MAX_DISMISS = 3;

    /**
     * Key for the running decline count in APP_PRIVATE storage.
     */
    private static final String KEY_COUNT_NUM = "countNum";

    private static final String SHUT_ACTION = "com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL";

    /**
     * Filled into the tip text, and also passed as the page id to the guide-page reports.
     */
    private static final int ONE_SECOND = 1;

    private static final int THREE_SECOND = 3;

    private BroadcastReceiver broadcastReceiver;

    private AlertDialog dialog;

    private GuideMediaManager guideMediaManager;

    /**
     * Re-reads the fold-screen global setting on each change and finishes the page when it reads
     * 2; a missing setting reads as 0 and leaves the page open.
     */
    private final ContentObserver mContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int foldState = Settings.Global.getInt(getContentResolver(), "hn_fold_screen_state", 0);
            MvLog.debug(TAG, "foldState = %s", foldState);
            if (foldState == 2) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        // Window attributes are applied before the dialog is built and shown.
        VoiceuiUtil.initWindowAttributes(getWindow());
        initDialog();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                MvLog.error(TAG, "action = " + action);
                if (TextUtils.equals(SHUT_ACTION, action)) {
                    MvLog.debug(TAG, "endVoiceGuidance");
                    endVoiceGuidance();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHUT_ACTION);
        // Registered on the application context rather than the activity, so onDestroy must
        // unregister it on that same context.
        IAssistantConfig.getInstance().getAppContext().registerReceiver(broadcastReceiver, intentFilter);
        startVoiceGuidance();
        CommonOperationReport.reportGuidePageShowEvent(ONE_SECOND);
        initObserver();
    }

    private void initObserver() {
        IAssistantConfig.getInstance()
                .getAppContext()
                .getContentResolver()
                .registerContentObserver(Settings.Global.getUriFor("hn_fold_screen_state"), false,
                        mContentObserver);
    }

    private void initDialog() {
        MvLog.info(TAG, "initDialog");
        // Guards against a second dialog: once one is created, later calls such as those from
        // onConfigurationChanged do nothing until onDestroy clears the field.
        if (dialog == null) {
            // Looks up the dialog theme by name at run time; getIdentifier returns 0 if the theme
            // isn't found.
            int id = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, id);
            AlertDialog.Builder builder = new AlertDialogBuilder(themeWrapper, 33948078);
            setButton(builder);
            builder.setView(initContentView());
            // Back closes both the dialog and the activity, so the page never stays open without
            // its dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });

            dialog = builder.create();
            // Touches outside don't cancel the dialog; only the buttons or Back leave it.
            dialog.setCanceledOnTouchOutside(false);
            if (IaUtils.isLandscape()) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            MvLog.info(TAG, "show Dialog");
            dialog.show();
        }
    }

    private void setButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.power_key_wakeup_hivoice_enable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback's dialog parameter shadows the field; this checks the
                        // instance passed by the framework.
                        if (dialog == null) {
                            MvLog.error(TAG, "positive dialog is null");
                            return;
                        }
                        MvLog.info(TAG, "Dialog: Positive");
                        endVoiceGuidance();
                        PowerKeyUtils.confirmRecommendDialog();
                        dialog.dismiss();
                        startFloatUiActivity();
                        finish();
                        OtherOperationReport.reportSettingsItems("1", "2", "2");
                        CommonOperationReport.reportGuidePageActionEvent(ONE_SECOND, 1);
                    }
                });
        builder.setNegativeButton(R.string.power_key_wakeup_hivoice_config,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog == null) {
                            MvLog.error(TAG, "negative dialog is null");
                            return;
                        }
                        MvLog.info(TAG, "Dialog: Negative");
                        // Only declining adds to the stored count; enabling never touches it.
                        countDismiss();
                        dialog.dismiss();
                        finish();
                        CommonOperationReport.reportGuidePageActionEvent(ONE_SECOND, 2);
                    }
                });
    }

    private void countDismiss() {
        // A missing key starts the count from 0.
        Object obj = PlatformAppMgr.Storage.APP_PRIVATE.getInt(KEY_COUNT_NUM, 0);
        int countNum = (int) obj;
        countNum += 1;
        PlatformAppMgr.Storage.APP_PRIVATE.set(KEY_COUNT_NUM, countNum);
        // For example, a stored 2 becomes 3, which reaches MAX_DISMISS and disables the AI key
        // type; later declines keep counting past 3 and disable it again.
        if (countNum >= MAX_DISMISS) {
            MvLog.info(TAG, "Cancel three times");
            PowerKeyUtils.setAiKeyEnableType(false);
        }
    }

    private View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.va_power_key_recommend_dialog, null);

        TextView tipsBottomText = view.findViewById(R.id.power_key_tip_bottom);
        // Fills the numbers 1 and 3 into the tip using the device locale, so the digits follow
        // local numerals.
        tipsBottomText.setText(String.format(Locale.getDefault(),
                getString(R.string.power_key_wakeup_hivoice_tips), ONE_SECOND, THREE_SECOND));
        boolean isSquareOrTablet = IaUtils.isSquareScreen() || IaUtils.isTablet();
        boolean isFoldNotFlipAndMainScreen = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        // Landscape phones that are neither square, tablet nor unfolded foldable get a 4 dp top
        // margin and the landscape second title; every other case gets 20 dp and the default
        // title.
        boolean isSet24Layout = !isSquareOrTablet && IaUtils.isLandscape();
        if (isSet24Layout && !isFoldNotFlipAndMainScreen && !IaUtils.isTablet()) {
            setPowerKeyTipsTopMargin(tipsBottomText, (int) getResources().getDimension(R.dimen.cs_4_dp));
            view.findViewById(R.id.power_key_tip_title2).setVisibility(View.GONE);
            view.findViewById(R.id.land_power_key_tip_title2).setVisibility(View.VISIBLE);
        } else {
            setPowerKeyTipsTopMargin(tipsBottomText, (int) getResources().getDimension(R.dimen.cs_20_dp));
        }

        TextView tipTitle = view.findViewById(R.id.power_key_tip_title);
        tipTitle.setText(getBallName());
        TextView tipContent = view.findViewById(R.id.power_key_tip_content);
        tipContent.setText(getTipsContent());
        return view;
    }

    private void setPowerKeyTipsTopMargin(TextView view, int top) {
        ViewGroup.LayoutParams parmas = view.getLayoutParams();
        // The margin is set only when the parent is a LinearLayout; any other layout params leave
        // the view as inflated.
        if (parmas instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parmas;
            params.topMargin = top;
            view.setLayoutParams(params);
        }
    }

    private String getBallName() {
        // Inserts the app name into the title format using Locale.ROOT.
        String appName = getString(R.string.app_name_R10);
        return String.format(Locale.ROOT, getString(R.string.power_dialog_tip_title), appName);
    }

    private String getTipsContent() {
        // Wi-Fi-only devices get ch2, ch3 and ch4 on separate lines; others get ch1, ch2 and ch5
        // joined by commas, ch6 appended directly, then a line break before ch7.
        boolean isWifiOnly = PhoneUtil.isWifiOnlyMode();
        if (isWifiOnly) {
            return getResources().getString(R.string.power_dialog_tip_content_ch2) + LINE_FEED
                    + getResources().getString(R.string.power_dialog_tip_content_ch3) + LINE_FEED
                    + getResources().getString(R.string.power_dialog_tip_content_ch4);
        } else {
            return getResources().getString(R.string.power_dialog_tip_content_ch1) + COMMA
                    + getResources().getString(R.string.power_dialog_tip_content_ch2) + COMMA
                    + getResources().getString(R.string.power_dialog_tip_content_ch5)
                    + getResources().getString(R.string.power_dialog_tip_content_ch6)
                    + System.lineSeparator()
                    + getResources().getString(R.string.power_dialog_tip_content_ch7);
        }
    }

    private void startFloatUiActivity() {
        MvLog.debug(TAG, "startFloatUiActivity");
        Intent intent = new Intent();
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 11);
        intent.putExtra("skip_guide_page", true);
        intent.putExtra("from_power_key_page", true);
        intent.setAction("com.hihonor.magicvoice.services.STARTASSISTANT");
        // Setting the package makes this an explicit service intent, which startService requires
        // on newer Android.
        intent.setPackage("com.hihonor.magicvoice");
        startService(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged");
        // Flip devices skip this; for them, onPause finishes the page when the display mode is 2.
        if (FoldScreenManagerFwk.isHonorFlipDevice()) {
            return;
        }
        // In display mode 2 the window is set up again, but initDialog adds nothing while the
        // existing dialog is still held.
        if (FoldScreenManagerFwk.getDisplayMode() == 2) {
            VoiceuiUtil.initWindowAttributes(getWindow());
            initDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window isn't leaked, then clears the
        // field.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        // Both registrations used the application context, so both are undone on it here.
        if (broadcastReceiver != null) {
            MvLog.error(TAG, "end");
            IAssistantConfig.getInstance().getAppContext().unregisterReceiver(broadcastReceiver);
        }
        IAssistantConfig.getInstance()
                .getAppContext()
                .getContentResolver()
                .unregisterContentObserver(mContentObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.info(TAG, "onPause");
        // The prompt stops whenever the page pauses and isn't restarted, because
        // startVoiceGuidance runs only in onCreate.
        endVoiceGuidance();
        if (FoldScreenManagerFwk.isHonorFlipDevice()
                && FoldScreenManagerFwk.getDisplayMode() == 2) {
            finish();
        }
    }

    private void startVoiceGuidance() {
        guideMediaManager = GuideMediaManager.create(true, SoundConstant.STREAM_TTS);
        // Picks one clip: privacy-update users first, then Wi-Fi-only devices, otherwise the
        // default clip.
        if (PrivacyUtil.isPrivacyUpdateUser()) {
            guideMediaManager.start("08.mp3");
        } else if (PhoneUtil.isWifiOnlyMode()) {
            guideMediaManager.start("01_1.mp3");
        } else {
            guideMediaManager.start("01_2.mp3");
        }
    }

    private void endVoiceGuidance() {
        if (guideMediaManager != null) {
            if (guideMediaManager.isPlaying()) {
                guideMediaManager.stop();
            }
            guideMediaManager.release();
            // Cleared after release, so a later call from the receiver, a button or onPause does
            // nothing.
            guideMediaManager = null;
        }
    }
}
