/*
 * Builds and dispatches the scene request for a GroupSceneBizResourceLoader.Builder and reports
 * failures to its listener. loadSceneBizResource copies the caller's biz code, API version,
 * request id and query, path and body parameters into a JSON map. It dispatches a HosTaskRequest
 * whose GroupSceneBizLoadCallback later calls back into builder and reportCommonFailure.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.GroupSceneBizResourceLoader
import com.hihonor.hos.api.operation.SceneBizResourceParam
import com.hihonor.hos.utils.toJson

internal class GroupSceneBizLoaderHelper(
    internal val builder: GroupSceneBizResourceLoader.Builder,
) {
    /**
     * Every failure ends here, whether from the checks below or from GroupSceneBizLoadCallback.
     * detailErrMsg is null for the local checks and holds the response data for remote failures.
     */
    fun reportCommonFailure(errCode: Int, detailErrMsg: String?) {
        builder.getGroupSceneBizResourceLoadedListener().onCommonResFailed(errCode, detailErrMsg)
    }

    /**
     * Sends the scene request to the operation service; its answer reaches the builder's
     * listener through GroupSceneBizLoadCallback. Without init it fails with 256, without
     * network with 768.
     */
    fun loadSceneBizResource(param: SceneBizResourceParam) {
        if (!HosGlobal.checkInit()) {
            HosLogger.error("GroupSceneBizResourceLoader->loadSceneBizResource:%s", "has not init")
            reportCommonFailure(256, null)
            return
        }
        if (!NetworkChecker.isNetworkAvailable(HosSdkManager.getInstance().getContext())) {
            HosLogger.error("GroupSceneBizResourceLoader->loadSceneBizResource:%s", "has not network")
            reportCommonFailure(768, null)
            return
        }
        val map = HashMap<String, Any?>()
        map["sdkVersionCode"] = "80006100"
        // Parameters are passed through as given; the version code above is a fixed string sent
        // with every request.
        map["bizCode"] = param.getBizCode()
        map["apiVersion"] = param.getApiVersion()
        map["requestId"] = param.getRequestId()
        map["queryParam"] = param.getQueryParam()
        map["pathParam"] = param.getPathParam()
        map["bodyParam"] = param.getBodyParam()
        map["eventTime"] = System.currentTimeMillis()
        // The extra key appears only when extra data exists.
        param.getExtraData()?.let { map["extra"] = it.convert() }
        val json = map.toJson()
        // Only bizCode is logged, unlike the resource loader, which logs its whole JSON, so query,
        // path and body values stay out of the log.
        HosLogger.info("GroupSceneBizResourceLoader->loadSceneBizResource->bizCode:%s", param.getBizCode())
        val request = HosTaskRequest(
            "remoteSceneBizResource",
            json,
            RequestCallbackWrapper(GroupSceneBizLoadCallback(this)),
            false
        )
        RequestDispatcher.getInstance().dispatch(request, true)
    }
}
