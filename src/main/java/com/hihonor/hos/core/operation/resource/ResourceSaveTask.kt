package com.hihonor.hos.core.operation.resource

import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.confusion.AppInstalledChecker
import com.hihonor.hos.confusion.HosSdkManager
import com.hihonor.hos.confusion.PreloadAppRegistry
import kotlinx.coroutines.CoroutineScope

/**
 * Saves what a parsed resource says about the apps it recalls: for each preload (type "0")
 * entry, whether the app really lies on the device to be recalled.
 */
internal class ResourceSaveTask(private val model: ResourceModel?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = HosSdkManager.instance.context()
        model?.recallInfo?.recallList?.forEach { info ->
            val packageName = info.appInfoForPreload?.appPkgName
            if (info.recallType == "0" && !packageName.isNullOrEmpty()) {
                PreloadAppRegistry.preloadStatusMap[packageName] =
                    AppInstalledChecker.isInstalled(context, packageName, null) ||
                        AppInstalledChecker.isRecallable(context, packageName)
            }
        }
    }
}
