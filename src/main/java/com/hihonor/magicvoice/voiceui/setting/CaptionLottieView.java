/*
 * Lottie view that makes itself square from its measured height. The height is cut to 80% in phone
 * landscape and capped by the public height field when that is set. The width is then set equal to
 * the height.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

/**
 * 对动画自适应进行定制，比例进行缩放
 */
public class CaptionLottieView extends LottieAnimationView {

    /**
     * -1 means no cap; any other value is the largest height onMeasure allows.
     */
    public int height = -1;

    public CaptionLottieView(Context context) {
        this(context, null);
    }

    public CaptionLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (VaUtils.isPhoneLandscape()) {
            measuredHeight = (int) (measuredHeight * 0.8f);
        }
        // For example, a measured height of 500 in landscape becomes 400, and with height set to
        // 300 the view ends at 300 by 300.
        if (height != -1 && measuredHeight > height) {
            measuredHeight = height;
        }
        // A height of 0 keeps the width that Lottie measured.
        width = measuredHeight > 0 ? measuredHeight : width;
        setMeasuredDimension(width, measuredHeight);
    }
}
