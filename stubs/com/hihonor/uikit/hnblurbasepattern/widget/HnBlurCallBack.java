// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the callback told when the top or bottom area turns blurred or clear.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
