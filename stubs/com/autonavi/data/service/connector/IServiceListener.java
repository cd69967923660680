// Stand-in for the Amap (Gaode) data-service SDK's com.autonavi.data.service.connector.IServiceListener,
// which no registry serves.
package com.autonavi.data.service.connector;

/**
 * Tells when the connection to the map app's data service comes up or goes down.
 */
public interface IServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
