/*
 * Turns the first occurrence of a given substring inside a SpannableString into a clickable, bold,
 * highlight-coloured span without underline, and forwards clicks to a caller-supplied
 * ClickableSpanOnClick. The callback is optional; the text is changed in place.
 */
package com.hihonor.magicvoice.ui.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;

/**
 * SpannableString Util
 *
 */
public class SpannableStringUtil {
    private static final String TAG = "SpannableStringUtil";

    private SpannableStringUtil() {
    }

    /**
     * set the LinkSpan
     *
     * @param context context
     * @param spannableString span text
     * @param linkSpanText target text
     * @param clickableSpanOnClick click event
     */
    public static void setLinkSpan(Context context, SpannableString spannableString, String linkSpanText,
                                   ClickableSpanOnClick clickableSpanOnClick) {
        // Without a context, text or link text nothing can be styled, so the string is left
        // untouched.
        if (context == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(linkSpanText)) {
            MvLog.warn(TAG, "setLinkSpan params is null or empty");
            return;
        }

        String stringByTrim = spannableString.toString();
        // Only the first match is linked; later repeats of the same text stay plain. If there is
        // no match, the method returns without changes.
        int start = stringByTrim.indexOf(linkSpanText);
        if (start < 0) {
            return;
        }
        int end = start + linkSpanText.length();
        if (end > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The callback may be null; the span is still added and styled, and clicks on
                    // it do nothing.
                    if (clickableSpanOnClick != null) {
                        clickableSpanOnClick.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (ds != null) {
                        // Styling is applied every time the span is drawn: bold, the highlight
                        // colour resolved through the captured context, and the underline that
                        // ClickableSpan draws by default turned off.
                        ds.setFakeBoldText(true);
                        ds.setColor(context.getColor(R.color.magic_control_highlight));
                        ds.setUnderlineText(false);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     *
     * ClickableSpan Click interface
     *
     */
    public interface ClickableSpanOnClick {
        /**
         * onClick callback
         *
         * @param widget clicked view
         */
        void onClick(View widget);
    }
}
