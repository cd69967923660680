// Stand-in for the Honor system SDK class com.hihonor.android.view.HnBlurParametersEx (blur level of a view).
package com.hihonor.android.view;

public class HnBlurParametersEx {
    private final int blurLevel;

    public HnBlurParametersEx() {
        this(0);
    }

    public HnBlurParametersEx(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public int getBlurLevel() {
        return blurLevel;
    }
}
