// Stand-in for the Honor system SDK class com.hihonor.android.view.ViewEx (Honor view background blur).
// This system has no Honor blur engine: the calls change nothing (see WindowManagerEx.getBlurFeatureEnabled).
package com.hihonor.android.view;

import android.view.View;

public class ViewEx {
    private ViewEx() {
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setHnBlurParameters(View view, HnBlurParametersEx parameters) {
    }
}
