/*
 * Configures and starts group resource loads: a Builder collects the listener and, in build, the
 * booth list, then hands itself to a GroupResourceLoaderHelper that performs each load. Call
 * setResourceLoadedListener before build, because reading an unset lateinit field throws.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.operation.model.BoothInfo
import com.hihonor.hos.confusion.GroupResourceLoaderHelper
import com.hihonor.hos.confusion.HosLogger

class GroupResourceLoader private constructor(builder: Builder) {
    class Builder {
        /**
         * Assigned only inside build, so getBooths throws UninitializedPropertyAccessException if
         * called before build.
         */
        private lateinit var boothInfoList: List<BoothInfo>
        private lateinit var resourceLoadedListener: GroupResourceLoadedListener

        fun getBooths(): List<BoothInfo> {
            return boothInfoList
        }

        fun getResourceLoadedListener(): GroupResourceLoadedListener {
            return resourceLoadedListener
        }

        fun setResourceLoadedListener(resourceLoadedListener: GroupResourceLoadedListener): Builder {
            this.resourceLoadedListener = resourceLoadedListener
            return this
        }

        fun build(boothInfoList: List<BoothInfo>): GroupResourceLoader {
            HosLogger.logger.info("$TAG->build")
            this.boothInfoList = boothInfoList
            return GroupResourceLoader(this)
        }

        companion object {
            const val TAG = "GroupResourceLoader.Builder"
        }
    }

    /**
     * Created once per loader from the Builder itself, not from copies of its fields; loadResource
     * just forwards each request here.
     */
    private val resourceLoaderInf: GroupResourceLoaderHelper = GroupResourceLoaderHelper(builder)

    fun loadResource(resourceReqParam: ResourceReqParam) {
        resourceLoaderInf.loadResource(resourceReqParam)
    }
}
