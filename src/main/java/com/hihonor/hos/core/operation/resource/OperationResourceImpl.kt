/*
 * Wraps one operation resource that arrives as a raw JSON string and answers the SDK's queries
 * about it. The raw string is the only input: it is parsed into a ResourceModel lazily on first
 * access, and that first parse also starts a background ResourceSaveTask. Getters wrap parts of
 * the model, while the tracking, install and permission calls pass the raw string on to
 * RequestDispatcher or AppInstallUtil. The recall-list checks walk the entries in order and stop
 * at the first entry that decides the result, and the permission methods reuse the index that
 * isNeedInterceptClickEvent picks. Only the raw string crosses a Parcel, so a receiving process
 * parses it again.
 */
package com.hihonor.hos.core.operation.resource

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.api.operation.views.model.ExposureData
import com.hihonor.hos.confusion.AppInfoWrapper
import com.hihonor.hos.confusion.AppInstallUtil
import com.hihonor.hos.confusion.AppInstalledChecker
import com.hihonor.hos.confusion.AppInstallAbilityTask
import com.hihonor.hos.confusion.BannerInfoWrapper
import com.hihonor.hos.confusion.BaseInfoWrapper
import com.hihonor.hos.confusion.BusinessInfoWrapper
import com.hihonor.hos.confusion.CallbackAdapter
import com.hihonor.hos.confusion.CallbackWrapper
import com.hihonor.hos.confusion.CardInfoWrapper
import com.hihonor.hos.confusion.CheckAppPermissionTask
import com.hihonor.hos.confusion.ExposureCallback
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosSdkManager
import com.hihonor.hos.confusion.HosTaskRequest
import com.hihonor.hos.confusion.IconInfoWrapper
import com.hihonor.hos.confusion.LaunchInfoWrapper
import com.hihonor.hos.confusion.MonitorInfoWrapper
import com.hihonor.hos.confusion.MoshiHolder
import com.hihonor.hos.confusion.PreloadAppRegistry
import com.hihonor.hos.confusion.RecallListWrapper
import com.hihonor.hos.confusion.RequestDispatcher
import com.hihonor.hos.confusion.RequestCallbackWrapper
import com.hihonor.hos.confusion.ResourceModelTypeToken
import com.hihonor.hos.confusion.WeChatCallbackAdapter
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.utils.toJson
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Every other member derives its data from resourceJson. A null string gives a null model, so each
 * wrapper getter receives nulls instead of throwing.
 */
internal class OperationResourceImpl(private val resourceJson: String?) : OperationResource() {
    /**
     * Kotlin's default lazy is synchronized, so parsing and the save launch happen once per
     * instance. If fromJson throws, the value stays uninitialized, and each later access parses
     * and throws again without launching the save task.
     */
    private val modelLazy = lazy {
        val model = resourceJson?.let {
            MoshiHolder.moshi.adapter<ResourceModel>(ResourceModelTypeToken().type).fromJson(it)
        }
        // The save task is fire-and-forget on MainScope with the IO dispatcher, and it receives
        // the model even when that model is null. Nothing waits for it, so callers get the model
        // before the save finishes.
        MainScope().launch(Dispatchers.IO, block = ResourceSaveTask(model))
        return@lazy model
    }

    /**
     * Reads back the single string that writeToParcel writes. The read and the write must stay in
     * step: one string, in the same order.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    /**
     * The parsed model, or null when the JSON holds none; a malformed JSON throws.
     */
    fun parseResource(): ResourceModel? = resourceModel

    /**
     * Any getter that touches resourceModel triggers the lazy parse. Calling a getter first can
     * therefore throw on malformed JSON.
     */
    override fun getBaseInfo(): IBaseInfo {
        return BaseInfoWrapper(resourceModel?.spaceCode, resourceModel?.baseInfo)
    }

    override fun getIconInfo(): IIconInfo {
        return IconInfoWrapper(resourceModel?.iconInfo)
    }

    /**
     * The banner id comes from baseInfo, not bannerInfo, so both parts of the model feed this
     * wrapper.
     */
    override fun getBannerInfo(): IBannerInfo {
        return BannerInfoWrapper(resourceModel?.baseInfo?.bannerUid, resourceModel?.bannerInfo)
    }

    override fun getCardInfo(): ICardInfo {
        return CardInfoWrapper(resourceModel?.cardInfo)
    }

