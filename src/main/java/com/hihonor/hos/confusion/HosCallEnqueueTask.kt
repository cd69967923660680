/*
 * Runs one InnerHosCall with the call's own timeout and delivers its outcome to a
 * HosResponseCallback on the main dispatcher. The callback is held through a WeakReference, so a
 * collected callback gets nothing. Its isCalled flag lets only the first delivery through. The
 * caller's coroutine context runs execute; only the callback invocation switches to Main.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.global.HosResponseCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HosCallEnqueueTask(
    private val callback: HosResponseCallback?,
    private val call: InnerHosCall,
) {
    /**
     * A null callback gives a null reference; the call still executes and its outcome is only
     * logged.
     */
    suspend fun run() {
        val callbackRef = callback?.let {
            WeakReference(it)
        }
        innerEnqueue(call.getTimeout(), callbackRef)
    }

    private suspend fun innerEnqueue(callTimeoutMs: Long, callback: WeakReference<HosResponseCallback>?) {
        val result = call.execute(callTimeoutMs)
        val exception = result.exceptionOrNull()
        if (exception != null) {
            HosLogger.error("InnerHosCall enqueue invoke Failure , method = ${call.request.method} ,reason is ${exception.message}")
            callback.claim()?.let { cb ->
                withContext(Dispatchers.Main) {
                    // The original exception is wrapped, so it becomes the cause of the one the
                    // callback receives.
                    cb.onFailure(Exception(exception))
                }
            } ?: HosLogger.debug("InnerHosCall enqueue invoke Failure and callback is null or called, ${callback?.get()?.isCalled}")
        } else {
            val data = result.getOrThrow()
            HosLogger.debug("InnerHosCall enqueue invoke Success , method = ${call.request.method}")
            callback.claim()?.let { cb ->
                withContext(Dispatchers.Main) {
                    cb.onResponse(data)
                }
            } ?: HosLogger.debug("InnerHosCall enqueue invoke Success and callback is null or called, ${callback?.get()?.isCalled}")
        }
    }

    /**
     * Returns the callback only when it is still reachable and not yet called, marking it called
     * before delivery. A null reference, a collected callback or a set flag all give null, which
     * the caller logs instead.
     */
    private fun WeakReference<HosResponseCallback>?.claim(): HosResponseCallback? {
        val callback = this?.get() ?: return null
        if (callback.isCalled.get()) {
            return null
        }
        callback.isCalled.set(true)
        return callback
    }
}
