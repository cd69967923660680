package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.AGSdkAppInfoModel
import com.hihonor.hos.api.operation.model.AlgoInfoModel
import com.hihonor.hos.api.operation.model.AppExInfoModel
import com.hihonor.hos.api.operation.model.AppInfoModel
import com.hihonor.hos.api.operation.model.BannerInfoModel
import com.hihonor.hos.api.operation.model.BaseInfoModel
import com.hihonor.hos.api.operation.model.BusinessInfoModel
import com.hihonor.hos.api.operation.model.CardInfoModel
import com.hihonor.hos.api.operation.model.DownloadParamModel
import com.hihonor.hos.api.operation.model.FrequencyCtrlInfoModel
import com.hihonor.hos.api.operation.model.IconInfoModel
import com.hihonor.hos.api.operation.model.LaunchInfoModel
import com.hihonor.hos.api.operation.model.MaterialAppInfoModel
import com.hihonor.hos.api.operation.model.MaterialModel
import com.hihonor.hos.api.operation.model.MonitorInfoModel
import com.hihonor.hos.api.operation.model.PermissionModel
import com.hihonor.hos.api.operation.model.PreloadAppInfoModel
import com.hihonor.hos.api.operation.model.RecallListModel
import com.hihonor.hos.api.operation.model.TrackListModel
import com.hihonor.hos.api.operation.model.TrackUrlsModel
import com.hihonor.hos.utils.toJson

/*
 * Read-only views of a parsed resource model through the OperationResource interfaces. A missing
 * model or field reads as "" (strings), 0 (numbers) or an empty list.
 */

internal class BaseInfoWrapper(private val spaceCode: String?, private val model: BaseInfoModel?) :
    OperationResource.IBaseInfo {
    override val boothId: String get() = spaceCode.orEmpty()
    override val uniqueId: String get() = model?.uniqueId.orEmpty()
    override val cloudUniqueId: String get() = model?.resourceId.orEmpty()
    override val bannerUid: String get() = model?.bannerUid.orEmpty()
    override val resourceSource: String get() = model?.sourceType.orEmpty()
    override val cpId: String get() = model?.cpId.orEmpty()
    override val resourceType: String get() = model?.resourceType.orEmpty()
    override val relativeId: String get() = model?.relativeId.orEmpty()
}

internal class IconInfoWrapper(private val model: IconInfoModel?) : OperationResource.IIconInfo {
    override val brandName: String get() = model?.presentInfo?.brandName.orEmpty()
    override val brief: String get() = model?.presentInfo?.brief.orEmpty()
    override val state: String get() = model?.iconBaseInfo?.pState.orEmpty()
    override val serviceId: String get() = model?.iconBaseInfo?.serviceId.orEmpty()
    override val serviceUid: String get() = model?.iconBaseInfo?.serviceUId.orEmpty()
    override val iconUrl: String get() = model?.presentInfo?.iconUrl.orEmpty()
    override val cornerMarkUrl: String get() = model?.presentInfo?.cornerMarkLargeUrl.orEmpty()
    override val serviceName: String get() = model?.presentInfo?.serviceName.orEmpty()
}

internal class BannerInfoWrapper(private val uid: String?, private val model: BannerInfoModel?) :
    OperationResource.IBannerInfo {
    override val bannerUid: String get() = uid.orEmpty()
    override val brand: String get() = model?.bannerBaseInfo?.brand.orEmpty()
    override val bannerType: String get() = model?.bannerBaseInfo?.type.orEmpty()
    override val bannerJumpTarget: String get() = model?.bannerBaseInfo?.target.orEmpty()
    override val bannerExtInfo: String get() = model?.bannerExtInfo?.toJson().orEmpty()
    override val bannerSize: String get() = model?.bannerBaseInfo?.bannerSize.orEmpty()
    override val bannerName: String get() = model?.bannerBaseInfo?.bannerName.orEmpty()
    override val brief: String get() = model?.bannerBaseInfo?.brief.orEmpty()
    override val bannerPicUrl: String get() = model?.bannerBaseInfo?.coverPicUrl.orEmpty()
    override val buttonText: String get() = model?.bannerExtInfo?.adExtInfo?.buttonText.orEmpty()
    override val coverPicUnfoldUrl: String get() = model?.bannerBaseInfo?.coverPicUnfoldUrl.orEmpty()
}

