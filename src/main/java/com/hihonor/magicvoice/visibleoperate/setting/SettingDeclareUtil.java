/*
 * Gates voice operation behind a one-time consent dialog. dealDeclareDialog reads the persisted
 * magic_voice_service flag and either calls CallBack.ok at once or shows a dialog. In that dialog,
 * OK stores the flag and calls ok while Cancel calls cancel, each reporting the choice. The
 * dialog's declaration text gets two clickable links from initDeclareData, which open the privacy
 * and user-agreement activities through jumpToPrivacyAbout and jumpToImproveAbout.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.ui.util.SpannableStringUtil;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateMgr;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoicePrivacyAboutActivity;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceUserAgreementActivity;
import com.hihonor.visibleoperate.R;

public class SettingDeclareUtil {
    private static final String TAG = "SettingDeclareUtil";

    private SettingDeclareUtil() {
    }

    /**
     * 用户协议
     *
     * @param context  context
     * @param callBack 回调
     */
    public static void dealDeclareDialog(Context context, CallBack callBack) {
        // With no callback, nothing is shown and the flag is left unchanged.
        if (callBack == null) {
            MvLog.warn(TAG, "callBack is null");
            return;
        }
        // The flag defaults to false, so the dialog appears until OK has been pressed once.
        if (VisibleOperateMgr.OPERATE_SHARE.getBoolean("magic_voice_service", false)) {
            callBack.ok();
        } else {
            showDeclareDialog(context, callBack);
        }
    }

    private static void showDeclareDialog(Context context, CallBack callBack) {
        MvLog.debug(TAG, "showVoiceServiceDialog");
        View view = View.inflate(context, R.layout.voice_service_declare_dialog, null);
        TextView textView = view.findViewById(R.id.tv_declare);
        initDeclareData(context.getString(R.string.voice_service_declare), textView);
        // The alert theme is looked up by name at runtime; getIdentifier yields 0 when no such
        // resource exists.
        int themeId = context.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(context, themeId);
        // setCancelable(false) at the end of this chain stops the back key and outside taps from
        // dismissing the dialog, so it closes through one of the two buttons.
        builder.setView(view)
                .setTitle(context.getString(R.string.magic_voice_service))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cancel leaves the flag unset, so the dialog returns on the next call; the
                    // click is then reported with code 1, against 0 for OK.
                    callBack.cancel();

                    // 上报
                    VisibleOperateReportUtil.reportClickPrivacy("privacyDetailClick", 1);
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The flag is saved before ok runs, so a nested dealDeclareDialog made from
                    // inside ok goes straight to ok.
                    VisibleOperateMgr.OPERATE_SHARE.putBoolean("magic_voice_service", true);
                    callBack.ok();

                    // 上报
                    VisibleOperateReportUtil.reportClickPrivacy("privacyDetailClick", 0);
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        // A non-Activity context has no window token, so the dialog is shown as an application
        // overlay window, which requires the overlay permission.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    /**
     * 初始化用户协议内容
     *
     * @param str      str
     * @param textView textView
     */
    public static void initDeclareData(String str, TextView textView) {
        // Uses the application context from IAssistantConfig rather than the caller's for link
        // styling and for the later activity launches.
        Context context = IAssistantConfig.getInstance().getAppContext();
        SpannableString spannableString = new SpannableString(str);
        // Two link spans, keyed by the declare and protocol link strings, route clicks to the two
        // jump methods.
        SpannableStringUtil.setLinkSpan(context, spannableString, context.getString(R.string.magic_voice_declare),
                (widget) -> jumpToPrivacyAbout());
        SpannableStringUtil.setLinkSpan(context, spannableString, context.getString(R.string.voice_control_protocol),
                (widget) -> jumpToImproveAbout());
        textView.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not deliver clicks to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 进入privacyAbout
     */
    public static void jumpToPrivacyAbout() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            Intent intent = new Intent(context, MagicVoicePrivacyAboutActivity.class);
            // NEW_TASK is needed because the launch uses the application context, not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If startActivity throws, control goes to the catch and neither report below is sent;
            // a successful launch reports privacy code 2 and settings-page code 3.
            context.startActivity(intent);

            // 上报
            VisibleOperateReportUtil.reportClickPrivacy("privacyDetailClick", 2);
            VisibleOperateReportUtil.reportSettingsPagesClick(3);
        } catch (ActivityNotFoundException | SecurityException exception) {
            MvLog.error(TAG, "jumpToPrivacyAbout error", exception);
        }
    }

    /**
     * 进入UserAgreementAct
     * com.hihonor.magicvoice.voiceui.guide.activity
     */
    public static void jumpToImproveAbout() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            Intent intent = new Intent(context, MagicVoiceUserAgreementActivity.class);
            // Launched with NEW_TASK from the application context, as in jumpToPrivacyAbout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failed launch skips both reports; a successful one reports privacy code 3 and
            // settings-page code 4.
            context.startActivity(intent);

            // 上报
            VisibleOperateReportUtil.reportClickPrivacy("privacyDetailClick", 3);
            VisibleOperateReportUtil.reportSettingsPagesClick(4);
        } catch (ActivityNotFoundException | SecurityException exception) {
            MvLog.error(TAG, "jumpToImproveAbout error", exception);
        }
    }

    /**
     * 回调
     */
    public interface CallBack {
        /**
         * 同意
         */
        void ok();

        /**
         * 取消
         */
        void cancel();
    }
}
