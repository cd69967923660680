// Stand-in for the Ximalaya app SDK's com.ximalaya.ting.android.host.service.xmcontrolapi.IControlConnectionCallBack,
// which no registry serves.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Bundle;

/**
 * Tells when the control binder of the Ximalaya app is ready or gone.
 */
public interface IControlConnectionCallBack {
    void onControlConnected(IXmControlApi control, Bundle bundle);

    void onControlDisConnected();
}
