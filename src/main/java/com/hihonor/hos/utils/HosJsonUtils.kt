/*
 * Turns remote resource-group responses into operation resources. doJsonToObj parses JSON text
 * into a RemoteResponse. The resource-group lists are then converted in one of two ways: per
 * group, keeping each group's metadata, or flattened into one list. Both conversions reset the
 * shared filter helper once per call, then pass every group through setDataByGroupResource. That
 * method keeps the resources that pass the filter and reports the rejected ones as exposure
 * failures.
 */
package com.hihonor.hos.utils

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hos.api.operation.model.RemoteResponse
import com.hihonor.hos.api.operation.model.ResourceGroupListModel
import com.hihonor.hos.confusion.DefaultResourceFilterHelper
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.MoshiBuild
import com.hihonor.hos.confusion.TypeToken
import com.hihonor.hos.core.operation.resource.OperationResourceImpl

internal object HosJsonUtils {
    private const val TAG = "HosJsonUtils"

    private val filterHelper by lazy {
        DefaultResourceFilterHelper
    }

    private fun setDataByGroupResource(
        list: ArrayList<OperationResource>, model: ResourceGroupListModel
    ) {
        // A null resources list adds nothing. Each element is serialized back to JSON and rebuilt
        // as an OperationResourceImpl, and rejected resources are only reported, never added.
        model.resources?.forEach {
            val operation = OperationResourceImpl(it?.toJson())
            HosLogger.info("HosJsonUtils->setDataByGroupResource->operation:%s", operation)
            if (filterHelper.getFilterResult(operation)) {
                list.add(operation)
            } else {
                HosHAUtils.doExposureHAFail(operation = operation)
            }
        }
    }

    /**
     * JSON转对象
     */
    fun doJsonToObj(json: String): RemoteResponse? {
        // Moshi throws on malformed JSON, and a JSON null document yields null.
        return MoshiBuild.moshi.adapter<RemoteResponse>(
            object : TypeToken<RemoteResponse>() {}.type
        ).fromJson(json)
    }

    /**
     * 转换为标准运营资源组列表格式
     */
    fun response2GroupResources(resourceGroupList: List<ResourceGroupListModel>?): MutableList<GroupResourceModel> {
        val list = ArrayList<GroupResourceModel>()
        HosLogger.debug(
            "HosJsonUtils->response2GroupResources->start->resourceGroupList size:%s",
            resourceGroupList?.size
        )
        if (!resourceGroupList.isNullOrEmpty()) {
            // The filter is reset only when at least one group exists, so a null or empty input
            // returns an empty list without touching the helper.
            filterHelper.initFilterCondition()
            resourceGroupList.forEach { resourceGroup ->
                val spaceCode = resourceGroup.spaceCode
                val spaceQueryErrorCode = resourceGroup.spaceQueryErrorCode
                val recallSourceTypes = resourceGroup.recallSourceTypes
                val groupInfo = resourceGroup.groupInfo
                val resultList = ArrayList<OperationResource>()
                // Each group gets its own list, so a group whose resources are all rejected still
                // appears with an empty resources list.
                setDataByGroupResource(list = resultList, model = resourceGroup)
                list.add(
                    GroupResourceModel(
                        spaceCode = spaceCode,
                        spaceQueryErrorCode = spaceQueryErrorCode,
                        recallSourceTypes = recallSourceTypes,
                        groupInfo = groupInfo,
                        resources = resultList.toMutableList()
                    )
                )
            }
        }
        HosLogger.info("HosJsonUtils->response2GroupResources->resultSize:%s", list.size)
        return list.toMutableList()
    }

    /**
     * 转换为标准运营资源格式
     */
    fun response2Resources(resourceGroupList: List<ResourceGroupListModel>?): MutableList<OperationResource> {
        val list = ArrayList<OperationResource>()
        HosLogger.debug(
            "HosJsonUtils->result2Resources->start->resourceGroupList size:%s", resourceGroupList?.size
        )
        if (!resourceGroupList.isNullOrEmpty()) {
            filterHelper.initFilterCondition()
            // All groups append to one list, so resources follow group order and then their order
            // within the group.
            resourceGroupList.forEach { resourceGroup ->
                setDataByGroupResource(list = list, model = resourceGroup)
            }
        }
        HosLogger.info("HosJsonUtils->response2Resources->resultSize:%s", list.size)
        return list.toMutableList()
    }
}
