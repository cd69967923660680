/*
 * Declares a callback that maps an operation resource change to an optional result.
 */
package com.hihonor.hos.api.operation.views

import com.hihonor.hos.api.operation.OperationResource

interface IEventChangeListener<RESOURCE, RETURN> {
    fun onChangeEvent(otpResource: OperationResource, resource: RESOURCE): RETURN?
}
