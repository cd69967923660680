package com.hihonor.hos.confusion

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.utils.toJson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

/**
 * Whether an app is installed (at least at a version), or lies on the device uninstalled for
 * this user and so can be brought back (recalled).
 */
internal object AppInstalledChecker {
    fun isInstalled(context: Context?, packageName: String?, minVersionCode: Long?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            minVersionCode == null || info.longVersionCode >= minVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isRecallable(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            val info = context.packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            (info.flags and ApplicationInfo.FLAG_INSTALLED) == 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

/**
 * Preload state of the apps the resources recall, as the resources were read: true for an app
 * that lies on the device to be recalled (a real preload), false for one announced as preloaded
 * that is not there (a fake preload).
 */
internal object PreloadAppRegistry {
    val preloadStatusMap: MutableMap<String?, Boolean?> = ConcurrentHashMap()

    fun realPreApps(): Set<String?> = preloadStatusMap.filterValues { it == true }.keys

    fun fakePreApps(): Set<String?> = preloadStatusMap.filterValues { it == false }.keys
}

/**
 * Download, recall and WeChat abilities, decided by the operation service's features and the
 * app market on the device.
 */
internal object AppInstallUtil {
    const val FEATURE_TIMEOUT_MS = 200L

    fun installApp(callback: IDownOrRecallCallback?, resourceJson: String?, extraData: String?) {
        sendAppTask("exeSfInstallApp", callback, resourceJson, extraData)
    }

    fun openPage(callback: IDownOrRecallCallback?, resourceJson: String?, extraData: String?) {
        sendAppTask("exeSfOpenDownOrRecallPage", callback, resourceJson, extraData)
    }

    private fun sendAppTask(method: String, callback: IDownOrRecallCallback?, resourceJson: String?, extraData: String?) {
        if (resourceJson.isNullOrEmpty()) {
            callback?.onResult(ErrorCodes.NO_RESOURCE, "IS_RESOURCE_NULL", null)
            return
        }
        val params = hashMapOf<String, Any?>("resource" to resourceJson)
        if (extraData != null) {
            params["extra"] = extraData
        }
        val request = HosTaskRequest(method, params.toJson(), RequestCallbackWrapper(CallbackAdapter(callback)), false)
        RequestDispatcher.instance.dispatch(request, isNotify = true)
    }

    fun isWeChatEnabled(): Boolean = isSupportFeature("support_wechat_service")

    /**
     * Asks the operation service whether it offers a feature; no answer in time counts as no.
     */
    fun isSupportFeature(feature: String): Boolean {
        val result = RequestDispatcher.instance.invokeSync("hosSupportFeature", feature, FEATURE_TIMEOUT_MS)
        return result.isSuccess && result.data.toBoolean()
    }

    /**
     * 200 when the app market can download and install directly, else the reason: 400001 no
     * download framework, 400002 its version is too old, 400004 direct install is switched off.
     */
    fun checkDownloadAbility(): Int {
        if (!HosDownloadInstallChecker.isAppMarketSupported()) {
            return 400001
        }
        if (!HosDownloadInstallChecker.isVersionSupported()) {
            return 400002
        }
        if (!HosDownloadInstallChecker.isDownloadInstallEnabled()) {
            return 400004
        }
        return 200
    }

    /**
     * 200 when the app market's download framework is on the device, else 400001.
     */
    fun checkAppMarketAbility(): Int {
        return if (HosDownloadInstallChecker.isAppMarketSupported()) 200 else 400001
    }
}

/**
 * Hands the service's answer of an app task to the caller's callback.
 */
internal class CallbackAdapter(private val callback: IDownOrRecallCallback?) : Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        callback?.onResult(result?.code ?: ErrorCodes.NOT_INIT, result?.message, result?.data)
    }
}

internal typealias WeChatCallbackAdapter = CallbackAdapter

/**
 * Resumes a waiting exposure report with the service's answer code.
 */
internal class ExposureCallback(private val continuation: CancellableContinuation<Int>) :
    Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        if (continuation.isActive) {
            continuation.resume(result?.code ?: ErrorCodes.NOT_INIT)
        }
    }
}

/**
 * Asks the service whether it can download or recall the resource's app; the answer code goes
 * to [ret] before the latch opens.
 */
internal class AppInstallAbilityTask(
    private val resourceJson: String?,
    private val ret: Ref.IntRef,
    private val start: Long,
    private val latch: CountDownLatch,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = RequestDispatcher.instance.invokeSync("hosAppInstallAbility", resourceJson, FEATURE_WAIT_MS)
        ret.element = result.code ?: ret.element
        HosLogger.info("AppInstallAbilityTask->result:${ret.element}, time:${System.currentTimeMillis() - start}")
        latch.countDown()
    }

    private companion object {
        const val FEATURE_WAIT_MS = 200L
    }
}

internal fun innerCheckPermission(method: String, params: String): LoadResult {
    return RequestDispatcher.instance.invokeSync(method, params, AppInstallUtil.FEATURE_TIMEOUT_MS)
}

/**
 * Filters the resources of an answer: a resource that recommends downloading an app that is
 * already installed is not shown.
 */
internal object DefaultResourceFilterHelper {
    private val installed = ConcurrentHashMap<String, Boolean>()

    /**
     * Forgets the installed states of the last answer; they are read again for this one.
     */
    fun initFilterCondition() {
        installed.clear()
    }

    fun getFilterResult(operation: OperationResource): Boolean {
        if (!operation.isDownloadRecommend()) {
            return true
        }
        val packageName = operation.getDownloadAppInfo()?.appPackName
            ?: operation.getAppInfo()?.appBaseInfo?.appPkgName
        if (packageName.isNullOrEmpty()) {
            return true
        }
        val isInstalled = installed.getOrPut(packageName) {
            AppInstalledChecker.isInstalled(HosSdkManager.instance.context(), packageName, null)
        }
        return !isInstalled
    }
}
