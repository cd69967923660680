/*
 * Predicts how many lines a TextView will show at a given width, without waiting for a layout
 * pass. It builds a StaticLayout from the view's own text and paint. The layout also copies the
 * view's spacing, break strategy, hyphenation, justification, max-lines and ellipsize settings.
 */
package com.hihonor.magicvoice.caption.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * 字幕视图控制工具类
 *
 */
public class TextViewUtil {
    private TextViewUtil() {}

    /**
     * get the lines of the text displayed
     *
     * @param textView TextView
     * @param maxWidth int
     * @return the lines of the text displayed
     */
    public static int getTextViewLines(TextView textView, int maxWidth) {
        // Compound paddings are subtracted so the layout width covers only the text area; for
        // example, maxWidth 1080 with 24 px on each side gives 1032.
        StaticLayout layout = getStaticLayout(textView,
                maxWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight());
        int lineCount = layout.getLineCount();
        // A max-lines value of -1 is treated as no limit; otherwise the count is capped, so 5
        // laid-out lines with maxLines 3 give 3.
        return textView.getMaxLines() == -1 ? lineCount : Math.min(textView.getMaxLines(), lineCount);
    }

    /**
     * get StaticLayout
     *
     * @param textView TextView
     * @param textViewWidth int
     * @return the StaticLayout
     */
    private static StaticLayout getStaticLayout(TextView textView, int textViewWidth) {
        // A zero or negative width falls back to the screen width minus the same paddings, so an
        // unmeasured view still gets a usable layout.
        if (textViewWidth <= 0) {
            textViewWidth = IaUtils.getScreenWidth()
                    - textView.getCompoundPaddingLeft()
                    - textView.getCompoundPaddingRight();
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(),
                textView.getPaint(), textViewWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());
        // setJustificationMode is available only from API 26, so earlier releases skip it.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is copied only when the view has no key listener, so it is not applied to
        // editable text; the ellipsized width equals the layout width.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(textViewWidth);
        }
        return builder.build();
    }
}
