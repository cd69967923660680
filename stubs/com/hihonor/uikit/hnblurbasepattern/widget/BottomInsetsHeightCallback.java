// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): told the bottom inset heights.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface BottomInsetsHeightCallback {
    void onNavigationHeightReceived(int height);

    void onKeyboardHeightReceived(int height);

    void onTotalBottomHeightReceived(int height);
}
