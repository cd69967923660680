/*
 * Abstract base for Binder service providers that keeps the application Context for subclasses and
 * leaves them to implement start and stop on top of the IServiceProvider stub.
 */
package com.hihonor.devicemanager;

import android.content.Context;

import com.hihonor.devicemanager.device.IServiceProvider;

/**
 * 服务提供者基类
 *
 */
public abstract class ServiceProvider extends IServiceProvider.Stub {
    /**
     * 上下文
     */
    protected Context context;

    /**
     * 构造函数
     *
     * @param applicationContext applicationContext
     */
    public ServiceProvider(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * 启动服务
     */
    abstract public void start();

    /**
     * 停止服务
     */
    abstract public void stop();
}
