package com.hihonor.magicvoice.phoneaction.intentionexecutor;

/**
 * 执行器状态
 *
 */
public enum ExecutorState {
    /**
     * 初始状态，在没有被执行期间，会处于Initial状态。
     */
    INITIAL,
    /**
     * 类似于runnable状态，Executor中的真实方法未被调用，执行结果未产生。但是Executor准备完毕，可以通过调用，获得真实的
     * 方法执行结果，并获取执行结果
     */
    RUNNING,
    /**
     * 类似于wait状态，Executor中的真实方法尚未产生执行结果。Executor挂起，并保留现场。若被唤醒，可以从当前状态开始执行。
     */
    HOLDING,
    /**
     * Executor已经执行完了，已经获得了结果，或者已经发生了异常，产生了异常结果，已经被回收了。Executor不再具有执行条件
     */
    DESTROYED;
}
