package com.hihonor.hos.api.operation

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.api.operation.model.AlgoInfoModel
import com.hihonor.hos.api.operation.model.DownloadParamModel
import com.hihonor.hos.api.operation.model.FrequencyCtrlInfoModel
import com.hihonor.hos.api.operation.model.PermissionModel
import com.hihonor.hos.api.operation.model.TrackListModel
import com.hihonor.hos.api.operation.model.TrackUrlsModel
import com.hihonor.hos.api.operation.views.model.ExposureData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every section getter is nullable, so callers must handle a resource that lacks any given
 * section.
 */
abstract class OperationResource : Parcelable {

	/**
	 * One-way flag: setHasExposed sets it and nothing in this class clears it. AtomicBoolean keeps
	 * the value visible across threads. It is private, so a subclass that needs it to survive
	 * parcelling must write isExposed() and call setHasExposed() when restoring.
	 */
	private val isExposureAtc = AtomicBoolean(false)

	abstract fun isSupportClick(bundle: Bundle): Boolean

	abstract fun recordClickEvent(bundle: Bundle?)

	/**
	 * Declared to throw InterruptedException, so Java callers must catch it and implementations
	 * may block.
	 */
	@Throws(InterruptedException::class)
	abstract fun isNeedInterceptClickEvent(): Pair<Int, Int>

	abstract fun toJsonString(): String

	abstract fun destroy()

	/**
	 * Idempotent: repeated calls leave the flag true.
	 */
	fun setHasExposed() {
		isExposureAtc.set(true)
	}

	fun isExposed(): Boolean {
		return isExposureAtc.get()
	}


	abstract fun recordSpecialEvent(bundle: Bundle?)


	abstract fun triggerClick(bundle: Bundle)


	/**
	 * Only one reason exists, so dislike() has a single possible argument.
	 */
	enum class DislikeReason {
		/**
		 * 不再推荐
		 */
		NO_MORE_RECOMMEND
	}

	abstract fun dislike(dislikeReason: DislikeReason)


	abstract fun installAppDirectly(callback: IDownOrRecallCallback?)


	/**
	 * Kotlin resolves installAppDirectly(callback) to the one-argument overload, because a
	 * candidate that needs no default values wins. This overload is reached only when extra is
	 * passed. Overrides inherit the null default and cannot declare their own.
	 */
	abstract fun installAppDirectly(callback: IDownOrRecallCallback?, extra: String? = null)