    override fun getLinkInfo(): String {
        // Returns an empty string both when linkInfo is absent and when toJson yields null.
        // Callers cannot tell these two cases apart.
        val model = resourceModel?.linkInfo ?: return ""
        return model.toJson() ?: ""
    }

    override fun getBusinessInfo(): IBusinessInfo {
        return BusinessInfoWrapper(resourceModel?.businessInfo)
    }

    override fun getMonitorInfo(): IMonitorInfo {
        return MonitorInfoWrapper(resourceModel?.monitorInfo)
    }

    override fun getAppInfo(): IAppInfo {
        return AppInfoWrapper(resourceModel?.appInfo)
    }

    override fun getLaunchInfo(): ILaunchInfo {
        return LaunchInfoWrapper(resourceModel?.launchInfo)
    }

    override fun isDownloadRecommend(): Boolean {
        val promoteTarget = resourceModel?.businessInfo?.promoteTarget
        HosLogger.debug("isDownloadRecommend->promoteTarget:%s", promoteTarget)
        // A null promoteTarget, from a missing model or missing businessInfo, compares false on
        // both checks. Only the values 1 and 2 give true.
        return promoteTarget == 1 || promoteTarget == 2
    }

    override fun isSupportClick(bundle: Bundle): Boolean {
        return false
    }

    override fun triggerClick(bundle: Bundle) {
        HosLogger.debug("OperationResource->triggerClick->not supported temporarily")
    }

    override fun dislike(dislikeReason: DislikeReason) {
        HosLogger.debug("OperationResource->dislike->not supported temporarily")
    }

