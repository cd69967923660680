/*
 * Carries the city code, extra bundle, location flag and two personalization flags that
 * ResourceLoader.loadResource copies into its request map. Values are set on the nested Builder.
 * The built object keeps a reference to that Builder instead of copying it, so setter calls made
 * after build() still change what the getters return.
 */
package com.hihonor.hos.api.operation

import android.os.Bundle
import com.hihonor.hos.api.operation.model.SwitchData
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.convert

/**
 *  加载远程资源的参数类。
 */
class ResourceReqParam private constructor(private val builder: Builder) {
    /**
     * 获取当前用户位置的城市化编码
     * @return 城市化编码
     */
    fun getCityCode(): String {
        // Returns an empty string when setCityCode was never called.
        return builder.cityCode
    }

    /**
     * 获取透传给媒体的信息
     * @return bundle
     */
    fun getExtraData(): Bundle? {
        return builder.extra
    }

    /**
     * 获取开关数据
     * @return 开关数据
     */
    fun getSwitches(): List<SwitchData> {
        // Builds a fresh list on every call, so callers can change the result without touching the
        // Builder.
        val listSwitch: MutableList<SwitchData> = mutableListOf()
        // There are always two entries in this order, each pairing a fixed key with its converted
        // Boolean flag. The logged size below is therefore always 2.
        listSwitch.add(SwitchData("personalized", builder.isReqPersonalizedAd.convert()))
        listSwitch.add(SwitchData("recommend_service_v2", builder.isReqPersonalizedRecommend.convert()))
        HosLogger.info("ResourceReqParam->getSwitches:%s", listSwitch.size)
        return listSwitch
    }

    /**
     * 获取接口类型
     * @return true是带经纬度的权限接口，false是不带经纬度的非权限接口
     */
    fun isRequestLocation(): Boolean{
        return builder.isRequestLocation
    }

    /**
     * 资源加载参数的构建类
     */
    class Builder {
        /**
         * Every flag defaults to false. Unset personalization flags still appear in getSwitches()
         * with that value.
         */
        internal var isReqPersonalizedAd: Boolean = false
        internal var isReqPersonalizedRecommend: Boolean = false
        internal var isRequestLocation: Boolean = false
        internal var cityCode: String = ""
        internal var extra: Bundle? = null

        /**
         * 资源加载的构建方法
         * @return [ResourceReqParam]
         */
        fun build(): ResourceReqParam {
            // Passes this Builder itself, not a snapshot, to the new ResourceReqParam.
            return ResourceReqParam(this)
        }

        /**
         * 传入当前用户位置的城市化编码
         * @param cityCode 城市化编码字符串
         * @return [Builder]
         */
        fun setCityCode(cityCode: String): Builder {
            this.cityCode = cityCode
            return this
        }

        /**
         * 透传给媒体的扩展字段
         * @param bundle 需要透传的扩展参数
         * @return [Builder]
         */
        fun setExtraData(bundle: Bundle?): Builder {
            this.extra = bundle
            return this
        }

        /**
         * 非个性化广告/个性化广告类型传参
         * @param isReqPersonalizedAd true个性化广告，false非个性化广告
         * @return [Builder]
         */
        fun setPersonalizedAd(isReqPersonalizedAd: Boolean): Builder {
            this.isReqPersonalizedAd = isReqPersonalizedAd
            return this
        }

        /**
         * 非个性化服务/个性化服务类型传参
         * @param  isReqPersonalizedRecommend true个性化服务，false非个性化服务
         * @return [Builder]
         */
        fun setPersonalizedRecommend(isReqPersonalizedRecommend: Boolean): Builder {
            this.isReqPersonalizedRecommend = isReqPersonalizedRecommend
            return this
        }
        /**
         * 区分接口
         * @param  isRequestLocation true是带经纬度的权限接口，false是不带经纬度的非权限接口
         * @return [Builder]
         */
        fun setRequestLocation(isRequestLocation: Boolean): Builder{
            this.isRequestLocation = isRequestLocation
            return this
        }
    }

    companion object {
        const val TAG = "ResourceReqParam"
    }
}
