package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.model.ExposureData

/**
 * App listener for the exposures of a MonitorView.
 */
interface ExposureListener {
    /**
     * @return true when the app reported the exposure itself
     */
    fun onExposureEvent(resource: OperationResource, data: ExposureData): Boolean
}
