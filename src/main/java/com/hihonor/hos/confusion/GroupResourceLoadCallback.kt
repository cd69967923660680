/*
 * Receives the answer to the resource request and passes it to the loader builder's listener. On
 * success, the JSON data is turned into a RemoteResponse. Its non-null groups are converted to a
 * GroupResourceModel list for onResourceLoaded. Every other outcome ends in onResourceFailed
 * through the helper's reportFailure.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hos.api.operation.model.RemoteResponse
import com.hihonor.hos.api.operation.model.ResourceGroupListModel
import com.hihonor.hos.utils.HosJsonUtils

/**
 * Remote资源加载回调
 */
internal class GroupResourceLoadCallback(private val loader: GroupResourceLoaderHelper) :
    Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        HosLogger.info("GroupResourceLoader->loadResource->LoadRemoteBoothCallBack->code:${result?.code},message:${result?.message},data is ${if (null != result?.data) "not empty" else "empty"}")
        analysisDataToCallback(result)
        HosLogger.debug("GroupResourceLoader->loadResource->LoadRemoteBoothCallBack->complete")
    }

    /**
     * Failure codes: an exception while parsing, converting or in the listener itself gives 256.
     * Success without data gives 1024. A failed result with a code gives the code mapped by
     * resultCode2ErrCode. A null result or one without a code gives 256.
     */
    private fun analysisDataToCallback(result: LoadResult?) {
        // A null result counts as a failure.
        val success = result?.isSuccess ?: false
        if (success) {
            HosLogger.info("GroupResourceLoader->analysisDataToCallback result is success")
            result?.data?.let { data ->
                try {
                    val remoteResponse: RemoteResponse? = HosJsonUtils.doJsonToObj(data)
                    val remoteResponseModels: List<ResourceGroupListModel?>? =
                        remoteResponse?.spaceResourceGroupList
                    val groupResourceModels: List<GroupResourceModel> =
                        HosJsonUtils.response2GroupResources(remoteResponseModels?.filterNotNull())
                    // If onResourceLoaded itself throws, the catch below also reports 256 to the
                    // same listener.
                    loader.builder.getResourceLoadedListener().onResourceLoaded(groupResourceModels)
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "log_hos_sdk->" + "toDoActionSafely->%s->", arrayOf<Any>("LoadRemoteBoothCallBack"))
                    loader.reportFailure(256)
                }

            } ?: loader.reportFailure(1024)
        } else {
            result?.code?.let { code ->
                val resultCode = code.toInt()
                HosLogger.info("GroupResourceLoader->analysisDataToCallback result is fail")
                loader.reportFailure(resultCode2ErrCode(resultCode))
            } ?: loader.reportFailure(256)
        }
    }
}
