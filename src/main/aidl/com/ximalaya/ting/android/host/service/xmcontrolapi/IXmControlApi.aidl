package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Bundle;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack;

// The Ximalaya app's control binder.
interface IXmControlApi {
    Bundle init();

    Bundle execute(String action, in Bundle bundle);

    void registerPlayStatueChangeListener(IXmPlayStatusChangeCallBack listener);

    void registerEventListener(in List<String> events, IXmEventChangCallBack listener);
}
