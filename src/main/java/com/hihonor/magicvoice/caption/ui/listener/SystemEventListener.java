/*
 * Declares the register and unregister pair for system event observers.
 */
package com.hihonor.magicvoice.caption.ui.listener;

interface SystemEventListener {

    /**
     * 注册监听
     */
    void registerObserver();

    /**
     * 解注册监听
     */
    void unRegisterObserver();
}
