/*
 * Link handling for text views that fires a link only on finger release. A press on a link only
 * highlights it. The release runs the link's onClick and flags the host CustomHyperLinkTextView so
 * that view's own click is skipped. Up or down events away from any link clear the highlight and,
 * like every other action, go on to LinkMovementMethod.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * TextView中的超链接，只有在ACTION_UP的时候才触发超链接，为了防止长按弹窗与超链点击跳转冲突
 *
 */
public class CustomHyperLinkMovementMethod extends LinkMovementMethod {
    private static final String TAG = CustomHyperLinkMovementMethod.class.getSimpleName();
    private static CustomHyperLinkMovementMethod sInstance;

    /**
     * One shared instance is created lazily on the first call.
     */
    public static CustomHyperLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomHyperLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event == null || widget == null || buffer == null) {
            MvLog.error(TAG, "onTouchEvent event is null!");
            return false;
        }

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates by removing the padding offset and
            // then adding the scroll. Text that is scrolled out of view still maps to the right
            // character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the clickable spans that cover the character offset, and
            // only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                ClickableSpan span = link[0];
                if (action == MotionEvent.ACTION_UP) {
                    span.onClick(widget);
                    widgetSetLinkHit(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void widgetSetLinkHit(TextView widget) {
        if (widget instanceof CustomHyperLinkTextView) {
            ((CustomHyperLinkTextView) widget).setLinkHit(true);
        }
    }
}
