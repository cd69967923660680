package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Bundle;

// Events the Ximalaya app sends (a stand-in: the app is another program).
interface IXmEventChangCallBack {
    void onEvnet(String event, in Bundle bundle);
}
