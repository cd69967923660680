// Stand-in for the Honor UI kit listener HnOnOverScrollListener (a vendor library no registry serves).
package com.hihonor.uikit.hnblurcontentinterface.widget;

public interface HnOnOverScrollListener {
    void onOverScrollStart();

    void onOverScrolled(float distance);

    void onOverScrollEnd();
}