internal class CardInfoWrapper(private val model: CardInfoModel?) : OperationResource.ICardInfo {
    override val brandName: String get() = model?.presentInfo?.brandName.orEmpty()
    override val cardPicUrl: String get() = model?.presentInfo?.previewImg.orEmpty()
    override val cardUid: String get() = model?.cardBaseInfo?.cardUid.orEmpty()
    override val serviceId: String get() = model?.cardBaseInfo?.serviceId.orEmpty()
    override val serviceName: String get() = model?.presentInfo?.serviceName.orEmpty()
    override val brief: String get() = model?.presentInfo?.brief.orEmpty()
    override val state: String get() = model?.cardBaseInfo?.pState.orEmpty()
    override val cardId: String get() = model?.cardBaseInfo?.cardId.orEmpty()
    override val serviceUid: String get() = model?.cardBaseInfo?.serviceUid.orEmpty()
    override val cardType: Int get() = model?.cardParam?.cardType ?: 0
    override val cardName: String get() = model?.presentInfo?.cardName.orEmpty()
    override val cardSize: String get() = model?.cardBaseInfo?.cardSize.orEmpty()
    override val previewType: Int get() = model?.cardBaseInfo?.previewType?.toIntOrNull() ?: 0
    override val jsInfo: OperationResource.ICardInfo.IJsInfo?
        get() = model?.cardParam?.jsParam?.let { js ->
            object : OperationResource.ICardInfo.IJsInfo {
                override val jsUrl: String get() = js.showUrl.orEmpty()
                override val minPlatformVersion: String get() = js.minPlatformVersion.orEmpty()
                override val packageName: String get() = js.showPackageName.orEmpty()
                override val versionCode: String get() = js.versionCode.orEmpty()
                override val preload: String get() = js.preload.orEmpty()
            }
        }
    override val widgetInfo: OperationResource.ICardInfo.IWidgetInfo?
        get() = model?.cardParam?.widgetParam?.let { widget ->
            object : OperationResource.ICardInfo.IWidgetInfo {
                override val minAppVersion: String get() = widget.minVersion.orEmpty()
                override val packageName: String get() = widget.showPackageName.orEmpty()
                override val className: String get() = widget.showClassName.orEmpty()
            }
        }
    override val nativeInfo: OperationResource.ICardInfo.INativeInfo?
        get() = model?.cardParam?.nativeParam?.let { native ->
            object : OperationResource.ICardInfo.INativeInfo {
                override val nativeCardType: String get() = native.serviceKey.orEmpty()
            }
        }
}

internal class BusinessInfoWrapper(private val model: BusinessInfoModel?) : OperationResource.IBusinessInfo {
    override val deliverType: String get() = model?.deliverType.orEmpty()
    override val shieldList: Any? get() = model?.shieldList
    override val adRequestId: String get() = model?.adRequestId.orEmpty()
    override val adId: String get() = model?.adId.orEmpty()
    override val adUnitId: String get() = model?.adUnitId.orEmpty()
    override val promoteTarget: Int? get() = model?.promoteTarget
    override val algoInfo: AlgoInfoModel get() = model?.algoInfo ?: AlgoInfoModel()
}

internal class MonitorInfoWrapper(private val model: MonitorInfoModel?) : OperationResource.IMonitorInfo {
    override val adCommonTracks: List<String> get() = model?.adCommonTracks.orEmpty()
    override val trackList: List<TrackListModel> get() = model?.trackList.orEmpty()
}

internal class LaunchInfoWrapper(private val model: LaunchInfoModel?) : OperationResource.ILaunchInfo {
    override val frequencyCtrlInfoList: List<FrequencyCtrlInfoModel> get() = model?.frequencyCtrlInfoList.orEmpty()
    override val reportInfo: Any? get() = model?.reportInfo
}

internal class AppInfoWrapper(private val model: AppExInfoModel?) : OperationResource.IAppInfo {
    override val hwAdInfo: OperationResource.IAppInfo.IHwAdInfo
        get() = object : OperationResource.IAppInfo.IHwAdInfo {
            override val adId: String get() = model?.hwAdInfo?.adId.orEmpty()
            override val material: OperationResource.IAppInfo.IHwAdInfo.IMaterial
                get() = MaterialWrapper(model?.hwAdInfo?.material)
        }
    override val appBaseInfo: OperationResource.IAppInfo.IAppBaseInfo
        get() = object : OperationResource.IAppInfo.IAppBaseInfo {
            override val appId: String get() = model?.appBaseInfo?.appId.orEmpty()
            override val appChannel: String get() = model?.appBaseInfo?.appChannel.orEmpty()
            override val appPkgName: String get() = model?.appBaseInfo?.appPkgName.orEmpty()
        }
    override val presentInfo: OperationResource.IAppInfo.IPresentInfo
        get() = object : OperationResource.IAppInfo.IPresentInfo {
            override val appName: String get() = model?.presentInfo?.appName.orEmpty()
        }
}

