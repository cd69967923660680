/*
 * Runs one request through a client, either in the background with a callback or blocking for a
 * returned response. Both paths share one lazily built inner call, so repeated calls on the same
 * object reuse it.
 */
package com.hihonor.hos.api.common

import com.hihonor.hos.api.common.model.HosResponse
import com.hihonor.hos.api.global.HosResponseCallback
import com.hihonor.hos.confusion.InnerHosCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class HosCall(private val client: HosCallClient, private val request: HosRequest) {

    /**
     * Built on first access only, from the client and request given to this wrapper.
     */
    private val mInnerHosCall: InnerHosCall by lazy {
        InnerHosCall(client, request)
    }

    fun enqueue(callback: HosResponseCallback) {
        // resolve the inner call on the caller's thread, run it on the IO dispatcher
        val innerCall = mInnerHosCall
        GlobalScope.launch(Dispatchers.IO) {
            innerCall.execute(callback)
        }
    }

    fun execute(): HosResponse {
        val innerCall = mInnerHosCall
        // Blocks the calling thread until the inner call produces its response.
        return runBlocking {
            innerCall.execute()
        }
    }
}
