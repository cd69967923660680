/*
 * Shows a dialog telling the user that the privacy policy, the user agreement or both have
 * changed, chosen by the integer extra PrivacyUpdateMode in the launching intent. onCreate first
 * makes the window draw under transparent system bars. It then reads the two target activity class
 * names from the VaAssistantPreferenceInterface providers found by ServiceLoader, and calls one of
 * three builders. Each builder formats string resources into a heading line, a change list and a
 * closing line whose title text is made clickable, then hands them to showDialog. Agreeing stores
 * consent and opens the floating UI, while rejecting, pressing back or tapping a link only
 * finishes the activity.
 */
package com.hihonor.magicvoice.voiceui.guide.privacy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.interaction.api.setting.VaAssistantPreferenceInterface;

import java.util.ServiceLoader;

/**
 * PrivacyUpdateActivity
 *
 */
public class PrivacyUpdateActivity extends BaseActivity {
    private static final String TAG = "PrivacyUpdateActivity";

    /**
     * Resolved by name with getIdentifier in showDialog; if the style is not found, getIdentifier
     * returns 0 and that id is passed to the ContextThemeWrapper.
     */
    private static final String THEME_ID = "androidhnext:style/Theme.Magic.Dialog.Alert";

    private static final String LINE_FEED = System.lineSeparator();

    /**
     * Prefixed to the user agreement title so that the indexOf search and the clickable span both
     * cover the title together with the space before it.
     */
    private static final String SPACE = " ";

    /**
     * Set by showDialog, dismissed by the link spans through dismissDialog, and released in
     * onDestroy.
     */
    private AlertDialog mDialog;

