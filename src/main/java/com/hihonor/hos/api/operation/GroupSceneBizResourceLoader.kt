/*
 * Configures and starts scene-business resource loads: the Builder holds only the listener and
 * passes itself to a GroupSceneBizLoaderHelper, to which loadSceneBizResource forwards each
 * request.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.global.GroupSceneBizResourceLoadedListener
import com.hihonor.hos.confusion.GroupSceneBizLoaderHelper
import com.hihonor.hos.confusion.HosLogger

class GroupSceneBizResourceLoader private constructor(builder: Builder) {
    class Builder {
        /**
         * Lateinit, so getGroupSceneBizResourceLoadedListener throws
         * UninitializedPropertyAccessException unless the setter ran first.
         */
        private lateinit var resourceLoadedListener: GroupSceneBizResourceLoadedListener

        fun getGroupSceneBizResourceLoadedListener(): GroupSceneBizResourceLoadedListener {
            return resourceLoadedListener
        }

        fun setGroupSceneBizResourceLoadedListener(resourceLoadedListener: GroupSceneBizResourceLoadedListener): Builder {
            this.resourceLoadedListener = resourceLoadedListener
            return this
        }

        /**
         * Does not check that a listener was set; the new loader passes this Builder itself to its
         * helper.
         */
        fun build(): GroupSceneBizResourceLoader {
            HosLogger.logger.info("$TAG->build")
            return GroupSceneBizResourceLoader(this)
        }

        companion object {
            const val TAG = "GroupSceneBizResourceLoader.Builder"
        }
    }

    private val resourceLoaderInf: GroupSceneBizLoaderHelper = GroupSceneBizLoaderHelper(builder)

    fun loadSceneBizResource(param: SceneBizResourceParam) {
        resourceLoaderInf.loadSceneBizResource(param)
    }
}
