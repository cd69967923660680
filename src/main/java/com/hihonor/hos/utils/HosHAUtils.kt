package com.hihonor.hos.utils

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosTaskRequest
import com.hihonor.hos.confusion.RequestDispatcher
import java.util.UUID

/**
 * Tracking helpers of the SDK.
 */
internal object HosHAUtils {
    /**
     * A new id for one exposure.
     */
    fun createShowId(): String = UUID.randomUUID().toString()

    /**
     * Reports a resource that was filtered out and so never shown.
     */
    fun doExposureHAFail(operation: OperationResource) {
        val params = hashMapOf<String, Any?>(
            "eventType" to "exposure_fail",
            "resource" to operation.toJsonString(),
            "eventTime" to System.currentTimeMillis(),
        )
        HosLogger.info("HosHAUtils->doExposureHAFail")
        RequestDispatcher.instance.dispatch(HosTaskRequest("exeSpecialEventTrack", params.toJson(), null, false), isNotify = true)
    }
}
