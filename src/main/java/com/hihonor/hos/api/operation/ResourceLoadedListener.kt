/*
 * Deprecated callback that reports OperationResource lists or an error code;
 * GroupResourceLoadedListener replaces it.
 */
package com.hihonor.hos.api.operation

@Deprecated("The current class has been deprecated. Please replace it with GroupResourceLoadedListener.", ReplaceWith("GroupResourceLoadedListener"), level = DeprecationLevel.WARNING)
interface ResourceLoadedListener {
	fun onResourceLoaded(resourceList: List<OperationResource>)
	fun onResourceFailed(errorCode: Int)
}
