package com.hihonor.magicvoice.voiceui.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.DateFormatterUtil;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import java.io.File;
import java.util.Locale;

/**
 * about activity for voice
 *
 */
public class AboutActivity extends VoiceSettingBaseActivity implements PrivacyUtil.IlifeCycleInterface,
        View.OnClickListener {
    private static final String TAG = "AboutActivity";

    /**
     * Secure setting that the confirm button sets to AI_SWITCH_OFF when the user agrees to stop
     * the service.
     */
    private static final String KEY_AI_CALL_SWITCH = "call_subtitle_switch_status";

    private static final int AI_SWITCH_OFF = 0;

    /**
     * Fixed on-device HTML file that openLicense passes to the HTML viewer as a file URI.
     */
    private static final String APP_LICENSE_FILE_PATH = "/system/etc/noticeFile/MagicVoice.html";

    private static final String URL_ICP_FILE_NUMBER = "https://beian.miit.gov.cn/";

    /**
     * Set through setLifeCallback; onDestroy forwards to it only when it is non-null.
     */
    private PrivacyUtil.IlifeCycleCallback lifeCycleCallback;

    /**
     * String resource id filled by getAppData. showConfirmDialog uses it both as a message
     * argument and as the text that becomes the privacy link. It stays 0 when no provider is
     * loaded.
     */
    private int privacyAboutTitleId;

    /**
     * Class name filled by getAppData and launched by openUserAgreement; it stays null when no
     * provider is loaded.
     */
    private String userAgreementActivityName;

    /**
     * Class name filled by getAppData and launched both by openPrivacy and by the privacy link in
     * the confirm dialog.
     */
    private String privacyAboutActivityName;

    private String licenseActivityName;

    /**
     * Dialog from the most recent showConfirmDialog call; it is null until the stop row is first
     * tapped.
     */
    private AlertDialog alertDialog;

    /**
     * Attached to the privacy title inside the confirm dialog's message and runs the same steps as
     * openPrivacy. Closing the dialog lets the privacy page come to the front, and the event is
     * recorded with motion code 3.
     */
    private final ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            MvLog.error(TAG, "onclick");
            Intent intent = new Intent();
            intent.setClassName(IAssistantConfig.getInstance().getAppContext(), privacyAboutActivityName);
            intent.putExtra("page", "2");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, " not found PrivacyAboutActivity");
            }
            dismissDialog();
            cacheReportData("motion", "3");
            OtherOperationReport.reportAboutActivityClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);
        View container = findViewById(R.id.ll_container);
        HnBlurBasePattern blurPattern = findViewById(R.id.hn_blur_pattern);
        ScrollView scrollView = findViewById(R.id.cd_scrollview);
        ActivityUtil.setBlurPattern(this, toolbar, blurPattern, scrollView);
        ActivityUtil.setNotchViewListener(container, this);
        // Must run before any tap reaches openUserAgreement, openPrivacy or showConfirmDialog,
        // because those read the fields it fills.
        getAppData();
        initAbout();
        initStopServiceView();
        // Page code 1 records a view of the About screen; onResume caches the same pair again on
        // each return.
        cacheReportData("page", "1");
    }

    @Override
    public void doNextAfterCreate() {
        MvLog.info(TAG, "doNextAfterCreate");
    }

    private void initAbout() {
        TextView appVersionTextView = findViewById(R.id.txt_app_version);
        appVersionTextView.setText(getResources().getString(R.string.app_version,
            PackageUtil.getAppVersion(this, getPackageName())));

        TextView rightTextView = findViewById(R.id.about_right);
        // Locale.ENGLISH keeps the two year values from DateFormatterUtil in Western digits
        // whatever the device locale is.
        rightTextView.setText(String.format(Locale.ENGLISH,
            getResources().getString(R.string.domestic_about_copyright_content),
            DateFormatterUtil.formatCopyrightStartYear(),
            DateFormatterUtil.formatCopyrightYear()));

        // All five rows share this activity as their listener, and onClick dispatches on the view
        // id.
        findViewById(R.id.mv_open_source_license).setOnClickListener(this);
        findViewById(R.id.mv_user_agreement).setOnClickListener(this);
        findViewById(R.id.mv_privacy).setOnClickListener(this);
        findViewById(R.id.mv_stop_magic_voice).setOnClickListener(this);
        findViewById(R.id.tv_icp_file_number).setOnClickListener(this);
    }

    private void initStopServiceView() {
        TextView textView = findViewById(R.id.tv_stop_magic_voice_service);
        // The leading space before the app name matches the title that showConfirmDialog builds.
        textView.setText(getString(R.string.stop_app_service, " " + getString(R.string.app_name_R10)));
    }

    private void openLicense() {
        Uri uri = Uri.fromFile(new File(APP_LICENSE_FILE_PATH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        // The read grant and setPackage hand the local file to that one viewer package, with the
        // string resource as the page title.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TITLE, this.getString(R.string.open_source_license));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.android.htmlviewer");
        startActivity(intent);
        MvLog.info(TAG, "openLicense clicked");
        // Motion codes used on this screen are 1 for the license, 2 for the user agreement, 3 for
        // privacy and 4 for stop service.
        cacheReportData("motion", "1");
        OtherOperationReport.reportAboutActivityClick();
    }

    private void openUserAgreement() {
        Intent intent = new Intent();
        intent.setClassName(IAssistantConfig.getInstance().getAppContext(), userAgreementActivityName);
        // Extra page=2 is passed to the target activity as is.
        intent.putExtra("page", "2");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, " not found UserAgreementActivity");
        }
        cacheReportData("motion", "2");
        OtherOperationReport.reportAboutActivityClick();
    }

    private void openPrivacy() {
        MvLog.error(TAG, "onclick");
        Intent intent = new Intent();
        intent.setClassName(IAssistantConfig.getInstance().getAppContext(), privacyAboutActivityName);
        intent.putExtra("page", "2");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, " not found PrivacyAboutActivity");
        }
        // Outside the dialog this does nothing, because dismissDialog checks that the dialog is
        // showing.
        dismissDialog();
        cacheReportData("motion", "3");
        OtherOperationReport.reportAboutActivityClick();
    }

    /**
     * Records the tap first; the service is only stopped later, from the dialog's confirm button.
     */
    private void stopMagicVoiceService() {
        cacheReportData("motion", "4");
        OtherOperationReport.reportAboutActivityClick();
        showConfirmDialog();
    }

    private void openIcpFileNumber() {
        Uri uri = Uri.parse(URL_ICP_FILE_NUMBER);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the browser open in its own task; a missing browser or a SecurityException
        // is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            MvLog.warn(TAG, "jumpToPrivacyPolicy Exception," + e);
        }
    }

    /**
     * Each provider returned overwrites all four fields, so the last one wins. With no providers
     * the fields keep their defaults of 0 and null.
     */
    private void getAppData() {
        for (VaAssistantPreferenceInterface assistantInterface :
            VoiceSpiServiceLoader.getInstance().getSpiServices(VaAssistantPreferenceInterface.class)) {
            this.privacyAboutTitleId = assistantInterface.getPrivacyAboutTtileId();
            this.userAgreementActivityName = assistantInterface.getUserAgreementActivityName();
            this.privacyAboutActivityName = assistantInterface.getPrivacyActivityName();
            this.licenseActivityName = assistantInterface.getLicenseActivityName();
        }
    }

    /**
     * Formats the message with the app name and privacy title, then finds the title text inside it
     * and makes that range a link. For example, if the title "Privacy" starts at index 20, the
     * span covers indexes 20 to 27.
     */
    private void showConfirmDialog() {
        String aiSceneNameString = " " + getString(R.string.app_name_R10);
        String aiScenePrivacyString = getString(this.privacyAboutTitleId);
        String contentString = getString(R.string.stop_service_detail, aiSceneNameString, aiScenePrivacyString);

        SpannableStringBuilder ssb = new SpannableStringBuilder(contentString);
        int index = contentString.indexOf(aiScenePrivacyString);
        // When the translated message does not contain the title, indexOf returns -1 and the
        // message stays plain text.
        if (index >= 0) {
            ssb.setSpan(clickableSpanPrivacy, index, index + aiScenePrivacyString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Looks the dialog theme up by name in the androidhnext package at run time; getIdentifier
        // returns 0 when no such style exists.
        int themeId = getResources().getIdentifier(
            "androidhnext" + ":" + "style/Theme.Magic.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(new ContextThemeWrapper(this, themeId));
        LayoutInflater inflater = LayoutInflater.from(this);
        View parent = inflater.inflate(R.layout.layout_alertdialog_aboutactivity, null);
        alertDialog = builder.setTitle(getString(R.string.stop_app_service, aiSceneNameString))
            .setView(parent)
            .create();

        TextView message = parent.findViewById(R.id.alertdialog_text_content);
        message.setText(ssb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        final Button btnCancel = parent.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
        btnCancel.setText(R.string.voice_reject);

        final Button btnConfirm = parent.findViewById(R.id.btn_stop_hivoice);
        btnConfirm.setText(R.string.stop_service);
        final ImageView loadingImage = parent.findViewById(R.id.image_loading);

        // With both flags off, the dialog closes only through the cancel button, the privacy link
        // or the lifecycle dismiss calls.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // Confirm disables cancel, swaps the button for the loading animation, then runs the
        // privacy reject exit, clears the power-key recommendation confirmation and turns the call
        // subtitle switch off. The dialog itself is not dismissed here.
        btnConfirm.setOnClickListener(v -> {
            btnCancel.setClickable(false);
            btnConfirm.setVisibility(View.INVISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingImage.getDrawable()).start();
            }
            PrivacyUtil.privacyRejectExit(this);
            PowerKeyUtils.clearRecommendDialogConfirm();
            Settings.Secure.putInt(getContentResolver(), KEY_AI_CALL_SWITCH, AI_SWITCH_OFF);
        });
        alertDialog.show();
        // Page code 2 records that the confirm dialog was shown.
        cacheReportData("page", "2");
    }

    private void cacheReportData(String key, String value) {
        // Every event from this screen goes under the same event id, with the key and value
        // telling them apart.
        MvReportHelper.getInstance().cacheReportData(991697026, key, value);
    }

    @Override
    protected int getTitleId() {
        return R.string.continue_dialog_settings_about;
    }

    @Override
    protected int getStartModel() {
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog whenever the activity leaves the screen, so a later tap on the stop
        // row builds a fresh one.
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cacheReportData("page", "1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifeCycleCallback != null) {
            // The callback runs before the dialog is dismissed.
            lifeCycleCallback.onDestroy();
        }
        dismissDialog();
    }

    @Override
    public void setLifeCallback(PrivacyUtil.IlifeCycleCallback lifeCallback) {
        this.lifeCycleCallback = lifeCallback;
    }

    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Ids outside the five registered rows are only logged.
     */
    @Override
    public void onClick(View view) {
        MvLog.info(TAG, "onClick");
        int viewId = view.getId();
        if (viewId == R.id.mv_open_source_license) {
            openLicense();
        } else if (viewId == R.id.mv_user_agreement) {
            openUserAgreement();
        } else if (viewId == R.id.mv_privacy) {
            openPrivacy();
        } else if (viewId == R.id.mv_stop_magic_voice) {
            stopMagicVoiceService();
        } else if (viewId == R.id.tv_icp_file_number) {
            openIcpFileNumber();
        } else {
            MvLog.debug(TAG, "onClick viewId not valid");
        }
    }

}
