// Stand-in for the Honor UI kit listener HnSearchCeilingListener (a vendor library no registry serves).
package com.hihonor.uikit.hnblurcontentinterface.widget;

public interface HnSearchCeilingListener {
    void onCeilingAnimationEnd(boolean isCeiling);
}
