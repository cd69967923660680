package com.hihonor.hos.confusion

import android.content.Context
import android.os.Bundle
import com.hihonor.hos.api.global.BoothConfigListener
import com.hihonor.hos.api.global.RecommendResListener
import com.hihonor.hos.utils.toJson
import java.lang.ref.WeakReference

/**
 * Holds the SDK's context (set by HosGlobal.init) and sends the global requests.
 */
internal class HosSdkManager private constructor() {
    @Volatile
    var contextRef: WeakReference<Context>? = null

    val isInit: Boolean
        get() = contextRef?.get() != null

    fun getContext(): Context? = contextRef?.get()

    fun context(): Context? = getContext()

    fun getAppContext(): Context {
        val context = getContext() ?: throw IllegalStateException("HosGlobal.init has not been called")
        return context.applicationContext ?: context
    }

    /**
     * Asks the service for the booth configuration; the answer's data goes to the listener, a
     * failure its code.
     */
    fun requestBoothConfig(listener: BoothConfigListener, params: Map<String, Any>?) {
        val request = HosTaskRequest("remoteBoothConfig", params?.toJson(), RequestCallbackWrapper { _, result ->
            when {
                result == null -> listener.onBoothConfigFailed(ErrorCodes.NOT_INIT)
                result.isSuccess -> listener.onBoothConfigLoaded(result.data ?: "")
                else -> listener.onBoothConfigFailed(resultCode2ErrCode(result.code ?: ErrorCodes.NOT_INIT))
            }
        }, false)
        RequestDispatcher.instance.dispatch(request, true)
    }

    /**
     * Asks the service for common (or, with a bundle, recommended) resources.
     */
    fun requestCommonResources(param: String, listener: RecommendResListener, bundle: Bundle?) {
        val map = HashMap<String, Any?>()
        map["param"] = param
        if (bundle != null) {
            map["extra"] = bundle.convert()
        }
        val method = if (bundle == null) "remoteCommonResourceData" else "remoteRecommendResourceData"
        val request = HosTaskRequest(method, map.toJson(), RequestCallbackWrapper { _, result ->
            when {
                result == null -> listener.onCommonResFailed(ErrorCodes.NOT_INIT)
                result.isSuccess -> result.data?.let { listener.onCommonResLoaded(it) }
                    ?: listener.onCommonResFailed(ErrorCodes.NO_DATA)
                else -> listener.onCommonResFailed(resultCode2ErrCode(result.code ?: ErrorCodes.NOT_INIT))
            }
        }, false)
        RequestDispatcher.instance.dispatch(request, true)
    }

    /**
     * The HOS app information the service holds (all of it, or the entries of [indexList]); ""
     * when the service does not answer.
     */
    fun getHosAppInfo(indexList: List<String>?): String {
        val params = HashMap<String, Any?>()
        params["indexList"] = indexList ?: emptyList<String>()
        val result = RequestDispatcher.instance.invokeSync("getHosAppInfo", params.toJson(), SYNC_TIMEOUT_MS)
        return if (result.isSuccess) result.data ?: "" else ""
    }

    fun buildUnbindRequest(): HosTaskRequest = HosTaskRequest("unbindService", null, null, true)

    companion object {
        const val SYNC_TIMEOUT_MS = 2000L

        @JvmField
        val instance = HosSdkManager()

        fun getInstance(): HosSdkManager = instance

        fun getSdk(): HosSdkManager = instance
    }
}
