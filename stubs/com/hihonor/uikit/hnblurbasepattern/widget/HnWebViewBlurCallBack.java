// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): hands the content padding on to a web view.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnWebViewBlurCallBack {
    void setPadding(int left, int top, int right, int bottom);
}
