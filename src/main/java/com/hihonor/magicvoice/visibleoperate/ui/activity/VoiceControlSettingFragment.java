/*
 * Renders the settings screen for voice control during video playback. In portrait it shows a
 * one-page animated pager that a main-looper handler advances every five seconds, and in landscape
 * it also swaps the title and description when a page is selected. The switch's state is kept in a
 * secure system setting and a shared preference store, while a card opens the voice command list
 * and a link in the description opens a dialog about supported apps. Every dialog goes through
 * doShowDialog, which keeps at most one open in currentDialog. onCreateView builds the screen by
 * calling initView, initData, initViewPager and initListener in that order.
 */
package com.hihonor.magicvoice.visibleoperate.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.util.SpannableStringUtil;
import com.hihonor.magicvoice.ui.widget.HnDotsPageIndicator;
import com.hihonor.magicvoice.ui.widget.HnListCardLayout;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnSwitch;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.ui.widget.HnViewPager;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.setting.NewSettingPagerAdapter;
import com.hihonor.magicvoice.visibleoperate.setting.NewVoiceCommandActivity;
import com.hihonor.magicvoice.visibleoperate.setting.SettingDeclareUtil;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateMgr;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.visibleoperate.R;

public class VoiceControlSettingFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "VoiceControlSettingFragment";

    /**
     * Message code posted to mainHandler; each delivery runs showNextItem, which posts it again.
     */
    private static final int MSG_NEXT_PAGE = 1;

    /**
     * Delay in milliseconds, so pages advance every 5 seconds.
     */
    private static final int MSG_NEXT_PAGE_DELAY = 5000;

    /**
     * Only the record-audio permission is requested, by the declaration dialog's OK callback.
     */
    private static final String[] PERMISSIONS_STORAGES = {Manifest.permission.RECORD_AUDIO};

    /**
     * onRequestPermissionsResult only handles results that carry this code and ignores all others.
     */
    private static final int REQUEST_CODE = 100;

    private static final String STANDBY_SWITCH = "standby_switch";

    private HnTextView tvVoiceControlVideoDesOne;

    private HnSwitch voiceControlVideoSwitch;

    /**
     * Set in onCreate from IAssistantConfig.getInstance().getAppContext(). It is used for
     * resources, secure settings and orientation checks.
     */
    private Context context;

    private HnViewPager hnViewPager;

    private HnDotsPageIndicator pageIndicator;

    private NewSettingPagerAdapter pagerAdapter;

    /**
     * The dialog last shown through doShowDialog; doDismissDialog resets it to null.
     */
    private AlertDialog currentDialog;

    /**
     * Title and description views are null-checked before use because findViewById may not find
     * them in every layout.
     */
    private HnTextView mTitle;

    private HnTextView mDescribe;

    /**
     * Bound to the main looper, so showNextItem changes pager views on the UI thread. onDestroy
     * sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    showNextItem();
                    break;
                default:
                    MvLog.debug(TAG, "unknown msg:" + msg.what);
                    break;
            }
        }
    };

    /**
     * Moves to the next page and wraps to 0 after the last one. With 3 pages, position 2 goes to
     * 0; with the single page built here, 0 >= 0 keeps it at 0. If the adapter is null the
     * position is left unchanged.
     */
    private void showNextItem() {
        int scrollPosition = hnViewPager.getCurrentItem();
        if (pagerAdapter != null) {
            if (scrollPosition >= pagerAdapter.getCount() - 1) { // first page
                scrollPosition = 0;
            } else {
                scrollPosition++; // next page
            }
        }
        hnViewPager.setCurrentItem(scrollPosition, true);
        // Removing before posting leaves at most one pending advance, so the loop cannot fork into
        // several timers.
        mainHandler.removeMessages(MSG_NEXT_PAGE);
        mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
    }

    /**
     * Page-change callback registered in initListener. It restarts the adapter animation on each
     * selection and, in landscape, swaps the texts.
     */
    public class SettingPageChangeListener implements HwViewPager.OnPageChangeListener {

        /**
         * Mirrors an index for right-to-left languages. With 3 pages, position 0 maps to 2 and
         * position 2 maps to 0.
         */
        private int getPosition(HnPagerAdapter pagerAdapter, int position) {
            if (pagerAdapter == null) {
                return position;
            }
            if (ActivityUtils.isMirrorLanguage()) {
                return pagerAdapter.getCount() - position - 1; // reversed order
            }
            return position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter != null) {
                pagerAdapter.startAnim();
            }
            if (mTitle != null && ScreenUtils.isLandscape(context)) {
                if (null != mDescribe && ScreenUtils.isLandscape(context)) {
                    // Position 0 gets the video texts, and any other position gets the standby
                    // texts.
                    if (position == 0) {
                        mTitle.setText(R.string.voice_control_video);
                        mDescribe.setText(R.string.voice_control_video_des_zero);
                    } else {
                        mTitle.setText(R.string.voice_control_intelligent_standby);
                        mDescribe.setText(R.string.voice_control_intelligent_standby_des_zero);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = IAssistantConfig.getInstance().getAppContext();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A foldable that is neither flipped nor fully folded gets the portrait layout in any
        // orientation. Other devices pick the layout by current orientation.
        boolean isFoldableNotFlipAndFull = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        if (isFoldableNotFlipAndFull) {
            view = inflater.inflate(R.layout.voice_control_setting_fragment, container, false);
        } else {
            if (ScreenUtils.isLandscape(context)) {
                view = inflater.inflate(R.layout.voice_control_setting_fragment_land, container, false);
            } else {
                view = inflater.inflate(R.layout.voice_control_setting_fragment, container, false);
            }
        }
        // initView must run first because the later steps use the fields it sets. initData runs
        // before initListener so its setChecked call fires no onCheckedChanged, and nothing is
        // reported or written back.
        initView(view);
        initData();
        initViewPager();
        initListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        MvLog.debug(TAG, "onStart");
        // pagerAdapter is created in onCreateView, which the fragment runs before onStart when it
        // has a view.
        pagerAdapter.startAnim();
    }

    @Override
    public void onStop() {
        super.onStop();
        MvLog.debug(TAG, "onStop");
        pagerAdapter.stopAnim();
    }

    private void initData() {
        // The switch shows as on only when the secure setting and the shared store both hold 1.
        // For example, a secure value of 1 with a store value of 0 resets the secure setting to 0
        // and unchecks the switch.
        if (Settings.Secure.getInt(
                context.getContentResolver(), "keySwitchVoiceControlVideo", 0) == 1
                && VisibleOperateMgr.OPERATE_SHARE.getInt("keySwitchVoiceControlVideoYOYO", 0) == 1) {
            voiceControlVideoSwitch.setChecked(true);
        } else {
            // Writing 0 here brings the secure setting back in line with the switch shown.
            Settings.Secure.putInt(context.getContentResolver(),
                    "keySwitchVoiceControlVideo", 0);
            voiceControlVideoSwitch.setChecked(false);
        }
    }

    private void initView(View view) {
        voiceControlVideoSwitch = view.findViewById(R.id.switch_voice_control_video);
        hnViewPager = view.findViewById(R.id.view_pager);
        voiceCommand = view.findViewById(R.id.voice_command);
        pageIndicator = view.findViewById(R.id.setting_dots);
        mTitle = view.findViewById(R.id.title);
        mDescribe = view.findViewById(R.id.des);
        tvVoiceControlVideoDesOne = view.findViewById(R.id.voice_control_video_des_one);
        // Hidden from the start; initViewPager gives the pager a single page.
        pageIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Card that opens the voice command list through onClick.
     */
    private HnListCardLayout voiceCommand;

    /**
     * On OK, the declaration dialog requests the permission, and the result arrives in
     * onRequestPermissionsResult. On cancel, it finishes the host activity.
     */
    private void initDeclareDialog() {
        SettingDeclareUtil.dealDeclareDialog(getActivity(), new SettingDeclareUtil.CallBack() {
            @Override
            public void ok() {
                requestPermissions(PERMISSIONS_STORAGES, REQUEST_CODE);
            }

            @Override
            public void cancel() {
                requireActivity().finish();
            }
        });
    }

    private void initViewPager() {
        // One page with one animation asset; the title and body arrays each hold one entry to
        // match a page count of 1.
        NewSettingPagerAdapter.PageData pageData = new NewSettingPagerAdapter.PageData();
        pageData.setAnimationPath(new String[]{"voice_control_video.json"});
        pageData.setPageCount(1);
        int[] mIds = new int[]{R.string.voice_control_video};
        int[] bodyIds = new int[]{R.string.voice_control_video_des_zero};
        // The adapter field outlives the view, so a recreated view reuses the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new NewSettingPagerAdapter(getActivity(), pageData, mIds, bodyIds);
        }
        hnViewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(hnViewPager);
    }

    private void initListener() {
        voiceCommand.setOnClickListener(this);
        voiceControlVideoSwitch.setOnCheckedChangeListener(this);
        // A touch cancels the pending auto-advance. Returning false still lets the pager handle
        // the swipe. Nothing here posts the message again until initListener runs on a new view.
        hnViewPager.setOnTouchListener((view, motionEvent) -> {
            mainHandler.removeMessages(MSG_NEXT_PAGE);
            return false;
        });
        // Makes the supported-apps phrase inside the description tappable.
        initSupportVideoAppData(getString(R.string.voice_control_video_des_one), tvVoiceControlVideoDesOne);
        hnViewPager.addOnPageChangeListener(new SettingPageChangeListener());
        // Starts the auto-advance loop that showNextItem keeps alive.
        mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, MSG_NEXT_PAGE_DELAY);
    }

    @Override
    public void onClick(View view) {
        // Only the voice command card registers this listener; any other id is just logged.
        if (view.getId() == R.id.voice_command) {
            jumpToVoiceCommand();
            VisibleOperateReportUtil.reportSettingsPagesClick(1);
        } else {
            MvLog.error(TAG, "wrong id");
        }
    }

    /**
     * Opens VisibleOperateActivity with the caller tag as the "entryCaller" extra. A launch
     * failure is logged rather than thrown.
     */
    private void enterVoiceControlGuide(String entryCaller) {
        try {
            Intent intent = new Intent(getActivity(), VisibleOperateActivity.class);
            intent.putExtra("entryCaller", entryCaller);
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            MvLog.error(TAG, "enterVoiceControlGuide error", exception);
        }
    }

    private void jumpToVoiceCommand() {
        try {
            Intent intent = new Intent(getActivity(), NewVoiceCommandActivity.class);
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            MvLog.error(TAG, "jumpToPrivacyAbout error", exception);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on writes 1 to both the secure setting and the shared store and shows
        // a toast. Turning it off writes 0 only to the secure setting, which is enough for
        // initData to show it off next time. Both branches report the new switch state.
        if (buttonView.getId() == R.id.switch_voice_control_video) {
            if (isChecked) {
                Settings.Secure.putInt(
                        context.getContentResolver(), "keySwitchVoiceControlVideo", 1);
                VisibleOperateMgr.OPERATE_SHARE.putInt(
                        "keySwitchVoiceControlVideoYOYO", 1);
                ToastUtil.showToast(context.getString(R.string.voice_control_video_toast), Toast.LENGTH_LONG);
            } else {
                Settings.Secure.putInt(
                        context.getContentResolver(), "keySwitchVoiceControlVideo", 0);
            }
            OtherOperationReport.reportSettingsItems("3", "24",
                    OtherOperationReport.getSwitchState(isChecked));
        } else {
            MvLog.error(TAG, "wrong id");
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults (an interrupted request) counts as not granted.
            boolean isCheck = grantResults.length > 0;
            // One entry that is not granted marks the whole request as failed. [GRANTED] is
            // reported, while [GRANTED, DENIED] shows the failure dialog.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isCheck = false;
                    break;
                }
            }
            if (isCheck) {
                VisibleOperateReportUtil.reportClickPrivacy("permissionClick", 4);
                MvLog.info(TAG, "onRequestPermissionsResult all Granted");
            } else {
                showPermissionFailureDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the back key or the positive button closes it, and both
     * paths finish the host activity.
     */
    private void showPermissionFailureDialog() {
        MvLog.debug(TAG, "showPermissionFailureDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        builder.setMessage(getString(R.string.error_permissions))
                .setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        requireActivity().finish();
                    }
                    // Returning true consumes every key event, not only back, so the dialog does
                    // no default key handling.
                    return true;
                })
                .setPositiveButton(
                        getString(R.string.allow_permissions),
                        (dialog, which) -> {
                            startAppDetailsSetting();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            requireActivity().finish();
                        });
        doShowDialog(builder);
    }

    /**
     * Opens the system app-details page for this package, limited to the settings package. If no
     * activity handles it, the error is only logged.
     */
    private void startAppDetailsSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setPackage("com.android.settings");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "startAppDetailsSetting error", exception);
        }
    }

    /**
     * When turning on, it does nothing if the status is already on. It stores true directly when
     * the "improve_no_reminder" flag is set and otherwise goes through showImproveDialog. When
     * turning off, it writes false only if the status was on.
     */
    private void dealImproveStatusChanged(boolean isChecked) {
        MvLog.debug(TAG, "dealImproveStatusChanged: " + isChecked);
        if (isChecked) { // open
            if (getImproveStatus()) {
                MvLog.info(TAG, "already open voice improve");
                return;
            }

            if (VisibleOperateMgr.OPERATE_SHARE.getBoolean("improve_no_reminder", false)) {
                MvLog.debug(TAG, "open voice improve");
                putImproveStatus(true);
            } else {
                showImproveDialog();
            }
        } else { // close
            if (getImproveStatus()) {
                MvLog.debug(TAG, "close voice improve");
                putImproveStatus(false);
            }
        }
    }

    /**
     * While "opened_voice_control" is unset, any change shows the guide dialog and ignores
     * isChecked. After that, vision mode is started or stopped only when it differs from the
     * requested state.
     */
    private void dealControlStatusChanged(boolean isChecked) {
        if (!VisibleOperateMgr.OPERATE_SHARE.getBoolean("opened_voice_control", false)) {
            dealControlGuide();
            return;
        } else {
            if (isChecked) {
                if (!VoiceSession.isVisionMode()) {
                    MvLog.info(TAG, "Setting page open visible operate");
                    jumpToVoiceControl("normal");
                    updateTileState();
                    VisibleOperateReportUtil.reportEnter(1);
                }
            } else {
                if (VoiceSession.isVisionMode()) {
                    closeVoiceControl();
                    VisibleOperateReportUtil.reportExit(1);
                    updateTileState();
                    dataReflow();
                }
            }
        }
    }

    /**
     * Prompts only when neither the no-reminder flag nor the improve status is set.
     */
    private void dataReflow() {
        if (VisibleOperateMgr.OPERATE_SHARE.getBoolean("improve_no_reminder", false)) {
            return;
        } else {
            if (getImproveStatus()) {
                return;
            } else {
                showImproveDialog();
            }
        }
    }

    private void showImproveDialog() {
        MvLog.debug(TAG, "showImproveDialog");
    }

    /**
     * The flag is set as soon as the guide is shown, so the guide appears once whichever button is
     * pressed.
     */
    private void dealControlGuide() {
        showControlGuideDialog();
        VisibleOperateMgr.OPERATE_SHARE.putBoolean("opened_voice_control", true);
    }

    private void showControlGuideDialog() {
        MvLog.debug(TAG, "showControlGuideDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        builder.setMessage(getString(R.string.control_learn_des))
                .setTitle(getString(R.string.voice_control_learn))
                .setNegativeButton(
                        android.R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Unchecking fires onCheckedChanged, which writes 0 to the secure
                            // setting and reports the change.
                            voiceControlVideoSwitch.setChecked(false);
                        })
                .setPositiveButton(
                        android.R.string.ok,
                        (dialog, which) -> {
                            dialog.dismiss();
                            // OK starts the foreground service directly; the switch keeps its
                            // checked state.
                            VisibleOperateForegroundService.startVisibleOperate(getActivity());
                        });
        doShowDialog(builder);
    }

    /**
     * If a dialog is already showing, this call only dismisses it and does not show the new one.
     * Otherwise the new dialog is created non-cancelable and stored in currentDialog.
     */
    private void doShowDialog(AlertDialog.Builder builder) {
        if (doDismissDialog()) {
            return;
        }
        currentDialog = builder.create();
        currentDialog.setCancelable(false);
        currentDialog.show();
    }

    /**
     * Returns true only when it closed a dialog that was showing.
     */
    private boolean doDismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Starts the visible-operate foreground service. Activity-not-found and security errors are
     * logged rather than thrown.
     */
    private void jumpToVoiceControl(String entryCaller) {
        try {
            VisibleOperateForegroundService.startVisibleOperate(getActivity());
        } catch (ActivityNotFoundException | SecurityException exception) {
            MvLog.error(TAG, "jumpToVoiceControl error", exception);
        }
    }

    /**
     * Returns early when vision mode is already off, so the stop call is made only when the mode
     * is on.
     */
    private void closeVoiceControl() {
        if (!VoiceSession.isVisionMode()) {
            MvLog.info(TAG, "already closed");
            return;
        }
        closeGuide();
        VisibleOperateForegroundService.stopVisibleOperateNormal(getActivity());
    }

    private void closeGuide() {
        MvLog.debug(TAG, "closeGuide");
    }

    /**
     * Reads the improve status from the app-wide store, with false as the default when it was
     * never set.
     */
    private boolean getImproveStatus() {
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("voice_control_improve", false);
    }

    private void putImproveStatus(boolean isImproveOn) {
        PlatformAppMgr.Storage.APP_SHARE.set("voice_control_improve", isImproveOn);
    }

    private void updateTileState() {
        MvLog.debug(TAG, "updateTileState");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
        // Removing the pending advance stops the carousel from touching views after the fragment
        // is destroyed.
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_NEXT_PAGE);
            mainHandler = null;
        }
    }

    private void initSupportVideoAppData(String voiceControlVideoText, TextView textView) {
        SpannableString spanStr = new SpannableString(voiceControlVideoText);
        // Marks the supported-apps phrase inside the description as a link. Tapping it builds a
        // dialog with the inflated support-app layout wrapped in a LinearLayout and a dismiss
        // button.
        SpannableStringUtil.setLinkSpan(getActivity(), spanStr, context.getString(R.string.support_video_app_des),
                v -> {
                    final LinearLayout layout = new LinearLayout(getActivity());
                    View view = getLayoutInflater().inflate(R.layout.item_dialog_support_app, null);
                    layout.addView(view);
                    new AlertDialog.Builder(getActivity(), 33951760)
                            .setTitle(context.getString(R.string.support_video_app_des))
                            .setMessage(context.getString(R.string.support_voice_control_while_play))
                            .setView(layout)
                            .setPositiveButton(context.getString(R.string.got_it), (dialogInterface, i) -> dialogInterface.dismiss())
                            .create()
                            .show();
                });
        textView.setText(spanStr);
        // LinkMovementMethod is needed for taps on the clickable span to reach its handler.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