    /**
     * Returns 512 at once when there is no resource JSON, and 289 if nothing resumes the
     * continuation within 500 ms. Otherwise it returns whatever value ExposureCallback resumes
     * with.
     */
    override suspend fun recordExposureEvent(exposureData: ExposureData?): Int {
        HosLogger.debug("recordExposureEvent->event:%s", exposureData)
        val result = try {
            withTimeout(500) {
                // The continuation is handed to ExposureCallback, so the value passed to that
                // callback becomes the result. withTimeout cancels this wait after 500 ms, and the
                // catch below turns that cancellation into 289.
                suspendCancellableCoroutine<Int> { continuation ->
                    val optionParams = toJsonString()
                    if (optionParams.isNotEmpty()) {
                        val params = hashMapOf<String, Any?>("exposure" to exposureData)
                        // The resource travels as its raw JSON string under "resource", next to
                        // the exposure object.
                        params["resource"] = optionParams
                        val request = HosTaskRequest(
                            "exeExposureTrack",
                            params.toJson(),
                            CallbackWrapper(ExposureCallback(continuation)),
                            false,
                        )
                        HosLogger.debug("recordExposureStartEvent->params:%s", params)
                        RequestDispatcher.instance.dispatch(request, isNotify = true)
                    } else {
                        continuation.resume(512)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            289
        }
        HosLogger.debug("recordExposureEvent->result:%s", result)
        return result
    }

    /**
     * Fire-and-forget: the request carries no callback, and nothing bounds or reports its outcome.
     * It is skipped, with a warning, when the resource JSON is null.
     */
    override fun recordCustomExposureEvent(exposureData: ExposureData, customData: String?) {
        val optionParams = toJsonString()
        if (optionParams.isEmpty()) {
            HosLogger.warn("OperationResource->recordCustomExposureEvent->OptionResource is empty")
            return
        }
        val exposureParams = hashMapOf<String, Any?>(
            "exposure" to exposureData,
            "resource" to optionParams,
        )
        // The customData key is added only when the caller supplies a value. Without one, the
        // payload matches the plain exposure request.
        if (customData != null) {
            exposureParams["customData"] = customData
        }
        val exposureRequest = HosTaskRequest(
            "exeExposureTrack",
            exposureParams.toJson(),
            null,
            false,
        )
        HosLogger.info("OperationResource->recordCustomExposureEvent->params:%s", exposureParams)
        RequestDispatcher.instance.dispatch(exposureRequest, isNotify = true)
    }

    override fun recordClickEvent(eventData: Bundle?) {
        // eventTime is read before the null check so the code knows whether to stamp the current
        // time. A caller-supplied eventTime is kept as it is.
        val eventTimeParam = eventData?.get("eventTime")
        if (eventData != null) {
            val params = eventData.toMap()
            // Unlike the exposure methods, this does not skip a missing resource. With null JSON,
            // "resource" is sent as an empty string.
            params["resource"] = toJsonString()
            if (eventTimeParam == null) {
                params["eventTime"] = System.currentTimeMillis()
            }
            val finalParams = params.toJson()
            HosLogger.debug("OperationResource->recordClickEvent->params:%s", finalParams)
            RequestDispatcher.instance.dispatch(
                HosTaskRequest("exeClickTrack", finalParams, null, false),
                isNotify = true,
            )
        } else {
            HosLogger.warn("OperationResource->recordClickEvent->bundle is empty")
        }
    }

    /**
     * Builds the same payload as recordClickEvent, but dispatches it under the
     * exeSpecialEventTrack task name.
     */
    override fun recordSpecialEvent(eventData: Bundle?) {
        val eventTimeParam = eventData?.get("eventTime")
        if (eventData != null) {
            val params = eventData.toMap()
            params["resource"] = toJsonString()
            if (eventTimeParam == null) {
                params["eventTime"] = System.currentTimeMillis()
            }
            val finalParams = params.toJson()
            HosLogger.debug("OperationResource->recordSpecialEvent->params:%s", finalParams)
            val eventRequest = HosTaskRequest("exeSpecialEventTrack", finalParams, null, false)
            RequestDispatcher.instance.dispatch(eventRequest, isNotify = true)
        } else {
            HosLogger.warn("OperationResource->recordSpecialEvent->bundle is empty")
        }
    }

    override fun installAppDirectly(callback: IDownOrRecallCallback?) {
        // The single-argument overloads pass a null extraData. Otherwise they behave like the
        // two-argument forms below.
        AppInstallUtil.installApp(callback, resourceJson, null)
    }

    override fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?) {
        AppInstallUtil.openPage(callback, resourceJson, null)
    }

    override fun installAppDirectly(callback: IDownOrRecallCallback?, extraData: String?) {
        AppInstallUtil.installApp(callback, resourceJson, extraData)
    }

    override fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?, extraData: String?) {
        AppInstallUtil.openPage(callback, resourceJson, extraData)
    }

    /**
     * Returns 400005 when AppInstallUtil reports the feature disabled. Otherwise it returns 200 if
     * package com.tencent.mm is installed and 1003 if it is not.
     */
    override fun checkWeChatPullAbility(): Int {
        val result = if (AppInstallUtil.isWeChatEnabled()) {
            val context = HosSdkManager.instance.context()
            if (AppInstalledChecker.isInstalled(context, "com.tencent.mm", null)) {
                200
            } else {
                1003
            }
        } else {
            400005
        }
        HosLogger.info("OperationResUtil-> checkWCPAbility-> result:$result")
        return result
    }

    override fun openWeChatService(callback: IDownOrRecallCallback?) {
        val resourceJson = resourceJson
        // The resource JSON is sent as the request body even when it is null. The outcome reaches
        // the caller's callback asynchronously through WeChatCallbackAdapter.
        val request = HosTaskRequest("exeSfWeChatService", resourceJson, RequestCallbackWrapper(WeChatCallbackAdapter(callback)), false)
        RequestDispatcher.instance.dispatch(request, isNotify = true)
    }

    /**
     * Scans the recall list in order. A type "0" entry counts only when its package maps to true
     * in the preload status map, while the first type "1" entry ends the scan with its updater
     * URL, even a null one. Example: entries [type "0" for a package marked false, type "1" with
     * URL U] return U.
     */
    override fun getInstallAppH5(): String? {
        val preAppMap = PreloadAppRegistry.preloadStatusMap
        getRecallList().recallList.forEach {
            when (it.recallType) {
                "0" -> {
                    val appPackName = it.appInfoForPreload?.appPackName
                    if (preAppMap.containsKey(appPackName) && preAppMap[appPackName] == true) {
                        return it.appInfoForPreload?.landingPageUrl
                    }
                }
                "1" -> {
                    return it.appInfoForUpdater?.landingPageUrl
                }
                else -> {}
            }
        }
        return null
    }

    override fun isDownloadAppInstalled(): Boolean {
        // Uses the first type "0" entry if there is one, else the first type "1" entry. With
        // neither, a null package name goes to the installed check.
        val recallApp = getRecallAppInfo()
        if (recallApp != null) {
            return AppInstalledChecker.isInstalled(HosSdkManager.instance.context(), recallApp.appPackName, null)
        } else {
            val downloadApp = getDownloadAppInfo()
            return AppInstalledChecker.isInstalled(HosSdkManager.instance.context(), downloadApp?.appPackName, null)
        }
    }

    /**
     * Returns 10000 for an empty list. An installed app sets 20026 and moves on, so a later entry
     * can replace it. Example: [type "0" installed, type "0" in fakePreApps] gives 20026 and then
     * 400003, so the method returns 400003. Every other outcome returns at once at that entry.
     */
    override fun checkAppDownOrRecallAbility(): Int {
        HosLogger.info("OperationResUtil->AppInstallAbility-> start")
        val fakePreApps = PreloadAppRegistry.fakePreApps()
        val realPreApps = PreloadAppRegistry.realPreApps()
        val context = HosSdkManager.instance.context()
        // Read once before the loop, so a change to the feature flag during the walk is not seen.
        // Types "0" and "1" share this flag; type "2" checks its own flag.
        val isSupportDownOrRecall = AppInstallUtil.isSupportFeature("support_down_or_recall_app")
        var result = 10000
        for (info in getRecallList().recallList) {
            when (info.recallType) {
                "0" -> {
                    if (!isSupportDownOrRecall) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400005")
                        return 400005
                    }
                    val appPackName = info.appInfoForPreload?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:20026")
                        result = 20026
                        continue
                    }
                    if (realPreApps.contains(appPackName)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL isRealPreApps result:200")
                        return 200
                    }
                    // A fake preload falls through to result = 400003 without the recallable
                    // check. The loop then moves to the next entry.
                    if (fakePreApps.contains(appPackName)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL isFakePreApps result:400003")
                    } else {
                        if (AppInstalledChecker.isRecallable(context, appPackName)) {
                            HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:200")
                            return 200
                        }
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400003")
                    }
                    result = 400003
                }
                "1" -> {
                    if (!isSupportDownOrRecall) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:400005")
                        return 400005
                    }
                    val appPackName = info.appInfoForUpdater?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:20026")
                        result = 20026
                        continue
                    }
                    result = AppInstallUtil.checkDownloadAbility()
                    HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:$result")
                    return result
                }
                "2" -> {
                    if (!AppInstallUtil.isSupportFeature("support_honor_app_market_download_app")) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:400005")
                        return 400005
                    }
                    val appPackName = info.appInfoForAGSdk?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:20026")
                        result = 20026
                        continue
                    }
                    result = AppInstallUtil.checkAppMarketAbility()
                    HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:$result")
                    return result
                }
                else -> {
                    // Ask the service for the ability and wait at most 200 ms for its answer
                    val countDownLatch = CountDownLatch(1)
                    val startTime = System.currentTimeMillis()
                    val abilityResult = Ref.IntRef()
                    abilityResult.element = 10000
                    MainScope().launch(Dispatchers.IO, block = AppInstallAbilityTask(resourceJson, abilityResult, startTime, countDownLatch))
                    countDownLatch.await(200, TimeUnit.MILLISECONDS)
                    result = abilityResult.element
                    HosLogger.info(
                        "OperationResUtil->AppInstallAbility->else, params length: ${resourceJson?.length}, " +
                            "retResult:$result, type:${info.recallType}"
                    )
                    return result
                }
            }
        }
        HosLogger.info("OperationResUtil->AppInstallAbility-> result:$result")
        return result
    }

    override fun checkAppPermission(): Int {
        // Uses the index of the entry that isNeedInterceptClickEvent stopped on. This reruns the
        // whole ability check, including its possible 200 ms wait. A returned index of -1 from an
        // empty list makes getOrNull give null, which leads to -2.
        val (_, currentIdx) = isNeedInterceptClickEvent()
        val recallInfo = getRecallList().recallList.getOrNull(currentIdx)

        // When the walk ran off the end, the index points to the last entry, so that last entry
        // decides the outcome. Example: [type "0" installed, type "1" with an https
        // permissionsUrl] lands on index 1 and returns 200.
        if (recallInfo?.recallType == "0") {
            HosLogger.info("CAP-> checkAppPermission TYPE_RECALL")
            return -3
        }
        if (recallInfo?.recallType == "1") {
            val permissionsUrl = recallInfo?.appInfoForUpdater?.permissionsUrl
            // An https permissionsUrl is enough for 200; the permissions list is not consulted in
            // that case.
            if (!permissionsUrl.isNullOrEmpty() && permissionsUrl.startsWith("https://")) return 200

            val permissions = recallInfo?.appInfoForUpdater?.permissions
            val result: Int
            if (permissions.isNullOrEmpty()) {
                HosLogger.info("CAP-> checkAppPermission permissions is null")
                result = -4
            } else {
                // The permission names are joined with "**_**" into one string for the task.
                // openAppPermission joins them the same way.
                val joinStr = permissions.joinToString("**_**")
                // Ask the service for the permission state and wait at most 200 ms for its answer
                val countDownLatch = CountDownLatch(1)
                val startTime = System.currentTimeMillis()
                val appPermissionInfo = Ref.IntRef()
                // The IntRef is preset to -1, so -1 is returned when the task does not count down
                // within 200 ms.
                appPermissionInfo.element = -1
                MainScope().launch(Dispatchers.IO) { CheckAppPermissionTask(joinStr, appPermissionInfo, startTime, countDownLatch).run() }
                countDownLatch.await(200, TimeUnit.MILLISECONDS)
                result = appPermissionInfo.element
            }
            return result
        }
        return -2
    }

    /**
     * Mirrors checkAppPermission but reports through the callback, using the same codes -3, -4 and
     * -2 with a text label.
     */
    override fun openAppPermission(callback: IDownOrRecallCallback?) {
        val (_, currentIdx) = isNeedInterceptClickEvent()
        val recallInfo = getRecallList().recallList.getOrNull(currentIdx)

        if (recallInfo?.recallType == "0") {
            callback?.onResult(-3, "IS_NOT_DOWN_APP", null)
            return
        }
        if (recallInfo?.recallType == "1") {
            val permissionsUrl = recallInfo?.appInfoForUpdater?.permissionsUrl
            if (!permissionsUrl.isNullOrEmpty() && permissionsUrl.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(permissionsUrl))
                    // FLAG_ACTIVITY_NEW_TASK is needed because the SDK context may not be an
                    // Activity. Android rejects startActivity from a non-Activity context without
                    // this flag.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    HosSdkManager.instance.context()?.startActivity(intent)
                    callback?.onResult(200, "IS_OK", null)
                } catch (e: Exception) {
                    HosLogger.debug("openAppPermission->Url loading failed: $e")
                    callback?.onResult(-6, "IS_OPEN_APP_PERMISSION_FAILED", null)
                }
                return
            }

            val permissions = recallInfo?.appInfoForUpdater?.permissions
            if (permissions.isNullOrEmpty()) {
                HosLogger.info("CAP-> openAppPermission permissions is null")
                callback?.onResult(-4, "IS_PERMISSION_NULL", null)
            } else {
                val joinStr = permissions.joinToString("**_**")
                // Here the result comes back asynchronously through CallbackAdapter, not as a
                // return value.
                val request = HosTaskRequest("exeSfOpenAppPermission", joinStr, RequestCallbackWrapper(CallbackAdapter(callback)), false)
                RequestDispatcher.instance.dispatch(request, isNotify = true)
            }
            return
        }
        callback?.onResult(-2, "IS_DOWN_APP_NULL", null)
    }

    /**
     * Uses the same decision walk as checkAppDownOrRecallAbility, but also returns the index of
     * the entry that decided the result. The Pair is (code, index).
     */
    override fun isNeedInterceptClickEvent(): Pair<Int, Int> {
        HosLogger.info("OperationResUtil->AppInstallAbility-> start")
        val fakePreApps = PreloadAppRegistry.fakePreApps()
        val realPreApps = PreloadAppRegistry.realPreApps()
        val context = HosSdkManager.instance.context()
        val isSupportDownOrRecall = AppInstallUtil.isSupportFeature("support_down_or_recall_app")
        var resultIdx = -1
        var result = 10000
        for (info in getRecallList().recallList) {
            // Incremented at the top of each pass, so the index names the current entry even when
            // a branch continues. After a full walk it equals the last index, or -1 for an empty
            // list.
            resultIdx++
            when (info.recallType) {
                "0" -> {
                    if (!isSupportDownOrRecall) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400005, idx:$resultIdx")
                        return 400005 to resultIdx
                    }
                    val appPackName = info.appInfoForPreload?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:20026, idx:$resultIdx")
                        result = 20026
                        continue
                    }
                    if (realPreApps.contains(appPackName)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL isRealPreApps result:200, idx:$resultIdx")
                        return 200 to resultIdx
                    }
                    if (fakePreApps.contains(appPackName)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL isFakePreApps result:400003, idx:$resultIdx")
                        result = 400003
                        continue
                    }
                    if (AppInstalledChecker.isRecallable(context, appPackName)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:200, idx:$resultIdx")
                        return 200 to resultIdx
                    }
                    HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400003, idx:$resultIdx")
                    result = 400003
                }
                "1" -> {
                    if (!isSupportDownOrRecall) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:400005, idx:$resultIdx")
                        return 400005 to resultIdx
                    }
                    val appPackName = info.appInfoForUpdater?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:20026, idx:$resultIdx")
                        result = 20026
                        continue
                    }
                    val downloadResult = AppInstallUtil.checkDownloadAbility()
                    HosLogger.info("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:$downloadResult, idx:$resultIdx")
                    return downloadResult to resultIdx
                }
                "2" -> {
                    if (!AppInstallUtil.isSupportFeature("support_honor_app_market_download_app")) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:400005, idx:$resultIdx")
                        return 400005 to resultIdx
                    }
                    val appPackName = info.appInfoForAGSdk?.appPackName
                    if (AppInstalledChecker.isInstalled(context, appPackName, null)) {
                        HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:20026, idx:$resultIdx")
                        result = 20026
                        continue
                    }
                    val appMarketResult = AppInstallUtil.checkAppMarketAbility()
                    HosLogger.info("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:$appMarketResult, idx:$resultIdx")
                    return appMarketResult to resultIdx
                }
                else -> {
                    // Ask the service for the ability and wait at most 200 ms for its answer
                    val countDownLatch = CountDownLatch(1)
                    val startTime = System.currentTimeMillis()
                    val abilityResult = Ref.IntRef()
                    abilityResult.element = 10000
                    MainScope().launch(Dispatchers.IO, block = AppInstallAbilityTask(resourceJson, abilityResult, startTime, countDownLatch))
                    countDownLatch.await(200, TimeUnit.MILLISECONDS)
                    val element = abilityResult.element
                    HosLogger.info(
                        "OperationResUtil->AppInstallAbility->else, params length: ${resourceJson?.length}, " +
                            "retResult:$element, type:${info.recallType}, idx:$resultIdx"
                    )
                    return element to resultIdx
                }
            }
        }
        HosLogger.info("OperationResUtil->AppInstallAbility-> result:$result")
        return result to resultIdx
    }

    /**
     * Returns the preload info of the first type "0" entry, or null when no entry has that type.
     */
    override fun getRecallAppInfo(): IRecallAppInfo? = getRecallList().recallList.find {
        it.recallType == "0"
    }?.appInfoForPreload

    /**
     * Returns the updater info of the first type "1" entry, or null when no entry has that type.
     */
    override fun getDownloadAppInfo(): IDownloadAppInfo? = getRecallList().recallList.find {
        it.recallType == "1"
    }?.appInfoForUpdater

    override fun getRecallList(): IRecallList = RecallListWrapper(resourceModel?.recallInfo?.recallList)

    /**
     * Every read goes through modelLazy. The first read anywhere in the class triggers the parse
     * and the save launch.
     */
    private val resourceModel: ResourceModel?
        get() = modelLazy.value

    override fun toJsonString(): String {
        // The exposure methods rely on an empty result here to detect a null resource.
        return resourceJson ?: ""
    }

    override fun toString(): String {
        return super.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the raw JSON is written, not the parsed model. The receiving side parses it again
        // and launches its own save task on first access.
        parcel.writeString(resourceJson)
    }

    override fun destroy() {
        HosLogger.info("OperationResource->destroy")
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * looks up when it unmarshals a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<OperationResourceImpl> {
        override fun createFromParcel(parcel: Parcel): OperationResourceImpl {
            return OperationResourceImpl(parcel)
        }

        override fun newArray(size: Int): Array<OperationResourceImpl?> {
            return arrayOfNulls(size)
        }
    }
}
