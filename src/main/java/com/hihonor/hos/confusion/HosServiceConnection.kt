/*
 * Updates the shared state of a ServiceBindingManager as the bound service comes and goes. On
 * connect, it cancels the bind timeout, stores the ISDKServiceInterface, sets state 1 and runs
 * each queued call on the IO dispatcher. Disconnect and binding death clear the service and set
 * state 2, and disconnect also asks the manager to reconnect. A null binding triggers a fresh bind
 * with the app context.
 */
package com.hihonor.hos.confusion

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.hihonor.hosmananger.aidl.ISDKServiceInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HosServiceConnection(private val manager: ServiceBindingManager) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        HosLogger.info("onServiceConnected")
        //回调成功，取消延迟任务
        manager.handler.removeCallbacks(manager.timeoutRunnable)
        //绑定好service
        manager.service = ISDKServiceInterface.Stub.asInterface(service)
        //设置绑定成功状态
        manager.state = 1
        // 执行所有缓存的调用
        for (call in manager.pendingCalls) {
            // The service is read before launching, so each queued call gets the value present at
            // connect time.
            val sdkService = manager.service
            GlobalScope.launch(Dispatchers.IO) {
                call.execute(sdkService)
            }
            manager.pendingCalls.remove(call)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        HosLogger.info( "onServiceDisconnected")
        // Cancelling the timeout first keeps it from firing after the manager has already moved to
        // state 2.
        manager.handler.removeCallbacks(manager.timeoutRunnable)
        manager.service = null
        //设置断开状态
        manager.state = 2
        //重连
        manager.reconnect()
    }


    override fun onBindingDied(name: ComponentName?) {
        super.onBindingDied(name)
        ErrorLogger.log("log_hos_sdk->" + "onBindingDied")

        //取消延迟任务
        manager.handler.removeCallbacks(manager.timeoutRunnable)
        //清空service
        manager.service = null
        //设置绑定取消状态
        manager.state = 2
    }

    override fun onNullBinding(name: ComponentName?) {
        super.onNullBinding(name)
        ErrorLogger.log("log_hos_sdk->" + "onNullBinding")
        manager.bind(HosSdkManager.getSdk().getAppContext())
    }
}
