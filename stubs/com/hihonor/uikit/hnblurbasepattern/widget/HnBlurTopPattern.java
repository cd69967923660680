// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the top pattern (search view and mask layout) inside the top container.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public class HnBlurTopPattern {
    private final ViewGroup mContainer;
    private View mSearchView;
    private View mMaskLayout;

    public HnBlurTopPattern(ViewGroup container) {
        mContainer = container;
    }

    public View getSearchView() {
        return mSearchView;
    }

    /** Looks the search view up among the top container's children. */
    public void setSearchView(int viewId) {
        mSearchView = mContainer.findViewById(viewId);
    }

    public void setMaskLayout(View view) {
        mMaskLayout = view;
    }

    /**
     * Moves the search view up into the ceiling layout (or back) and tells the listener when done; without
     * animation the move is immediate.
     */
    public void setSearchCeilingAnim(boolean needAnim, View ceilingLayout, HnSearchCeilingListener listener) {
        if (mSearchView == null) {
            return;
        }
        boolean isCeiling = ceilingLayout != null;
        float target = isCeiling ? -mSearchView.getTop() + ceilingLayout.getTop() : 0f;
        if (needAnim) {
            mSearchView.animate().translationY(target).withEndAction(() -> {
                if (listener != null) {
                    listener.onCeilingAnimationEnd(isCeiling);
                }
            }).start();
        } else {
            mSearchView.setTranslationY(target);
            if (listener != null) {
                listener.onCeilingAnimationEnd(isCeiling);
            }
        }
        if (mMaskLayout != null) {
            mMaskLayout.setVisibility(isCeiling ? View.VISIBLE : View.GONE);
        }
    }
}
