// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): told when the pattern has measured its containers.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnContainerMeasuredCallBack {
    void onFinishMeasure();
}
