/*
 * Holds the data for one hint bubble: an anchor view and its rect, the hint text, a triangle
 * direction, a panel rect and whether a delete control shows. Every setter except setShowDelete is
 * private, so values are filled through the nested Builder. The Builder's chained calls write
 * straight into one HintInfo created with the builder, and build returns that same instance.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.info;

import android.graphics.Rect;
import android.view.View;

public class HintInfo {
    private View mAnchorView;

    private String mText;

    private int mTriangleDirection;

    /**
     * Stores the caller's Rect reference as given, so later changes to that Rect show through
     * getPanelRect; the same holds for mAnchorViewRect.
     */
    private Rect mPanelRect;

    private Rect mAnchorViewRect;

    private boolean mIsShowDelete;

    /**
     * setAnchorView
     *
     * @param anchorView anchorView
     */
    private void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public String getText() {
        return mText;
    }

    private void setText(String mText) {
        this.mText = mText;
    }

    public int getTriangleDirection() {
        return mTriangleDirection;
    }

    private void setTriangleDirection(int direction) {
        this.mTriangleDirection = direction;
    }

    private void setAnchorViewRect(Rect anchorViewRect) {
        this.mAnchorViewRect = anchorViewRect;
    }

    public Rect getAnchorViewRect() {
        return mAnchorViewRect;
    }

    private void setPanelRect(Rect panelRect) {
        this.mPanelRect = panelRect;
    }

    public Rect getPanelRect() {
        return mPanelRect;
    }

    public boolean isShowDelete() {
        return mIsShowDelete;
    }

    /**
     * This is the only public setter, so the delete flag can still be changed after build without
     * going through the Builder.
     */
    public void setShowDelete(boolean isShowDelete) {
        this.mIsShowDelete = isShowDelete;
    }

    /**
     * Each Builder owns exactly one HintInfo from construction, and every setter returns this so
     * calls can be chained.
     */
    public static class Builder {
        /**
         * Bubble mHintInfo
         */
        private final HintInfo mHintInfo = new HintInfo();

        public Builder() {
        }

        /**
         * setAnchorView
         *
         * @param anchorView anchorView
         * @return Builder Builder
         */
        public Builder setAnchorView(View anchorView) {
            mHintInfo.setAnchorView(anchorView);
            return this;
        }

        /**
         * setText
         *
         * @param hintText hintText
         * @return Builder Builder
         */
        public Builder setText(String hintText) {
            mHintInfo.setText(hintText);
            return this;
        }

        /**
         * setTriangleDirection
         *
         * @param direction direction
         * @return Builder Builder
         */
        public Builder setTriangleDirection(int direction) {
            mHintInfo.setTriangleDirection(direction);
            return this;
        }

        public Builder setAnchorViewRect(Rect rect) {
            mHintInfo.setAnchorViewRect(rect);
            return this;
        }

        public Builder setPanelRect(Rect rect) {
            mHintInfo.setPanelRect(rect);
            return this;
        }

        public Builder setIsShowDelete(boolean isShowDelete) {
            mHintInfo.setShowDelete(isShowDelete);
            return this;
        }

        /**
         * build
         *
         * @return HintInfo HintInfo
         */
        public HintInfo build() {
            // Returns the builder's own instance rather than a copy, so building twice yields the
            // same object, and setters called on the builder afterwards change a HintInfo already
            // handed out.
            return mHintInfo;
        }
    }
}
