package com.hihonor.hos.confusion

import com.hihonor.hos.api.common.HosCallClient
import com.hihonor.hos.api.common.HosRequest
import com.hihonor.hos.api.common.model.HosResponse
import com.hihonor.hos.api.global.HosResponseCallback
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs one HosRequest on the operation service. The client's timeout (0: none) caps the wait
 * unless the request ignores it.
 */
internal class InnerHosCall(private val client: HosCallClient, internal val request: HosRequest) {

    fun getTimeout(): Long = if (request.builder.ignoreTimeout) 0 else client.timeout

    /**
     * Answers the callback (once) with the response or the failure.
     */
    suspend fun execute(callback: HosResponseCallback) {
        HosCallEnqueueTask(callback, this).run()
    }

    /**
     * The response; a failure is thrown.
     */
    suspend fun execute(): HosResponse = execute(getTimeout()).getOrThrow()

    suspend fun execute(callTimeoutMs: Long): Result<HosResponse> {
        val call: suspend () -> LoadResult = {
            suspendCancellableCoroutine { continuation ->
                val task = HosTaskRequest(request.method, request.params, { _, result ->
                    if (continuation.isActive) {
                        continuation.resume(result ?: LoadResult(ErrorCodes.NOT_INIT, "no result", null))
                    }
                }, request.builder.ignoreTimeout)
                RequestDispatcher.instance.dispatch(task, isNotify = true)
            }
        }
        val result = if (callTimeoutMs > 0) withTimeoutOrNull(callTimeoutMs) { call() } else call()
        return when {
            result == null -> Result.failure(TimeoutException("${request.method} timed out after ${callTimeoutMs}ms"))
            result.code == ErrorCodes.NOT_INIT || result.code == ErrorCodes.NOT_BOUND ->
                Result.failure(IllegalStateException("${request.method}: ${result.message} (${result.code})"))
            else -> Result.success(result.toResponse())
        }
    }
}