    /**
     * Filled by getAppData and read only when a link is tapped; stays null if no provider is
     * found.
     */
    private String privacyAboutActivityName;
    private String userAgreementActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        // The window flags are applied before setContentView, and the class names are loaded
        // before any dialog with clickable links is built.
        initWindowAttributes();
        getAppData();
        setContentView(R.layout.va_privacy_user_update);
        Intent intent = getIntent();
        if (intent != null) {
            // 2 shows the privacy update, 3 the user agreement update and 4 both; a missing extra
            // reads as 0, so no dialog appears and the activity stays open with only its layout.
            int updateMode = intent.getIntExtra("PrivacyUpdateMode", 0);
            switch (updateMode) {
                case 2:
                    showPrivacyUpdateDialog();
                    break;
                case 3:
                    showUserUpdateDialog();
                    break;
                case 4:
                    showBothUpdateDialog();
                    break;
                default:
                    // Default is to do nothing.
                    break;
            }
        }
    }

    private void initWindowAttributes() {
        MvLog.debug(TAG, "initWindowAttributes");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = getWindow().getDecorView();
        int uiVisibility = decor.getSystemUiVisibility();
        // Clearing the light-bar flags keeps the system bar icons light over the transparent bars,
        // and the layout flags let the content extend behind the status and navigation bars.
        uiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(uiVisibility);
    }

    private void getAppData() {
        ServiceLoader<VaAssistantPreferenceInterface> storePrivacyInterfaces = ServiceLoader
                .load(VaAssistantPreferenceInterface.class);
        // Each provider overwrites both names, so with several providers the last one iterated
        // wins.
        for (VaAssistantPreferenceInterface vapi : storePrivacyInterfaces) {
            userAgreementActivityName = vapi.getUserAgreementActivityName();
            privacyAboutActivityName = vapi.getPrivacyActivityName();
        }
    }

    private void showPrivacyUpdateDialog() {
        String privacy = getString(R.string.privacy_agreement);
        String updateTitle = getString(R.string.privacy_or_user_agreement_update_title, privacy);
        String updateContent1 = getString(R.string.privacy_or_user_agreement_update_content1, privacy);
        String aboutPrivacyTitle = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String updateContentAdjust = getString(R.string.privacy_or_user_agreement_adjust_as_follows, privacy);
        String updateContentDetail = getString(R.string.privacy_update_content, 1, 2);
        String updateContent = updateContentAdjust + LINE_FEED + updateContentDetail;
        String updateContent2 = getString(R.string.privacy_or_user_agreement_update_content2, aboutPrivacyTitle);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(updateContent2);
        // The span covers only the first occurrence of the title; if the formatted resource does
        // not contain it, pos is -1 and the line is shown without a link.
        int pos = updateContent2.indexOf(aboutPrivacyTitle);
        if (pos >= 0) {
            spannableString.setSpan(clickableSpanPrivacy, pos, pos + aboutPrivacyTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        showDialog(updateContent1, updateContent, spannableString, updateTitle);
    }

    private void showUserUpdateDialog() {
        String userAgreement = getString(R.string.user_agreement);
        String updateTitle = getString(R.string.privacy_or_user_agreement_update_title, userAgreement);
        String updateContent1 = getString(R.string.privacy_or_user_agreement_update_content1, userAgreement);
        String userAgreementTitle = SPACE + getString(R.string.hivoice_user_agreement);
        String agreement = getString(R.string.agreement);

        String updateContentAdjust = getString(R.string.privacy_or_user_agreement_adjust_as_follows, agreement);
        String updateContentDetail = getString(R.string.user_agreement_update_content, 1);

        String updateContent = updateContentAdjust + LINE_FEED + updateContentDetail;
        String updateContent2 = getString(R.string.privacy_or_user_agreement_update_content2, userAgreementTitle);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(updateContent2);
        int pos = updateContent2.indexOf(userAgreementTitle);
        if (pos >= 0) {
            spannableString.setSpan(clickableSpanAgreement, pos, pos + userAgreementTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        showDialog(updateContent1, updateContent, spannableString, updateTitle);
    }

    /**
     * Builds the user agreement section first and the privacy section second, separated by line
     * separators, so the middle text reads heading, details, heading, details.
     */
    private void showBothUpdateDialog() {
        String privacy = getString(R.string.privacy_agreement);
        String userAgreement = getString(R.string.user_agreement);
        String updateTitle = getString(R.string.privacy_and_user_agreement_update_title);
        String updateContent1 = getString(R.string.privacy_and_user_agreement_update_content1, userAgreement, privacy);
        String aboutPrivacyTitle = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String userAgreementTitle = SPACE + getString(R.string.hivoice_user_agreement);
        String agreement = getString(R.string.agreement);

        String updateContentAdjust = getString(R.string.privacy_or_user_agreement_adjust_as_follows, agreement);
        String updateContentDetail = getString(R.string.user_agreement_update_content, 1);
        String updateContent = updateContentAdjust + LINE_FEED + updateContentDetail;

        // Reuses the two variables for the privacy section after the user agreement part has been
        // appended.
        updateContentAdjust = getString(R.string.privacy_or_user_agreement_adjust_as_follows, privacy);
        updateContentDetail = getString(R.string.privacy_update_content, 1, 2);
        updateContent += LINE_FEED + updateContentAdjust + LINE_FEED + updateContentDetail;

        String updateContent2 = getString(R.string.privacy_and_user_agreement_update_content2, userAgreementTitle,
                aboutPrivacyTitle);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(updateContent2);
        int pos = updateContent2.indexOf(aboutPrivacyTitle);
        if (pos >= 0) {
            spannableString.setSpan(clickableSpanPrivacy, pos, pos + aboutPrivacyTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each title is searched for separately, so one link still works if the other title is
        // missing from the text.
        pos = updateContent2.indexOf(userAgreementTitle);
        if (pos >= 0) {
            spannableString.setSpan(clickableSpanAgreement, pos, pos + userAgreementTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        showDialog(updateContent1, updateContent, spannableString, updateTitle);
    }

    private void showDialog(String updateContent1, String updateContentDetail, SpannableStringBuilder spanStr,
            String title) {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.layout_alertdialog_text, null);
        TextView privacySettingsContent1 = textEntryView.findViewById(R.id.privacy_update_content_above);
        privacySettingsContent1.setText(updateContent1);
        TextView privacySettingsContent = textEntryView.findViewById(R.id.privacy_update_content);
        privacySettingsContent.setText(updateContentDetail);
        TextView privacySettingsContent2 = textEntryView.findViewById(R.id.privacy_update_content_below);
        privacySettingsContent2.setText(spanStr);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacySettingsContent2.setMovementMethod(LinkMovementMethod.getInstance());
        int id = getResources().getIdentifier(THEME_ID, null, null);
        ContextThemeWrapper cw = new ContextThemeWrapper(this, id);
        AlertDialog.Builder builder = new AlertDialogBuilder(cw);
        builder.setTitle(title);
        // Back dismisses the dialog and finishes the activity; returning true consumes the key,
        // and other keys are left to the dialog.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                finish();
                return true;
            }
            return false;
        });
        // Reject only closes the activity and leaves the stored agreement state unchanged.
        mDialog = builder.setView(textEntryView).setNegativeButton(R.string.voice_reject, (dialog, which) -> {
            dialog.dismiss();
            finish();
        }).setPositiveButton(R.string.voice_agree, (dialog, which) -> {
            // Consent is saved and the guide is marked finished before the floating UI is
            // launched, so the launched activity sees the updated state.
            PrivacyUtil.setPrivacyIsAgreed(PrivacyUpdateActivity.this, true);
            PrivacyUtil.setGuideFinished(true);
            VaUtils.startFloatUiActivity(PrivacyUpdateActivity.this);
            finish();
        }).create();
        // Because outside taps are ignored, the dialog closes only through a button, the back key
        // or a link.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity window it
        // was attached to.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Called by both link spans so the dialog is closed before the activity finishes.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Opens the privacy activity, in the application context's package, with extra page set to
     * "2". A missing activity is only logged, and in every case the dialog and activity are
     * closed, so following the link never records consent.
     */
    private ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            MvLog.debug(TAG, "onclick");
            Intent intent = new Intent();
            intent.setClassName(IAssistantConfig.getInstance().getAppContext(),
                    privacyAboutActivityName);
            intent.putExtra("page", "2");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, " not found PrivacyAboutActivity");
            }
            dismissDialog();
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                return;
            }
            ds.setFakeBoldText(true);
            ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Same flow as the privacy link, but it targets the user agreement activity name.
     */
    private ClickableSpan clickableSpanAgreement = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClassName(IAssistantConfig.getInstance().getAppContext(),
                    userAgreementActivityName);
            intent.putExtra("page", "2");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, " not found UserAgreementActivity");
            }
            dismissDialog();
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                ds.setFakeBoldText(true);
                ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };

}
