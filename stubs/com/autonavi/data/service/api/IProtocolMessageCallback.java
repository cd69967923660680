// Stand-in for the Amap (Gaode) data-service SDK's com.autonavi.data.service.api.IProtocolMessageCallback,
// which no registry serves.
package com.autonavi.data.service.api;

/**
 * Messages the map app sends by itself, e.g. {"function":"amap_available","data":{"status":1}}.
 */
public interface IProtocolMessageCallback {
    void onProtocolMessageCallback(String program);
}
