/*
 * Fits a string into the width of maxLines layout columns. It first shrinks the text size,
 * starting from a body-size resource and stepping toward a smaller one. If the text is still too
 * wide, it trims characters before the last "·" and inserts "..." there, so the part from that dot
 * onward stays visible.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.WindowUtils;

/**
 * 带省略号的文本
 */
public class EllipsisPositionTextView extends TextView {
    private static final String ELLIPSIS_STR = "...";

    private static final String TAG = "EllipsisPositionTextView";

    private static final int NOT_FOUND = -1;

    public EllipsisPositionTextView(Context context) {
        this(context, null);
    }

    public EllipsisPositionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EllipsisPositionTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * setEllipsisText
     *
     * @param str str
     */
    public void setEllipsisText(String str) {
        MvLog.debug(TAG, "setEllipsisText");
        // One dp in pixels, which is the step the text size shrinks by.
        float units = getResources().getDisplayMetrics().density;
        float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.magic_text_size_body1);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        float minTextSize = getContext().getResources().getDimension(R.dimen.magic_text_size_body2);
        int maxLines = getMaxLines();
        // When getMaxLines reports no positive line count, the text is set as is at the body size.
        if (maxLines <= 0) {
            setText(str);
            return;
        }
        float measuredTextWidth = getPaint().measureText(str);
        // The available width is one column width per allowed line, compared against the text
        // measured as a single line.
        float viewWidth = (float) WindowUtils.getColumnWidth() * maxLines;
        if (viewWidth >= measuredTextWidth) {
            setText(str);
        } else {
            // The size shrinks one dp per step while the text is too wide and the size is still
            // above the minimum. The final size can land below the minimum by less than a step: 42
            // px with a minimum of 40 and a step of 3 ends at 39.
            while (viewWidth < measuredTextWidth && Float.compare(textSize, minTextSize) > 0) {
                textSize -= units;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                measuredTextWidth = getPaint().measureText(str);
            }
            if (viewWidth >= measuredTextWidth) {
                super.setText(str);
            } else {
                int lastDotPosition = str.lastIndexOf("·");
                if (lastDotPosition == NOT_FOUND) {
                    super.setText(str);
                    return;
                }
                // For example, "Alpha Beta·Gamma" splits into "Alpha Beta" and "...·Gamma".
                String strLeft = str.substring(0, lastDotPosition);
                String strRight = ELLIPSIS_STR + str.substring(lastDotPosition);
                float strRightWith = getPaint().measureText(strRight);
                float strLeftWith = getPaint().measureText(strLeft);
                // If the kept tail alone is too wide, the full text is set at the shrunk size.
                if (strRightWith > viewWidth) {
                    setText(str);
                    return;
                }
                // Drops one trailing character per pass. The loop ends at the latest when strLeft
                // is empty, because strRight already fits, giving results such as "Alpha
                // B...·Gamma".
                while (viewWidth < (strLeftWith + strRightWith)) {
                    strLeft = strLeft.substring(0, strLeft.length() - 1);
                    strLeftWith = getPaint().measureText(strLeft);
                }
                setText(strLeft + strRight);
            }
        }
    }
}
