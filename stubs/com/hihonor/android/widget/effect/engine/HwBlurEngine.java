// Stand-in for the Honor widget SDK class com.hihonor.android.widget.effect.engine.HwBlurEngine: the blur
// kinds a view may ask for (this system draws no blur).
package com.hihonor.android.widget.effect.engine;

public class HwBlurEngine {
    private HwBlurEngine() {
    }

    /**
     * Blur kinds.
     */
    public enum BlurType {
        LightBlur, DarkBlur
    }
}