	abstract fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?)


	/**
	 * Same overload rule as installAppDirectly: omitting extra selects the one-argument version.
	 */
	abstract fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?, extra: String? = null)


	@Throws(InterruptedException::class)
	abstract fun checkAppDownOrRecallAbility(): Int


	@Throws(InterruptedException::class)
	abstract fun openAppPermission(callback: IDownOrRecallCallback?)


	@Throws(InterruptedException::class)
	abstract fun checkAppPermission(): Int


	abstract fun openWeChatService(callback: IDownOrRecallCallback?)


	/**
	 * Declared to throw NameNotFoundException, so Java callers must handle it.
	 */
	@Throws(PackageManager.NameNotFoundException::class)
	abstract fun checkWeChatPullAbility(): Int


	/**
	 * Overrides inherit the null default for customData and cannot declare a different one.
	 */
	abstract fun recordCustomExposureEvent(exposureData: ExposureData, customData: String? = null)




	/**
	 * Suspending, so it must be called from a coroutine or another suspend function.
	 */
	abstract suspend fun recordExposureEvent(exposureData: ExposureData?): Int




	interface IAppInfo {
		/**
		 * @return IHwAdInfo
		 */
		val hwAdInfo: IHwAdInfo

		/**
		 * @return IAppBaseInfo
		 */
		val appBaseInfo: IAppBaseInfo

		/**
		 * @return IPresentInfo
		 */
		val presentInfo: IPresentInfo

		interface IHwAdInfo {

			/**
			 * @return AdId
			 */
			val adId: String

			/**
			 * @return IMaterial
			 */
			val material: IMaterial

			/**
			 * Urls and type codes are plain strings. Nothing here limits interactType or styleType
			 * to a fixed set of values.
			 */
			interface IMaterial {
				/**
				 * @return AppInfo
				 */
				val appInfo: IMaterialAppInfo

				/**
				 * @return TrackUrlList
				 */
				val trackUrls: List<TrackUrlsModel>

				/**
				 * @return Click_Url
				 */
				val clickUrl: String

				/**
				 * @return Show_Url
				 */
				val showUrl: String

				/**
				 * @return InteractType
				 */
				val interactType: String

				/**
				 * @return StyleType
				 */
				val styleType: String

				/**
				 * @return AdTagDesc
				 */
				val adTagDesc: String

				/**
				 * @return AdFlag
				 */
				val adFlag: String

				/**
				 * Numeric-looking fields such as versionCode, size, stars and downloads are
				 * Strings. Convert them before comparing numerically, since as strings "9" sorts
				 * after "10".
				 */
				interface IMaterialAppInfo {
					/**
					 * @return AppId
					 */
					val appId: String

					/**
					 * @return DeveloperName
					 */
					val developerName: String

					/**
					 * @return AppName
					 */
					val appName: String

					/**
					 * @return Descriptoin
					 */
					val description: String

					/**
					 * @return IconUrl
					 */
					val icon: String

					/**
					 * @return PackageName
					 */
					val packageName: String

					/**
					 * @return VersionCode
					 */
					val versionCode: String

					/**
					 * @return VersionName
					 */
					val versionName: String

					/**
					 * @return DownloadUrl
					 */
					val downloadLink: String

					/**
					 * @return DownloadParam
					 */
					val downloadParam: DownloadParamModel

					/**
					 * @return Size
					 */
					val size: String

					/**
					 * @return Download_Count_Desc
					 */
					val downloadDesc: String

					/**
					 * @return Stars
					 */
					val stars: String

					/**
					 * @return Category_Name
					 */
					val thirdCategory: String

					/**
					 * @return SecName
					 */
					val secCategory: String

					/**
					 * @return SizeDesc
					 */
					val sizeDesc: String

					/**
					 * @return Memo
					 */
					val memo: String

					/**
					 * @return ReleaseDate
					 */
					val releaseDate: String

					/**
					 * @return Downloads
					 */
					val downloads: String

					/**
					 * @return OpenUrl
					 */
					val openUrl: String

					/**
					 * @return AdDeepLink
					 */
					val adDeepLink: String

					/**
					 * @return PackageType
					 */
					val packageType: String

					/**
					 * @return PrivacyUrl
					 */
					val privacyUrl: String

					/**
					 * @return Permission
					 */
					val permission: List<PermissionModel>

					/**
					 * @return ClickWapUrl
					 */
					val clickWapUrl: String

					/**
					 * @return ClickDeepLink
					 */
					val clickDeepLink: String

					/**
					 * @return AdWapUrl
					 */
					val adWapUrl: String
				}
			}
		}

		interface IPresentInfo {
			/**
			 * @return AppName
			 */
			val appName: String
		}

		interface IAppBaseInfo {
			/**
			 * @return AppId
			 */
			val appId: String

			/**
			 * @return AppChannel
			 */
			val appChannel: String

			/**
			 * @return AppPkgNAme
			 */
			val appPkgName: String
		}
	}

	/**
	 * Shares bannerUid with IBannerInfo, and nothing here ties the two values together.
	 */
	interface IBaseInfo {
		/**
		 * @return BoothId
		 */
		val boothId: String

		/**
		 * @return UniqueId
		 */
		val uniqueId: String

		/**
		 * @return CloudUniqueId
		 */
		val cloudUniqueId: String

		/**
		 * @return BannerUid
		 */
		val bannerUid: String

		/**
		 * @return ResourceSource
		 */
		val resourceSource: String

		/**
		 * @return CpId
		 */
		val cpId: String

		/**
		 * @return ResourceType
		 */
		val resourceType: String

		/**
		 * @return RelativeId
		 */
		val relativeId: String
	}

	interface IBannerInfo {
		/**
		 * @return BannerUid
		 */
		val bannerUid: String

		/**
		 * @return Brand
		 */
		val brand: String

		/**
		 * @return BannerType
		 */
		val bannerType: String

		/**
		 * @return JumpTarget
		 */
		val bannerJumpTarget: String

		/**
		 * @return ExtInfo
		 */
		val bannerExtInfo: String

		/**
		 * @return BannerSize
		 */
		val bannerSize: String

		/**
		 * @return Name
		 */
		val bannerName: String

		/**
		 * @return Brief
		 */
		val brief: String

		/**
		 * @return PicUrl
		 */
		val bannerPicUrl: String

		/**
		 * @return ButtonText
		 */
		val buttonText: String

		/**
		 * @return CoverPicUnfoldUrl
		 */
		val coverPicUnfoldUrl: String
	}

	interface IIconInfo {
		/**
		 * @return BrandName
		 */
		val brandName: String

		/**
		 * @return Brief
		 */
		val brief: String

		/**
		 * @return State
		 */
		val state: String

		/**
		 * @return ServiceId
		 */
		val serviceId: String

		/**
		 * @return ServiceUid
		 */
		val serviceUid: String

		/**
		 * @return IconUrl
		 */
		val iconUrl: String

		/**
		 * @return CornerMarkUrl
		 */
		val cornerMarkUrl: String

		/**
		 * @return ServiceName
		 */
		val serviceName: String
	}

	/**
	 * cardType and previewType are Int while the ids are Strings. jsInfo, widgetInfo and
	 * nativeInfo are each nullable, so any of them may be absent.
	 */
	interface ICardInfo {
		/**
		 * @return BrandName
		 */
		val brandName: String

		/**
		 * @return CardPicUrl
		 */
		val cardPicUrl: String

		/**
		 * @return CardUid
		 */
		val cardUid: String

		/**
		 * @return ServiceId
		 */
		val serviceId: String

		/**
		 * @return ServiceName
		 */
		val serviceName: String

		/**
		 * @return Brief
		 */
		val brief: String

		/**
		 * @return State
		 */
		val state: String

		/**
		 * @return CardId
		 */
		val cardId: String

		/**
		 * @return ServiceUid
		 */
		val serviceUid: String

		/**
		 * @return CardType
		 */
		val cardType: Int

		/**
		 * @return CardName
		 */
		val cardName: String

		/**
		 * @return CardSize
		 */
		val cardSize: String

		/**
		 * @return PreviewType
		 */
		val previewType: Int

		/**
		 * @return JsInfo
		 */
		val jsInfo: IJsInfo?

		/**
		 * @return WidgetInfo
		 */
		val widgetInfo: IWidgetInfo?

		/**
		 * @return NativeInfo
		 */
		val nativeInfo: INativeInfo?

		interface IJsInfo {
			/**
			 * @return JsUrl
			 */
			val jsUrl: String

			/**
			 * @return MinPlatformVersion
			 */
			val minPlatformVersion: String

			/**
			 * @return PackageName
			 */
			val packageName: String

			/**
			 * @return VersionCode
			 */
			val versionCode: String

			/**
			 * @return Preload
			 */
			val preload: String
		}

		interface IWidgetInfo {
			/**
			 * @return MinAppVersion
			 */
			val minAppVersion: String

			/**
			 * @return PackageName
			 */
			val packageName: String

			/**
			 * @return ClassName
			 */
			val className: String
		}

		interface INativeInfo {
			/**
			 * @return NativeCardType
			 */
			val nativeCardType: String
		}
	}

	/**
	 * reportInfo is untyped, so check its runtime type before casting.
	 */
	interface ILaunchInfo {
		/**
		 * @return FrequencyCtrlInfoList
		 */
		val frequencyCtrlInfoList: List<FrequencyCtrlInfoModel>

		/**
		 * @return ReportInfo
		 */
		val reportInfo: Any?
	}

	interface IMonitorInfo {
		/**
		 * @return AdCommonTracks
		 */
		val adCommonTracks: List<String>

		/**
		 * @return TrackList
		 */
		val trackList: List<TrackListModel>
	}

	/**
	 * Unlike the String fields, shieldList is Any? and promoteTarget is Int?, so both need null
	 * checks.
	 */
	interface IBusinessInfo {
		/**
		 * @return DeliverType
		 */
		val deliverType: String

		/**
		 * @return ShieldList
		 */
		val shieldList: Any?

		/**
		 * @return AdRequestId
		 */
		val adRequestId: String

		/**
		 * @return AdId
		 */
		val adId: String

		/**
		 * @return AdUnitId
		 */
		val adUnitId: String

		/**
		 * @return Promote_target
		 */
		val promoteTarget: Int?

		/**
		 * @return AlgoInfo
		 */
		val algoInfo: AlgoInfoModel

	}

	interface IRecallList {
		/**
		 * @return RecallList
		 */
		val recallList: List<IRecallInfo>
	}

	/**
	 * Each member can be null independently of the others.
	 */
	interface IRecallInfo {
		/**
		 * @return RecallType
		 */
		val recallType: String?

		/**
		 * @return AppInfoForPreload
		 */
		val appInfoForPreload: IRecallAppInfo?

		/**
		 * @return AGSdkAppInfo
		 */
		val appInfoForAGSdk: IAGSdkAppInfo?

		/**
		 * @return DownloadAppInfo
		 */
		val appInfoForUpdater: IDownloadAppInfo?
	}

	interface IAGSdkAppInfo {
		/**
		 * @return AppPackName
		 */
		val appPackName: String?
	}

	/**
	 * All fields are nullable, unlike IMaterialAppInfo. appSize is a Long here, while the material
	 * size is a String.
	 */
	interface IDownloadAppInfo {
		/**
		 * @return ApkVersion
		 */
		val apkVersion: String?

		/**
		 * @return AppIcon
		 */
		val appIcon: String?

		/**
		 * @return AppName
		 */
		val appName: String?

		/**
		 * @return AppPackName
		 */
		val appPackName: String?

		/**
		 * @return AppSize
		 */
		val appSize: Long?

		/**
		 * @return LandingPageUrl
		 */
		val landingPageUrl: String?

		/**
		 * @return PermissionsUrl
		 */
		val permissionsUrl: String?

		/**
		 * @return SdkUser
		 */
		val sdkUser: String?

		/**
		 * @return Sign
		 */
		val sign: String?

		/**
		 * @return SourceUrl
		 */
		val sourceUrl: String?

		/**
		 * @return PrivacyPageUrl
		 */
		val privacyPageUrl: String?

		/**
		 * @return Permissions
		 */
		val permissions: List<String>?

		/**
		 * @return DownloadUrl
		 */
		val downloadUrl: String?
	}

	interface IRecallAppInfo {
		/**
		 * @return AppPackName
		 */
		val appPackName: String?

		/**
		 * @return LandingPageUrl
		 */
		val landingPageUrl: String?
	}

	/**
	 * @return AppInfo
	 */
	abstract fun getAppInfo(): IAppInfo?

	/**
	 * @return LaunchInfo
	 */
	abstract fun getLaunchInfo(): ILaunchInfo?

	/**
	 * @return MonitorInfo
	 */
	abstract fun getMonitorInfo(): IMonitorInfo?

	/**
	 * @return BusinessInfo
	 */
	abstract fun getBusinessInfo(): IBusinessInfo?

	/**
	 * @return RecallList
	 */
	abstract fun getRecallList(): IRecallList?

	/**
	 * @return BaseInfo
	 */
	abstract fun getBaseInfo(): IBaseInfo?

	/**
	 * @return BannerInfo
	 */
	abstract fun getBannerInfo(): IBannerInfo?

	/**
	 * @return IconInfo
	 */
	abstract fun getIconInfo(): IIconInfo?

	/**
	 * @return CardInfo
	 */
	abstract fun getCardInfo(): ICardInfo?

	/**
	 * @return LinkInfo
	 */
	abstract fun getLinkInfo(): String?

	/**
	 * @return InstallAppH5
	 */
	abstract fun getInstallAppH5(): String?

	abstract fun getDownloadAppInfo(): IDownloadAppInfo?

	abstract fun getRecallAppInfo(): IRecallAppInfo?

	abstract fun isDownloadAppInstalled(): Boolean

	abstract fun isDownloadRecommend(): Boolean
}
