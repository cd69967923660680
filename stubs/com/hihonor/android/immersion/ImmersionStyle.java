// Stand-in for the Honor system SDK class com.hihonor.android.immersion.ImmersionStyle: the suggested
// status-bar foreground for a background colour, 0 (dark icons) on a light background, 1 (light icons)
// on a dark one.
package com.hihonor.android.immersion;

import android.graphics.Color;

public class ImmersionStyle {
    private ImmersionStyle() {
    }

    public static int getSuggestionForgroundColorStyle(int backgroundColor) {
        return Color.luminance(backgroundColor) > 0.5f ? 0 : 1;
    }
}
