// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the header view and blur state of one fragment page.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

public class HnBlurFragmentInfo {
    private final int mPosition;
    private final View mBlurArea;
    private boolean mIsBlur;

    public HnBlurFragmentInfo(int position, View blurArea) {
        mPosition = position;
        mBlurArea = blurArea;
    }

    public View getBlurArea() {
        return mBlurArea;
    }

    /** A page has a head view when it gave a blur area. */
    public boolean isFragmentHeadView() {
        return mBlurArea != null;
    }

    public boolean isBlur() {
        return mIsBlur;
    }

    public void setBlur(boolean isBlur) {
        mIsBlur = isBlur;
    }
}
