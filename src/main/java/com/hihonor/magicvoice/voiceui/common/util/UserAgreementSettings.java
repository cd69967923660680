/*
 * Supplies two URLSpan subclasses for clickable links in agreement text. Both paint the link in
 * the theme's link color, resolved through the stored Context, and remove the underline. On click,
 * URLSpan opens the URL first, and then exit type "9" is recorded through CommonOperationReport.
 * The Normal variant differs only in also setting a medium typeface.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.VaConstants;
import com.hihonor.magicvoice.voiceui.R;

/**
 * 语音助手用户协议设置
 *
 */
public class UserAgreementSettings {

    private static final String TAG = "UserAgreementSettings";

    private UserAgreementSettings() {
    }

    public static class PrivacyPolicyUrlSpanNormal extends URLSpan {

        /**
         * Kept for the span's lifetime and used only to resolve the theme link color each time the
         * span is drawn.
         */
        Context context;

        public PrivacyPolicyUrlSpanNormal(Context context, String url) {
            super(url);
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint is skipped, so nothing is styled and no exception is raised.
            if (ds != null) {
                ds.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
                ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            // The superclass opens the URL before the exit type is recorded, so the report is
            // written only after the click has been dispatched.
            super.onClick(widget);
            CommonOperationReport.setExitType("9");
        }
    }

    public static class PrivacyPolicyUrlSpan extends URLSpan {

        Context context;

        public PrivacyPolicyUrlSpan(Context context, String url) {
            super(url);
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                return;
            }
            ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            CommonOperationReport.setExitType("9");
        }
    }
}
