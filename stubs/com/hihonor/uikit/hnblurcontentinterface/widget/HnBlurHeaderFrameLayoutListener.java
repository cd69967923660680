// Stand-in for the Honor UI kit listener HnBlurHeaderFrameLayoutListener (a vendor library no registry serves).
package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.graphics.Rect;
import android.view.View;

public interface HnBlurHeaderFrameLayoutListener {
    void searchViewLayoutChange();

    void aroundPaddingChange(Rect rect);

    void setScrollbarView(View scrollbarView);
}
