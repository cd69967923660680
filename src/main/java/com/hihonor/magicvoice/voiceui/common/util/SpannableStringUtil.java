/*
 * Applies styling to the first occurrence of a target string inside a SpannableString, changing
 * that string in place: a bold text appearance, a link-colored appearance, or a ClickableSpan that
 * forwards taps to a callback. Each method returns without change on a null context, empty input
 * or no match. getImageSpan builds a new SpannableString with a fixed-size drawable over a given
 * range.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

/**
 * SpannableString Util Class
 */
public class SpannableStringUtil {
    private static final String TAG = "SpannableStringUtil";

    private SpannableStringUtil() {
    }

    /**
     * Set textSpan to set the matched string to bold
     *
     * @param context           Context
     * @param spannableString   SpannableString
     * @param targetString      targetString
     */
    public static void setBoldTextSpan(
            Context context, SpannableString spannableString, String targetString) {
        // A null or empty spannable and an empty target are handled alike: a warning is logged and
        // nothing is styled.
        boolean isEmpty = TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(targetString);
        if (context == null || isEmpty) {
            MvLog.warn(TAG, "setBoldTextSpan params is null or empty");
            return;
        }
        String string = spannableString.toString();

        // indexOf matches the first occurrence only; later repeats of the target stay unstyled.
        int start = string.indexOf(targetString);
        if (start < 0) {
            return;
        }
        int end = start + targetString.length();
        if (end > 0) {
            // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the bold style,
            // while text inserted at its end does not.
            spannableString.setSpan(
                    new TextAppearanceSpan(context, R.style.welcom_privacy_permission_text),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set textSpan to set the matched string to link color
     *
     * @param context           Context
     * @param spannableString   SpannableString
     * @param targetString      targetString
     */
    public static void setLinkTextSpan(
            Context context, SpannableString spannableString, String targetString) {
        boolean isEmpty = TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(targetString);
        if (context == null || isEmpty) {
            MvLog.warn(TAG, "setLinkTextSpan params is null or empty");
            return;
        }
        String string = spannableString.toString();
        int start = string.indexOf(targetString);
        if (start < 0) {
            return;
        }
        int end = start + targetString.length();
        if (end > 0) {
            // Same range rule as the bold span, but with the link text style.
            spannableString.setSpan(
                    new TextAppearanceSpan(context, R.style.welcom_privacy_link_text),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set link span for the matched string
     *
     * @param context             Context
     * @param spannableString     SpannableString
     * @param targetString        targetString
     * @param clickableSpanOnClick clickableSpanOnClick
     */
    public static void setLinkSpan(final Context context, SpannableString spannableString, String targetString,
                                   final ClickableSpanOnClick clickableSpanOnClick) {
        boolean isEmpty = TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(targetString);
        if (context == null || isEmpty) {
            MvLog.warn(TAG, "setLinkSpan params is null or empty");
            return;
        }
        String string = spannableString.toString();
        int start = string.indexOf(targetString);
        if (start < 0) {
            return;
        }
        int end = start + targetString.length();
        if (end > 0) {
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // A null callback still leaves the span drawn as a link, but a tap
                            // does nothing.
                            if (clickableSpanOnClick != null) {
                                clickableSpanOnClick.onClick(widget);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            // Each draw pass makes the text fake-bold and paints it in the theme's
                            // link color.
                            if (paint != null) {
                                paint.setFakeBoldText(true);
                                paint.setColor(
                                        VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                                // Removes the link underline
                                paint.setUnderlineText(false);
                            }
                        }
                    },
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * getImageSpan Util Method
     *
     * @param context       Context
     * @param resourceId    resourceId
     * @param str           string
     * @param index         index
     * @param placeholder   placeholder
     * @return SpannableString
     */
    public static SpannableString getImageSpan(Context context, int resourceId,
                                               String str, int index, int placeholder) {
        // The drawable is sized in code, so its intrinsic size is not used.
        Drawable drawable = context.getDrawable(resourceId);
        int ivWeightSize = 60;
        int ivHeightSize = 60;
        // Bounds fix the image at 60 x 60 pixels, whatever the screen density.
        drawable.setBounds(0, 0, ivWeightSize, ivHeightSize);
        ImageSpan span = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(str);
        // index is the start and placeholder the exclusive end, e.g. index 0 and placeholder 1 put
        // the image over the first character of str.
        spannableString.setSpan(span, index, placeholder,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * ClickableSpan click ClickableSpanOnClick
     */
    public interface ClickableSpanOnClick {
        /**
         * ClickableSpan click ClickableSpanOnClick
         *
         * @param widget view click view
         */
        void onClick(View widget);
    }
}
