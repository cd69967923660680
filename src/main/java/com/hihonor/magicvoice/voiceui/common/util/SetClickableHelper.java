/*
 * Attaches styling or click spans to substrings of a TextView's current text and then turns on
 * link movement so clickable spans react to taps. Each substring is located by its last occurrence
 * in the text. A match that is missing or runs past the view's length is skipped, while the text
 * is still written back.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class SetClickableHelper {
    private static final String TAG = "SetClickableHelper";

    private static final int DEFAULT_INVALID_INDEX = -1;

    private SetClickableHelper() {
    }

    /**
     * set only one ClickableSpan
     *
     * @param tv        textView
     * @param subString click clickString
     * @param span      click listener
     */
    public static void setOneClickableSpan(TextView tv, String subString, ClickableSpan span) {
        if (TextUtils.isEmpty(subString)) {
            return;
        }
        if (null == tv) {
            return;
        }
        SpannableString builder = new SpannableString(tv.getText());
        // lastIndexOf picks the last match: in "ab ab", "ab" gives start 3 and end 5; with no
        // match start is -1 and the span is skipped.
        int start = builder.toString().lastIndexOf(subString);
        int end = start + subString.length();
        boolean isStartLegal = start >= 0 && start < end;
        boolean isEndLegal = !(end > tv.length());
        // Even when no span is set, the text is rewritten and the movement method still applied.
        if (isStartLegal && isEndLegal && span != null) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
        // LinkMovementMethod routes touches to ClickableSpans; the view itself is made
        // non-focusable, non-clickable and non-long-clickable.
        setTextViewStyle(tv, LinkMovementMethod.getInstance(), false, false, false);
    }

    /**
     * set ArrayList<String> is clickable or no clickable
     *
     * @param tv             textView
     * @param listString     set String to Region Rules
     * @param arrayAllSpanne click listener
     */
    public static void setStringArrayClickable(TextView tv, ArrayList<String> listString,
                                               ArrayList<? extends CharacterStyle> arrayAllSpanne) {
        if (null == tv) {
            return;
        }
        if (listString == null || listString.isEmpty() || arrayAllSpanne == null || arrayAllSpanne.isEmpty()) {
            return;
        }
        SpannableString builder = new SpannableString(tv.getText());
        // Starts at -1 and is raised before the empty check, so i always equals the position of s
        // in listString and stays paired with the span at the same index.
        int i = DEFAULT_INVALID_INDEX;
        for (String s : listString) {
            i++;
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            int start = builder.toString().lastIndexOf(s);
            int end = start + s.length();
            boolean isStartLegal = start >= 0 && start < end;
            boolean isEndLegal = !(end > tv.length());
            // Strings beyond the end of the span list get no span.
            if (isStartLegal && isEndLegal && i <= arrayAllSpanne.size() - 1) {
                builder.setSpan(arrayAllSpanne.get(i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tv.setText(builder);
        // Only the first style decides whether link movement is turned on; a ClickableSpan at a
        // later index does not enable it.
        if (arrayAllSpanne.get(0) instanceof ClickableSpan) {
            setTextViewStyle(tv, LinkMovementMethod.getInstance(), false, false, false);
        }
    }

    private static void setTextViewStyle(TextView textView, MovementMethod method, boolean setFocusable,
                                         boolean setClickable, boolean setLongClickable) {
        textView.setMovementMethod(method);
        textView.setFocusable(setFocusable);
        textView.setClickable(setClickable);
        textView.setLongClickable(setLongClickable);
    }
}
