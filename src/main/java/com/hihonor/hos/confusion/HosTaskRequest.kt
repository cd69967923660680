package com.hihonor.hos.confusion

/**
 * One call to the operation service: the service method, its JSON params, who gets the answer
 * and whether the SDK's bind timeout is waived for it.
 */
internal class HosTaskRequest(
    val method: String,
    val params: String?,
    val callback: Function2<String?, LoadResult?, Unit>?,
    val ignoreTimeout: Boolean,
) {
    override fun toString(): String = "HosTaskRequest(method=$method)"
}

/**
 * Hands the answer to the wrapped callback; an exception thrown by it is logged, not passed on
 * to the dispatcher's thread.
 */
internal class RequestCallbackWrapper(
    private val callback: Function2<String?, LoadResult?, Unit>,
) : Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        try {
            callback.invoke(method, result)
        } catch (e: Exception) {
            ErrorLogger.log(e, "log_hos_sdk->callback of %s failed", arrayOf<Any?>(method))
        }
    }
}

internal typealias CallbackWrapper = RequestCallbackWrapper

internal typealias ResponseCallbackWrapper = RequestCallbackWrapper
