// Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubblePop of the Honor UI kit (a vendor library no registry
// serves): a tip bubble with a message shown in a PopupWindow next to an anchor view, below it when the arrow points
// up (TOP) and above it otherwise, centred on the anchor.
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HnBubblePop {
    private final TextView mMessageView;
    private final PopupWindow mPopupWindow;
    private final GradientDrawable mBubble = new GradientDrawable();
    private View mAnchorView;
    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
    private int mArrowPointSpace;
    private int mEdgeSpace;
    private boolean mIsArrowInCenter;

    public HnBubblePop(Context context, int style) {
        mMessageView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        mMessageView.setPadding(padding, padding, padding, padding);
        mBubble.setCornerRadius(16 * density);
        mMessageView.setBackground(mBubble);
        mPopupWindow = new PopupWindow(mMessageView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setBubbleColor(int color) {
        mBubble.setColor(color);
    }

    public void setMessageColor(int color) {
        mMessageView.setTextColor(color);
    }

    /** The gap between the arrow's point and the anchor. */
    public void setArrowPointSpace(int space) {
        mArrowPointSpace = space;
    }

    public void setBubbleFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
    }

    public HnBubblePop setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
    }

    public HnBubblePop setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
        return this;
    }

    public HnBubblePop setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }

    public void setArrowInCenter(boolean isInCenter) {
        mIsArrowInCenter = isInCenter;
    }

    /** Whether the bubble keeps off the display cutout; the popup window keeps to the window anyway. */
    public void setApplySafeInsets(boolean apply) {
        mPopupWindow.setClippingEnabled(apply);
    }

    /** The least space between the bubble and the screen edge. */
    public void setBubbleEdgeSpace(int space) {
        mEdgeSpace = space;
    }

    /** Shows the bubble at the anchor after the delay (ms), once the anchor has its place. */
    public void showDelay(int delayMillis) {
        if (mAnchorView == null) {
            return;
        }
        mAnchorView.postDelayed(this::show, Math.max(0, delayMillis));
    }

    private void show() {
        if (mAnchorView == null || !mAnchorView.isAttachedToWindow()) {
            return;
        }
        mMessageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mMessageView.getMeasuredWidth();
        int height = mMessageView.getMeasuredHeight();
        int xOffset = mIsArrowInCenter ? (mAnchorView.getWidth() - width) / 2 : mEdgeSpace;
        int yOffset = mArrowDirection == HnBubbleStyle.ArrowDirection.TOP
            ? mArrowPointSpace : -(mAnchorView.getHeight() + height + mArrowPointSpace);
        mPopupWindow.showAsDropDown(mAnchorView, xOffset, yOffset);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
