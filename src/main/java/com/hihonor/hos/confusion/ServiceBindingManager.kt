package com.hihonor.hos.confusion

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.hihonor.hosmananger.aidl.ISDKServiceInterface
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A request waiting for, or running on, the bound operation service.
 */
internal class PendingCall(val request: HosTaskRequest, private val isNotify: Boolean) {

    /**
     * Invokes the service and hands its answer to the request's callback (when notifying). A
     * missing service or a dead binder answers [ErrorCodes.NOT_BOUND].
     */
    fun execute(service: ISDKServiceInterface?) {
        val result = if (service == null) {
            LoadResult(ErrorCodes.NOT_BOUND, "service not bound", null)
        } else {
            try {
                LoadResult.of(service.invoke(request.method, request.params))
            } catch (e: RemoteException) {
                HosLogger.error("PendingCall->%s->remote exception:%s", request.method, e.message)
                LoadResult(ErrorCodes.NOT_BOUND, "remote exception: ${e.message}", null)
            } catch (e: RuntimeException) {
                HosLogger.error("PendingCall->%s->exception:%s", request.method, e.message)
                LoadResult(ErrorCodes.NOT_BOUND, "service exception: ${e.message}", null)
            }
        }
        HosLogger.debug("PendingCall->%s->code:%s", request.method, result.code)
        notifyResult(result)
    }

    fun notifyResult(result: LoadResult) {
        if (isNotify) {
            request.callback?.invoke(request.method, result)
        }
    }
}

/**
 * Binds the operation service (HOS manager app) and runs calls on it. Calls made before the
 * binding is up wait in [pendingCalls]; HosServiceConnection runs them once connected. If the
 * service does not connect within [BIND_TIMEOUT_MS], the waiting calls fail with
 * [ErrorCodes.NOT_BOUND] (calls that ignore the timeout keep waiting).
 *
 * state: 0 not bound, 1 bound, 2 disconnected, 3 binding.
 */
class ServiceBindingManager internal constructor() {
    internal val handler = Handler(Looper.getMainLooper())

    @Volatile
    internal var service: ISDKServiceInterface? = null

    @Volatile
    internal var state: Int = 0

    internal val pendingCalls = CopyOnWriteArrayList<PendingCall>()

    internal val timeoutRunnable = Runnable { onBindTimeout() }

    private val connection = HosServiceConnection(this)

    private var boundContext: Context? = null

    internal fun call(context: Context, call: PendingCall) {
        val sdkService = service
        if (state == 1 && sdkService != null) {
            GlobalScope.launch(Dispatchers.IO) {
                call.execute(sdkService)
            }
            return
        }
        pendingCalls.add(call)
        if (state != 3) {
            bind(context)
        }
    }

    internal fun bind(context: Context) {
        val appContext = context.applicationContext ?: context
        val intent = Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE)
        state = 3
        val bound = try {
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            HosLogger.error("ServiceBindingManager->bind->%s", e.message)
            false
        }
        HosLogger.info("ServiceBindingManager->bind->%s", bound)
        if (!bound) {
            state = 0
            failPending(false)
            return
        }
        boundContext = appContext
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, BIND_TIMEOUT_MS)
    }

    /**
     * Binds again after the service went away, if calls are waiting for it.
     */
    internal fun reconnect() {
        val context = boundContext ?: return
        if (pendingCalls.isNotEmpty()) {
            bind(context)
        }
    }

    internal fun unbind() {
        handler.removeCallbacks(timeoutRunnable)
        val context = boundContext
        if (context != null && state != 0) {
            try {
                context.unbindService(connection)
            } catch (e: IllegalArgumentException) {
                HosLogger.warn("ServiceBindingManager->unbind->%s", e.message)
            }
        }
        service = null
        state = 0
        failPending(true)
    }

    private fun onBindTimeout() {
        if (state == 1) {
            return
        }
        HosLogger.error("ServiceBindingManager->bind timeout")
        state = 2
        failPending(false)
    }

    private fun failPending(all: Boolean) {
        for (call in pendingCalls) {
            if (!all && call.request.ignoreTimeout) {
                continue
            }
            pendingCalls.remove(call)
            call.notifyResult(LoadResult(ErrorCodes.NOT_BOUND, "service not bound", null))
        }
    }

    companion object {
        const val SERVICE_PACKAGE = "com.hihonor.hosmananger"
        const val SERVICE_ACTION = "com.hihonor.hosmananger.action.SDK_SERVICE"
        const val BIND_TIMEOUT_MS = 3000L
    }
}

/**
 * Sends the SDK's requests to the operation service. Nothing is sent before HosGlobal.init: such
 * a request is answered with [ErrorCodes.NOT_INIT].
 */
internal class RequestDispatcher private constructor() {
    private val bindingManager = ServiceBindingManager()

    fun dispatch(request: HosTaskRequest, isNotify: Boolean) {
        val context = HosSdkManager.instance.getContext()
        val call = PendingCall(request, isNotify)
        if (context == null) {
            HosLogger.error("RequestDispatcher->dispatch->%s->not init", request.method)
            call.notifyResult(LoadResult(ErrorCodes.NOT_INIT, "not init", null))
            return
        }
        HosLogger.debug("RequestDispatcher->dispatch->%s", request.method)
        bindingManager.call(context, call)
    }

    /**
     * Sends a request and waits for its answer at most [timeoutMs]; no answer in time gives
     * [ErrorCodes.TIMEOUT]. Not to be called on the main thread, which delivers the binding.
     */
    fun invokeSync(method: String, params: String?, timeoutMs: Long): LoadResult {
        val latch = CountDownLatch(1)
        val answer = AtomicReference<LoadResult>()
        val request = HosTaskRequest(method, params, { _, result ->
            answer.set(result)
            latch.countDown()
        }, false)
        dispatch(request, true)
        latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        return answer.get() ?: LoadResult(ErrorCodes.TIMEOUT, "timeout", null)
    }

    fun unbind(request: HosTaskRequest) {
        HosLogger.info("RequestDispatcher->unbind->%s", request.method)
        bindingManager.unbind()
    }

    companion object {
        @JvmField
        val instance = RequestDispatcher()

        fun getInstance(): RequestDispatcher = instance
    }
}
