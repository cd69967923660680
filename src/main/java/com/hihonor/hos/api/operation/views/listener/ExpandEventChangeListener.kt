package com.hihonor.hos.api.operation.views.listener

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.event.ExposureEvent
import com.hihonor.hos.confusion.ExposureListener

/**
 * Hands exposure events to the app's listener; true from it means the app reported the event
 * itself, so the default report is skipped.
 */
internal class ExpandEventChangeListener(private val listener: ExposureListener) :
    IEventChangeListener<ExposureEvent, Boolean> {
    override fun onChangeEvent(otpResource: OperationResource, resource: ExposureEvent): Boolean? {
        return listener.onExposureEvent(otpResource, resource.toData())
    }
}
