// Stand-in for the Honor system SDK class com.hihonor.android.net.ConnectivityManagerEx, over the hidden
// ConnectivityManager.isNetworkSupported.
package com.hihonor.android.net;

import android.net.ConnectivityManager;

public class ConnectivityManagerEx {
    private ConnectivityManagerEx() {
    }

    public static boolean isNetworkSupported(int networkType, ConnectivityManager cm) {
        return cm != null && cm.isNetworkSupported(networkType);
    }
}
