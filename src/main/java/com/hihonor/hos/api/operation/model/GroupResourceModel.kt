package com.hihonor.hos.api.operation.model

import com.hihonor.hos.api.operation.OperationResource

/**
 * One booth's group of operation resources, as handed to GroupResourceLoadedListener.
 */
data class GroupResourceModel(
    val spaceCode: String?,
    val spaceQueryErrorCode: String?,
    val recallSourceTypes: List<String?>?,
    val groupInfo: GroupInfo?,
    val resources: MutableList<OperationResource>,
)
