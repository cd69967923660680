// Stand-in for the Honor PowerKit SDK interface com.hihonor.android.powerkit.PowerKitConnection: the
// connection state of the PowerKit service.
package com.hihonor.android.powerkit;

public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
