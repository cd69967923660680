/*
 * Runs the permission check for one package, stores 200 or -5 in the shared int holder, logs the
 * time elapsed since start, then releases the latch for the waiting thread.
 */
package com.hihonor.hos.confusion

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 *
 * 权限校验任务
 */
internal class CheckAppPermissionTask(
    private val packageName: String,
    private val ret: Ref.IntRef,
    private val start: Long,
    private val latch: CountDownLatch,
) {

    fun run() {
        val invokeResult = innerCheckPermission("hosCheckAppPermission", packageName)
        val parseResult = invokeResult.parse<Int>()
        // check result
        val success = 200 == parseResult.code
        // Any code other than 200 becomes -5.
        ret.element = if (success) 200 else -5
        HosLogger.info( "CAP-> checkAppPermission retResult:${ret.element}, time:${System.currentTimeMillis() - start}")
        // Counting down comes last, after ret is written, so a thread awaiting the latch reads the
        // final value.
        latch.countDown()
    }
}
