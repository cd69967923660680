// Stand-in for the Amap (Gaode) data-service SDK's com.autonavi.data.service.api.IProtocolCallBack,
// which no registry serves.
package com.autonavi.data.service.api;

/**
 * Answer of the map app to one request: a result type and a JSON text holding "code" (10000 is success).
 */
public interface IProtocolCallBack {
    void onJSONResult(int resultType, String jsonStr);
}
