package com.hihonor.hos.api.operation

import android.os.Bundle

/**
 * 业务场景化参数
 */
class SceneBizResourceParam private constructor(private val builder: Builder) {
    /**
     * 获取接口版本
     * @return 接口版本
     */
    fun getApiVersion(): String {
        // Like every getter here, this reads the builder at call time, so setters called after
        // build() still take effect.
        return builder.apiVersion
    }

    /**
     * 获取业务场景码
     * @return 业务场景码
     */
    fun getBizCode(): String {
        return builder.bizCode
    }

    /**
     * 获取透传给媒体的信息
     * @return 扩展参数
     */
    fun getExtraData(): Bundle? {
        return builder.extra
    }

    /**
     * 获取请求ID
     * @return 请求ID
     */
    fun getRequestId(): String {
        return builder.requestId
    }

    /**
     * 获取业务查询参数
     * @return 业务查询参数
     */
    fun getQueryParam(): String {
        return builder.queryParam
    }

    /**
     * 获取业务路径参数
     * @return 业务路径参数
     */
    fun getPathParam(): String {
        return builder.pathParam
    }

    /**
     * 获取业务体参数
     * @return 业务体参数
     */
    fun getBodyParam(): String {
        return builder.bodyParam
    }

    /**
     * 业务场景化参数的构建类
     */
    class Builder {
        /**
         * Only the extra data may be null. Passing null to setExtraData clears an earlier bundle.
         */
        internal var extra: Bundle? = null
        /**
         * Every string field starts empty, so the getters never return null even when a setter was
         * not called.
         */
        internal var bizCode: String = ""
        internal var apiVersion: String = ""
        internal var requestId: String = ""
        internal var queryParam: String = ""
        internal var pathParam: String = ""
        internal var bodyParam: String = ""

        /**
         * 构建方法
         * @return [SceneBizResourceParam]
         */
        fun build(): SceneBizResourceParam {
            // Each call wraps the same builder, so params built from one builder share all later
            // changes to it.
            return SceneBizResourceParam(this)
        }

        /**
         * 设置接口版本
         * @param apiVersion 接口版本
         * @return [Builder]
         */
        fun setApiVersion(apiVersion: String): Builder {
            this.apiVersion = apiVersion
            return this
        }

        /**
         * 设置业务场景码
         * @param bizCode 业务场景码
         * @return [Builder]
         */
        fun setBizCode(bizCode: String): Builder {
            this.bizCode = bizCode
            return this
        }

        /**
         * 设置业务体参数
         * @param  bodyParam   业务体参数
         * @return [Builder]
         */
        fun setBodyParam(bodyParam: String): Builder {
            this.bodyParam = bodyParam
            return this
        }

        /**
         * 新增透传给媒体的扩展字段
         * @param bundle 扩展参数
         * @return [Builder]
         */
        fun setExtraData(bundle: Bundle?): Builder {
            this.extra = bundle
            return this
        }

        /**
         * 设置业务路径参数
         * @param  pathParam   业务路径参数
         * @return [Builder]
         */
        fun setPathParam(pathParam: String): Builder {
            this.pathParam = pathParam
            return this
        }

        /**
         * 设置业务查询参数
         * @param  queryParam   业务查询参数
         * @return [Builder]
         */
        fun setQueryParam(queryParam: String): Builder {
            this.queryParam = queryParam
            return this
        }

        /**
         * 设置请求ID
         * @param  requestId   请求ID
         * @return [Builder]
         */
        fun setRequestId(requestId: String): Builder {
            this.requestId = requestId
            return this
        }
    }

    companion object {
        const val TAG = "SceneBizResourceParam"
    }
}
