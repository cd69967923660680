package com.hihonor.hos.api.global

/**
 * Answer of a booth configuration request.
 */
interface BoothConfigListener {
    fun onBoothConfigLoaded(config: String)

    fun onBoothConfigFailed(errorCode: Int)
}
