/*
 * Builds and dispatches the resource request for a GroupResourceLoader.Builder and routes failures
 * to its listener. loadResource packs the request parameters and the builder's booths into a JSON
 * map. It hands a HosTaskRequest wrapping GroupResourceLoadCallback to RequestDispatcher. That
 * callback later reaches back through builder and reportFailure.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.GroupResourceLoader
import com.hihonor.hos.api.operation.ResourceReqParam
import com.hihonor.hos.utils.toJson

/**
 * builder is internal so GroupResourceLoadCallback can reach its listener.
 */
internal class GroupResourceLoaderHelper(
    internal val builder: GroupResourceLoader.Builder,
) {
    /**
     * Single failure path for both the checks below and GroupResourceLoadCallback; the code is
     * passed to onResourceFailed unchanged.
     */
    fun reportFailure(errCode: Int) {
        builder.getResourceLoadedListener().onResourceFailed(errCode)
    }

    /**
     * Asks the operation service for the resources of the builder's booths; the answer reaches
     * the builder's listener through GroupResourceLoadCallback. Without init it fails with 256,
     * without network with 768.
     */
    fun loadResource(resourceReqParam: ResourceReqParam) {
        if (!HosGlobal.checkInit()) {
            HosLogger.error("GroupResourceLoader->loadResource:%s", "has not init")
            reportFailure(256)
            return
        }
        if (!NetworkChecker.isNetworkAvailable(HosSdkManager.getInstance().getContext())) {
            HosLogger.error("GroupResourceLoader->loadResource:%s", "has not network")
            reportFailure(768)
            return
        }
        val map = HashMap<String, Any?>()
        // The same fixed SDK version string is sent with every request.
        map["sdkVersionCode"] = "80006100"
        map["cityCode"] = resourceReqParam.getCityCode()
        map["isRequestLocation"] = resourceReqParam.isRequestLocation().convert()
        map["boothInfo"] = builder.getBooths()
        map["switches"] = resourceReqParam.getSwitches()
        map["eventTime"] = System.currentTimeMillis()
        // The extra key is added only when extra data exists, so it is absent rather than null
        // otherwise.
        resourceReqParam.getExtraData()?.let { map["extra"] = it.convert() }
        val json = map.toJson()
        HosLogger.info("GroupResourceLoader->loadResource->param:%s", json)
        val request = HosTaskRequest(
            "remoteResourceData",
            json,
            RequestCallbackWrapper(GroupResourceLoadCallback(this)),
            false
        )
        RequestDispatcher.getInstance().dispatch(request, true)
    }
}
