package com.hihonor.hos.api.operation.views.listener

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.event.ExposureEvent

/**
 * Reports each exposure start and end of a MonitorView to the service as a custom exposure event
 * of its resource, with the view's custom data.
 */
internal class DefaultEventChaneListener : IEventChangeListener<ExposureEvent, Unit> {
    override fun onChangeEvent(otpResource: OperationResource, resource: ExposureEvent): Unit? {
        otpResource.recordCustomExposureEvent(resource.toData(), resource.mCustomData)
        return Unit
    }
}
