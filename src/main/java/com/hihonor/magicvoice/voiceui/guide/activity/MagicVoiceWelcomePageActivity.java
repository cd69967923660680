package com.hihonor.magicvoice.voiceui.guide.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.report.constant.ReportAbilityConstants;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

/**
 * First-run privacy consent. Every entry that finds the privacy statement not yet agreed
 * (ZiriUtil.isPassPrivacyAndPermissions) lands here. The page shows the statement with links to
 * the privacy statement and the user agreement; agree and reject go through PrivacyPresenter,
 * which records the agreement and picks the next screen from the start mode.
 */
public class MagicVoiceWelcomePageActivity extends BaseActivity {
    private static final String TAG = "MagicVoiceWelcomePageActivity";

    private static final String EXTRA_START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    private static final String EXTRA_SKIP_GUIDE_PAGE = "skip_guide_page";

    private static final String KEY_BREAK_TIME = "time";

    private static final int GUIDE_PAGE_TYPE_PRIVACY = 2;

    private PrivacyPresenter mPresenter;

    private boolean mIsBackToSetting;

    private long mShowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int startMode = SecureIntentUtil.getSecureIntentInt(intent, EXTRA_START_MODE,
                ZiriUtil.START_EXTRA_WELCOME_ACTIVITY);
        mIsBackToSetting = SecureIntentUtil.getSecureIntentBoolean(intent, ZiriUtil.IS_BACK_TO_SETTINGS, false);
        boolean isSkipGuide = SecureIntentUtil.getSecureIntentBoolean(intent, EXTRA_SKIP_GUIDE_PAGE, false);
        MvLog.info(TAG, "onCreate startMode: " + startMode + ", backToSetting: " + mIsBackToSetting);
        setContentView(R.layout.va_magic_voice_welcome_page);
        mPresenter = new PrivacyPresenter(this, startMode, isSkipGuide);
        mPresenter.checkIfNeedDisablePowerKeyWakeUp();
        initView();
        CommonOperationReport.reportGuidePageShowEvent(GUIDE_PAGE_TYPE_PRIVACY);
    }

    private void initView() {
        TextView content = findViewById(R.id.welcome_privacy_content);
        String privacyTitle = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String agreementTitle = getString(R.string.hivoice_user_agreement);
        String text = getString(R.string.welcome_privacy_statement, agreementTitle, privacyTitle);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        setLink(builder, text, agreementTitle, MagicVoiceUserAgreementActivity.class);
        setLink(builder, text, privacyTitle, MagicVoicePrivacyAboutActivity.class);
        content.setText(builder);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        PrivacyPresenter.MyOnClickListener listener = mPresenter.new MyOnClickListener();
        Button agree = findViewById(R.id.btn_agree);
        Button reject = findViewById(R.id.btn_reject);
        agree.setOnClickListener(listener);
        reject.setOnClickListener(listener);
    }

    private void setLink(SpannableStringBuilder builder, String text, String title, Class<?> target) {
        int pos = text.indexOf(title);
        if (pos < 0) {
            return;
        }
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MagicVoiceWelcomePageActivity.this, target);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MvLog.error(TAG, "link activity not found");
                }
            }
        }, pos, pos + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShowTime = SystemClock.elapsedRealtime();
    }

    /**
     * Whether the page was opened from settings; reject then returns to the system settings.
     *
     * @return true when opened from settings
     */
    public boolean isBackToSetting() {
        return mIsBackToSetting;
    }

    /**
     * Reports how long the page was shown before the user rejected it, on the guide event that
     * ZiriUtil opened when it started this page.
     */
    public void reportTrainingPlayerBreakTimeWhenReject() {
        long shown = mShowTime == 0 ? 0 : SystemClock.elapsedRealtime() - mShowTime;
        OperationReportAbility.getInstance().cacheReportData(ReportAbilityConstants.GUIDE_TIMES_EVENT_ID,
                KEY_BREAK_TIME, String.valueOf(shown));
        OperationReportAbility.getInstance().reportEvent(ReportAbilityConstants.GUIDE_TIMES_EVENT_ID);
    }
}
