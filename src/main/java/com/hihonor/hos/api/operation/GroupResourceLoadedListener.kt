/*
 * Callback interface through which a group resource load reports its resource list or an error
 * code.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.operation.model.GroupResourceModel

interface GroupResourceLoadedListener {
	
	
	fun onResourceLoaded(resourceList: List<GroupResourceModel>)
	

	fun onResourceFailed(errorCode: Int)
}