internal class MaterialWrapper(private val model: MaterialModel?) : OperationResource.IAppInfo.IHwAdInfo.IMaterial {
    override val appInfo: OperationResource.IAppInfo.IHwAdInfo.IMaterial.IMaterialAppInfo
        get() = MaterialAppInfoWrapper(model?.appInfo)
    override val trackUrls: List<TrackUrlsModel> get() = model?.trackUrls.orEmpty()
    override val clickUrl: String get() = model?.clickUrl.orEmpty()
    override val showUrl: String get() = model?.showUrl.orEmpty()
    override val interactType: String get() = model?.interactType.orEmpty()
    override val styleType: String get() = model?.styleType.orEmpty()
    override val adTagDesc: String get() = model?.adTagDesc.orEmpty()
    override val adFlag: String get() = model?.adFlag.orEmpty()
}

internal class MaterialAppInfoWrapper(private val model: MaterialAppInfoModel?) :
    OperationResource.IAppInfo.IHwAdInfo.IMaterial.IMaterialAppInfo {
    override val appId: String get() = model?.appId.orEmpty()
    override val developerName: String get() = model?.developerName.orEmpty()
    override val appName: String get() = model?.appName.orEmpty()
    override val description: String get() = model?.description.orEmpty()
    override val icon: String get() = model?.icon.orEmpty()
    override val packageName: String get() = model?.packageName.orEmpty()
    override val versionCode: String get() = model?.versionCode.orEmpty()
    override val versionName: String get() = model?.versionName.orEmpty()
    override val downloadLink: String get() = model?.downloadLink.orEmpty()
    override val downloadParam: DownloadParamModel get() = model?.downloadParam ?: DownloadParamModel()
    override val size: String get() = model?.size.orEmpty()
    override val downloadDesc: String get() = model?.downloadDesc.orEmpty()
    override val stars: String get() = model?.stars.orEmpty()
    override val thirdCategory: String get() = model?.thirdCategory.orEmpty()
    override val secCategory: String get() = model?.secCategory.orEmpty()
    override val sizeDesc: String get() = model?.sizeDesc.orEmpty()
    override val memo: String get() = model?.memo.orEmpty()
    override val releaseDate: String get() = model?.releaseDate.orEmpty()
    override val downloads: String get() = model?.downloads.orEmpty()
    override val openUrl: String get() = model?.openUrl.orEmpty()
    override val adDeepLink: String get() = model?.adDeepLink.orEmpty()
    override val packageType: String get() = model?.packageType.orEmpty()
    override val privacyUrl: String get() = model?.privacyUrl.orEmpty()
    override val permission: List<PermissionModel> get() = model?.permission.orEmpty().filterNotNull()
    override val clickWapUrl: String get() = model?.clickWapUrl.orEmpty()
    override val clickDeepLink: String get() = model?.clickDeepLink.orEmpty()
    override val adWapUrl: String get() = model?.adWapUrl.orEmpty()
}

internal class RecallListWrapper(private val models: List<RecallListModel>?) : OperationResource.IRecallList {
    override val recallList: List<OperationResource.IRecallInfo>
        get() = models.orEmpty().map { RecallInfoWrapper(it) }
}

internal class RecallInfoWrapper(private val model: RecallListModel) : OperationResource.IRecallInfo {
    override val recallType: String? get() = model.recallType
    override val appInfoForPreload: OperationResource.IRecallAppInfo?
        get() = model.appInfoForPreload?.let { PreloadAppInfoWrapper(it) }
    override val appInfoForAGSdk: OperationResource.IAGSdkAppInfo?
        get() = model.appInfoForAGSdk?.let { AGSdkAppInfoWrapper(it) }
    override val appInfoForUpdater: OperationResource.IDownloadAppInfo?
        get() = model.appInfoForUpdater?.let { DownloadAppInfoWrapper(it) }
}

internal class PreloadAppInfoWrapper(private val model: PreloadAppInfoModel) : OperationResource.IRecallAppInfo {
    override val appPackName: String? get() = model.appPkgName
    override val landingPageUrl: String? get() = model.landingPageUrl
}

internal class AGSdkAppInfoWrapper(private val model: AGSdkAppInfoModel) : OperationResource.IAGSdkAppInfo {
    override val appPackName: String? get() = model.appPkgName
}

internal class DownloadAppInfoWrapper(private val model: AppInfoModel) : OperationResource.IDownloadAppInfo {
    override val apkVersion: String? get() = model.apkVersion
    override val appIcon: String? get() = model.appIcon
    override val appName: String? get() = model.appName
    override val appPackName: String? get() = model.appPkgName
    override val appSize: Long? get() = model.apkSize
    override val landingPageUrl: String? get() = model.landingPageUrl
    override val permissionsUrl: String? get() = model.permissionsUrl
    override val sdkUser: String? get() = model.sdkUser
    override val sign: String? get() = model.apkSign
    override val sourceUrl: String? get() = model.officialWebsiteUrl
    override val privacyPageUrl: String? get() = model.privacyPageUrl
    override val permissions: List<String>? get() = model.permissions?.filterNotNull()
    override val downloadUrl: String? get() = model.apkDownloadUrl
}
