package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.ResourceLoader
import com.hihonor.hos.api.operation.model.RemoteResponse
import com.hihonor.hos.utils.HosJsonUtils

/**
 * Holds the builder of a (deprecated) ResourceLoader for its answer callback.
 */
internal class ResourceLoaderImpl(internal val builder: ResourceLoader.Builder)

/**
 * Parses the service's answer into operation resources for the ResourceLoader's listener: one
 * call of onResourceLoaded, or onResourceFailed with 256 (unreadable), 1024 (no data) or the
 * mapped failure code.
 */
internal class ResourceResponseCallback(private val loader: ResourceLoaderImpl) : Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        val listener = loader.builder.getResourceLoadedListener()
        if (result == null) {
            listener.onResourceFailed(ErrorCodes.NOT_INIT)
            return
        }
        if (!result.isSuccess) {
            listener.onResourceFailed(resultCode2ErrCode(result.code ?: ErrorCodes.NOT_INIT))
            return
        }
        val data = result.data
        if (data == null) {
            listener.onResourceFailed(ErrorCodes.NO_DATA)
            return
        }
        try {
            val response: RemoteResponse? = HosJsonUtils.doJsonToObj(data)
            listener.onResourceLoaded(HosJsonUtils.response2Resources(response?.spaceResourceGroupList))
        } catch (e: Exception) {
            ErrorLogger.log(e, "log_hos_sdk->ResourceResponseCallback->%s", arrayOf<Any?>(e.message))
            listener.onResourceFailed(ErrorCodes.NOT_INIT)
        }
    }
}
