/*
 * Holds one hint's text, anchor, triangle direction, anchor and panel rects, and whether the
 * delete view should appear; FloatHintLayout reads these to show and place a bubble. Only the
 * delete flag has a public setter, and the other fields are filled through Builder.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips;

import android.graphics.Rect;
import android.view.View;

/**
 * 多重bubble的信息，只用于保存数据方便传递
 */
public class HintInfo {
    private String mText;
    private View mAnchorView;
    /**
     * FloatHintLayout places the bubble below the panel for 1 and above it for 2; any other value
     * is logged and the bubble goes to top 0.
     */
    private int mTriangleDirection;
    /**
     * Both rects are stored as references, so later changes by the caller show up in the next
     * layout.
     */
    private Rect mAnchorViewRect;
    private Rect mPanelRect;
    private boolean mIsShowDelete;

    public View getAnchorView() {
        return mAnchorView;
    }

    private void setAnchorView(View view) {
        this.mAnchorView = view;
    }

    public String getText() {
        return mText;
    }

    private void setText(String text) {
        this.mText = text;
    }

    public int getTriangleDirection() {
        return mTriangleDirection;
    }

    private void setTriangleDirection(int triangleDirection) {
        this.mTriangleDirection = triangleDirection;
    }

    private void setAnchorViewRect(Rect rect) {
        this.mAnchorViewRect = rect;
    }

    public Rect getAnchorViewRect() {
        return mAnchorViewRect;
    }

    private void setPanelRect(Rect rect) {
        this.mPanelRect = rect;
    }

    public Rect getPanelRect() {
        return mPanelRect;
    }

    public boolean isShowDelete() {
        return mIsShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        mIsShowDelete = showDelete;
    }

    // HintInfo构建器
    public static class Builder {
        /**
         * Each Builder wraps a single instance, so build() always returns the same object, and
         * setters called after build change the hint already handed out.
         */
        private final HintInfo mHintInfo = new HintInfo();

        public Builder setAnchorView(View anchorView) {
            mHintInfo.setAnchorView(anchorView);
            return this;
        }

        public Builder setText(String text) {
            mHintInfo.setText(text);
            return this;
        }

        public Builder setTriangleDirection(int triangleDirection) {
            mHintInfo.setTriangleDirection(triangleDirection);
            return this;
        }

        public Builder setAnchorViewRect(Rect anchorViewRect) {
            mHintInfo.setAnchorViewRect(anchorViewRect);
            return this;
        }

        public Builder setPanelRect(Rect panelRect) {
            mHintInfo.setPanelRect(panelRect);
            return this;
        }

        public Builder setIsShowDelete(boolean isShowDelete) {
            mHintInfo.setShowDelete(isShowDelete);
            return this;
        }

        public HintInfo build() {
            return mHintInfo;
        }
    }
}
