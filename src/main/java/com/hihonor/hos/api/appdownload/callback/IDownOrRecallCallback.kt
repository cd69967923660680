/*
 * Delivers a nullable result code and message, plus optional data, to a listener.
 */
package com.hihonor.hos.api.appdownload.callback

interface IDownOrRecallCallback {

    fun onResult(code: Int?, msg: String?, data: String? = null)
}
