// Binder of the HOS manager app's operation service, as the HOS SDK calls it.
package com.hihonor.hosmananger.aidl;

interface ISDKServiceInterface {
    // Runs one SDK method with its JSON params; answers {"code", "message", "data"} as JSON.
    String invoke(String method, String params);
}
