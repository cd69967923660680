package com.hihonor.hos.api.global

/**
 * Answer of a scene business resource request.
 */
interface GroupSceneBizResourceLoadedListener {
    /**
     * @param resources the resource data the service returned for the biz code
     */
    fun onCommonResLoaded(resources: String)

    /**
     * @param errorCode 256 not initialised, 768 no network, else the service's failure code
     * @param detailErrMsg the service's detail, if any
     */
    fun onCommonResFailed(errorCode: Int, detailErrMsg: String?)
}
