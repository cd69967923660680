// Stand-in for the Honor system SDK class com.hihonor.android.cover.CoverManagerEx (smart flip-cover state).
// A device without a smart cover always reports the cover open.
package com.hihonor.android.cover;

public class CoverManagerEx {
    private CoverManagerEx() {
    }

    public static boolean isCoverOpen() {
        return true;
    }
}
