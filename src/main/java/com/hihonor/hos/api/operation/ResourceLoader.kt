/*
 * Sends one remote resource request per call, or reports a failure code to the caller's listener.
 * The Builder stores the booth list and listener, build() hands that Builder to
 * ResourceLoaderImpl, and loadResource reads both back through resourceLoaderInf.builder. The
 * listener must be set before any failure, because the failure paths read it with no null check.
 */
package com.hihonor.hos.api.operation

import android.annotation.SuppressLint
import android.os.Bundle
import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.model.BoothInfo
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosSdkManager
import com.hihonor.hos.confusion.HosTaskRequest
import com.hihonor.hos.confusion.NetworkChecker
import com.hihonor.hos.confusion.RequestDispatcher
import com.hihonor.hos.confusion.ResourceLoaderImpl
import com.hihonor.hos.confusion.ResourceResponseCallback
import com.hihonor.hos.confusion.ResponseCallbackWrapper
import com.hihonor.hos.confusion.convert
import com.hihonor.hos.utils.toJson

/**
 *  资源内容加载管理类
 * */
@Deprecated("The current class has been deprecated. Please replace it with GroupResourceLoader.", ReplaceWith("GroupResourceLoader"), DeprecationLevel.WARNING)
class ResourceLoader private constructor(builder: Builder) {
    private val resourceLoaderInf = ResourceLoaderImpl(builder)

    /**
     * 加载的资源的入口 [loadResource]，支持的入参为 [ResourceReqParam]。
     * @param resourceReqParam 入参
    */
    fun loadResource(resourceReqParam: ResourceReqParam) {
        // Assigned on both failure branches and used once at the end, so the success path must
        // return before reaching that shared callback.
        val resourceLoadedListener: ResourceLoadedListener
        // 失败码：256 未初始化，768 无网络
        val errorCode: Int
        // Initialisation is checked first, so an uninitialised SDK reports 256 even when the
        // network is also down.
        if (!HosGlobal.checkInit()) {
            HosLogger.error("ResourceLoader->loadResource:%s", "has not init")
            resourceLoadedListener = resourceLoaderInf.builder.getResourceLoadedListener()
            errorCode = 256
        } else {
            if (NetworkChecker.isNetworkAvailable(HosSdkManager.getInstance().getContext())) {
                val map = HashMap<String, Any?>()
                map["sdkVersionCode"] = "80006100"
                map["cityCode"] = resourceReqParam.getCityCode()
                map["isRequestLocation"] = resourceReqParam.isRequestLocation().convert()
                map["boothInfo"] = resourceLoaderInf.builder.getBooths()
                map["switches"] = resourceReqParam.getSwitches()
                // Stamped in epoch milliseconds when loadResource runs, not when the dispatcher
                // sends the request.
                map["eventTime"] = System.currentTimeMillis()
                val extraData: Bundle? = resourceReqParam.getExtraData()
                // A null extra leaves the key out of the JSON entirely instead of writing a null
                // value.
                if (extraData != null) {
                    map["extra"] = extraData.convert()
                }
                val json = map.toJson()
                HosLogger.info("ResourceLoader->loadResource->param:%s", json)
                val request = HosTaskRequest(
                    "remoteResourceData",
                    json,
                    ResponseCallbackWrapper(ResourceResponseCallback(resourceLoaderInf)),
                    false
                )
                RequestDispatcher.getInstance().dispatch(request, true)
                // Without this return, control would fall through to the no-network log and the
                // failure callback after the request was already dispatched.
                return
            }
            HosLogger.error("ResourceLoader->loadResource:%s", "has not network")
            resourceLoadedListener = resourceLoaderInf.builder.getResourceLoadedListener()
            errorCode = 768
        }
        // Called synchronously on the caller's thread. If setResourceLoadedListener never ran,
        // reading the lateinit listener above throws UninitializedPropertyAccessException instead.
        resourceLoadedListener.onResourceFailed(errorCode)
    }

    /**
     * 加载远程资源内容的构建类
     */
    @Deprecated("The current class has been deprecated. Please replace it with GroupResourceLoader.Builder.", ReplaceWith("GroupResourceLoader.Builder"), DeprecationLevel.WARNING)
    class Builder {
        /**
         * Assigned only by build(), so getBooths() throws UninitializedPropertyAccessException on
         * a Builder that has not been built.
         */
        private lateinit var boothInfoList: List<BoothInfo>
        @SuppressLint("LateInit")
        private lateinit var resourceLoadedListener: ResourceLoadedListener

        /**
         * 加载远程资源的构建方法
         * @param boothInfoList 加载远程资源id列表
         * @return [ResourceLoader]
         */
        fun build(boothInfoList: List<BoothInfo>): ResourceLoader {
            HosLogger.info("ResourceLoader.Builder->build")
            // The list is stored by reference, not copied, so later changes to a mutable list
            // passed in show up in the next loadResource request.
            this.boothInfoList = boothInfoList
            return ResourceLoader(this)
        }

        /**
         * 设置监听器
         * @param resourceLoadedListener 监听器
         * @return [Builder]
         */
        fun setResourceLoadedListener(resourceLoadedListener: ResourceLoadedListener): Builder {
            this.resourceLoadedListener = resourceLoadedListener
            return this
        }

        fun getResourceLoadedListener(): ResourceLoadedListener {
            return resourceLoadedListener
        }

        companion object {
            const val TAG = "ResourceLoader.Builder"
        }

        fun getBooths(): List<BoothInfo> {
            return boothInfoList
        }
    }
}
