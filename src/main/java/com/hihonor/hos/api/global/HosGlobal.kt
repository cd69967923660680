/*
 * Gives host code one entry point to an SDK whose requests go through the HosSdkManager singleton
 * and RequestDispatcher. Config and resource lookups hand the caller's listener straight to the
 * manager, so results arrive through callbacks rather than return values. Event tracking builds a
 * parameter map, turns it into JSON with toJson, wraps it in a HosTaskRequest named after the task
 * and dispatches it. init stores the context in the manager, and checkInit reads the manager's
 * isInit flag. Show ids live in ShowIdRegistry.showIds, keyed by card tag, so a "-1" call must
 * come before "0" or "1" can return a non-empty id.
 */
package com.hihonor.hos.api.global

import android.content.Context
import android.os.Bundle
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.CommonReport
import com.hihonor.hos.confusion.BundleConverter
import com.hihonor.hos.confusion.ErrorLogger
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosSdkManager
import com.hihonor.hos.confusion.HosTaskRequest
import com.hihonor.hos.confusion.MessageFormatter
import com.hihonor.hos.confusion.RequestDispatcher
import com.hihonor.hos.confusion.ShowIdRegistry
import com.hihonor.hos.core.operation.resource.OperationResourceImpl
import com.hihonor.hos.utils.HosHAUtils
import com.hihonor.hos.utils.toJson
import java.lang.ref.WeakReference
import java.util.UUID

object HosGlobal {
  /**
   * 获取展位配置，结果通过[BoothConfigListener]回调返回。
   *
   * @param boothConfigListener 回调监听，具体细节见[BoothConfigListener]。
   */
  fun getBoothConfig(boothConfigListener: BoothConfigListener) {
    val hosSdkManager = HosSdkManager.getInstance()
    // Same call as the overload below, with null in place of the params map.
    hosSdkManager.requestBoothConfig(boothConfigListener, null)
  }

  /**
   * 携带请求参数获取展位配置，结果通过[BoothConfigListener]回调返回。
   *
   * @param params 请求参数
   * @param boothConfigListener 回调监听，具体细节见[BoothConfigListener]。
   */
  fun getBoothConfig(params: Map<String, Any>, boothConfigListener: BoothConfigListener) {
    val hosSdkManager = HosSdkManager.getInstance()
    hosSdkManager.requestBoothConfig(boothConfigListener, params)
  }

  /**
   * 获取通用资源，结果通过[RecommendResListener]回调返回。
   *
   * @param param 请求参数
   * @param recommendResListener 回调监听，具体细节见[RecommendResListener]。
   */
  fun getCommonResources(param: String, recommendResListener: RecommendResListener) {
    val hosSdkManager = HosSdkManager.getInstance()
    // Both resource methods reach requestCommonResources and differ only in the third argument:
    // null here, the caller's bundle in getRecommendResources.
    hosSdkManager.requestCommonResources(param, recommendResListener, null)
  }

  /**
   * 获取推荐资源，结果通过[RecommendResListener]回调返回。
   *
   * @param body 请求体
   * @param bundle 附加数据
   * @param recommendResListener 回调监听，具体细节见[RecommendResListener]。
   */
  fun getRecommendResources(body: String, bundle: Bundle, recommendResListener: RecommendResListener) {
    val hosSdkManager = HosSdkManager.getInstance()
    hosSdkManager.requestCommonResources(body, recommendResListener, bundle)
  }

  /**
   * 记录一个常规事件。
   * @param report 常规事件对象
   */
  fun commonEvent(report: CommonReport) {
    val hosSdkManager = HosSdkManager.getInstance()
    HosLogger.log("HosGlobal->commonEvent->report:%s", report)

    // A LinkedHashMap iterates in insertion order, so the keys stay in the order they are written
    // below.
    val params = LinkedHashMap<String, String>()
    // Marks the report-based path, and the deprecated map overload writes "0" under the same key
    // instead.
    params["eventFlag"] = "1"
    params["eventSource"] = report.eventSource
    params["eventType"] = report.eventType
    params["eventData"] = report.eventData
    // eventId is optional, and when it is null the key is left out of the map entirely rather than
    // written as null.
    val eventId = report.eventId
    if (eventId != null) {
      params["eventId"] = eventId
    }

    HosLogger.log("HosGlobal->commonEvent->params:%s", toJson(params))
    val hosTaskRequest = HosTaskRequest("exeCommonEventTrack", toJson(params), null, false)
    RequestDispatcher.getInstance().dispatch(hosTaskRequest, true)
  }

  /**
   * 记录点击事件。
   * @param uniqueId 唯一标识
   * @param useJsEngineEvent 是否使用Js引擎的事件
   * @param bundle 随事件一起上报的数据，其中的uniqueId、eventTime和useJsEngineEvent会被覆盖
   */
  fun recordClickEvent(
    uniqueId: String,
    useJsEngineEvent: Boolean,
    bundle: Bundle?
  ) {
    val hosSdkManager = HosSdkManager.getInstance()
    val params: HashMap<String, Any?>
    if (bundle != null) {
      // Bundle entries go in first, so the three fixed keys written next replace any same-named
      // bundle values. For example, bundle {uniqueId:"a", x:1} with uniqueId "b" gives
      // {uniqueId:"b", x:1, eventTime, useJsEngineEvent}.
      params = BundleConverter.toMap(bundle)
      if (uniqueId != null) {
        params["uniqueId"] = uniqueId
      }
      // The event time is always the wall-clock milliseconds at the moment of the call and never
      // comes from the bundle.
      val eventTime = System.currentTimeMillis()
      if (eventTime != null) {
        params["eventTime"] = eventTime
      }
      if (useJsEngineEvent != null) {
        params["useJsEngineEvent"] = useJsEngineEvent
      }
    } else {
      // Without a bundle the map holds exactly uniqueId, eventTime and useJsEngineEvent.
      params = HashMap()
      if (uniqueId != null) {
        params["uniqueId"] = uniqueId
      }
      val eventTime = System.currentTimeMillis()
      if (eventTime != null) {
        params["eventTime"] = eventTime
      }
      if (useJsEngineEvent != null) {
        params["useJsEngineEvent"] = useJsEngineEvent
      }
    }

    val jsonParams = toJson(params)
    HosLogger.debug("HosGlobal->recordClickEvent->params:%s", jsonParams)
    val hosTaskRequest = HosTaskRequest("exeClickTrack", jsonParams, null, false)
    RequestDispatcher.getInstance().dispatch(hosTaskRequest, true)
  }

  /**
   * 记录特殊事件。
   * @param uniqueId 唯一标识
   * @param useJsEngineEvent 是否使用Js引擎的事件
   * @param bundle 随事件一起上报的数据，其中的uniqueId、eventTime和useJsEngineEvent会被覆盖
   */
  fun recordSpecialEvent(
    uniqueId: String,
    useJsEngineEvent: Boolean,
    bundle: Bundle?
  ) {
    val hosSdkManager = HosSdkManager.getInstance()
    val params: HashMap<String, Any?>
    if (bundle != null) {
      // Builds the map the same way as recordClickEvent, and the two methods differ only in the
      // task name and the log tag.
      params = BundleConverter.toMap(bundle)
      if (uniqueId != null) {
        params["uniqueId"] = uniqueId
      }
      val eventTime = System.currentTimeMillis()
      if (eventTime != null) {
        params["eventTime"] = eventTime
      }
      if (useJsEngineEvent != null) {
        params["useJsEngineEvent"] = useJsEngineEvent
      }
    } else {
      params = HashMap()
      if (uniqueId != null) {
        params["uniqueId"] = uniqueId
      }
      val eventTime = System.currentTimeMillis()
      if (eventTime != null) {
        params["eventTime"] = eventTime
      }
      if (useJsEngineEvent != null) {
        params["useJsEngineEvent"] = useJsEngineEvent
      }
    }

    val jsonParams = toJson(params)
    HosLogger.debug("HosGlobal->recordSpecialEvent->params:%s", jsonParams)
    val hosTaskRequest = HosTaskRequest("exeSpecialEventTrack", jsonParams, null, false)
    RequestDispatcher.getInstance().dispatch(hosTaskRequest, true)
  }

  /**
   * 获取应用信息
   * @param indexList 请求的信息索引列表，可为空
   */
  fun getHosAppInfo(indexList: List<String>? = null): String {
    val hosSdkManager = HosSdkManager.getInstance()
    // indexList defaults to null and is passed through unchanged, so the manager decides what a
    // null list returns.
    return hosSdkManager.getHosAppInfo(indexList)
  }

  /**
   * 初始化，保存context的弱引用。
   *
   * @param context 上下文
   */
  fun init(context: Context) {
    val hosSdkManager = HosSdkManager.getInstance()
    // The WeakReference does not keep the context alive, and a later init call replaces the
    // earlier reference.
    hosSdkManager.contextRef = WeakReference(context)
  }

  /**
   * 检查是否已初始化。
   *
   * @return 是否已初始化
   */
  fun checkInit(): Boolean {
    val hosSdkManager = HosSdkManager.getInstance()
    return hosSdkManager.isInit
  }

  /**
   * 根据json字符串创建运营资源，资源无效时返回null。
   *
   * @param resourceJsonStr 资源json字符串
   * @return 运营资源，无效时为null
   */
  fun createOperationResource(resourceJsonStr: String): OperationResource? {
    val hosSdkManager = HosSdkManager.getInstance()
    HosLogger.log("HosGlobal->createOperationResource->resourceJsonStr:%s", resourceJsonStr)
    // The resource counts as valid when parseResource returns non-null without throwing. In that
    // case the impl object itself is returned, not the parsed value.
    val operationResourceImpl = OperationResourceImpl(resourceJsonStr)
    try {
      if (operationResourceImpl.parseResource() == null) {
        return null
      }
    } catch (e: Exception) {
      // The exception is logged with its message and swallowed, so the caller gets the same null
      // as for an invalid resource.
      ErrorLogger.log(
        e,
        MessageFormatter.concat("log_hos_sdk->", "OperationResource->checkValid has Exception:%s"),
        arrayOf<Any?>(e.message)
      )
      return null
    }

    return operationResourceImpl
  }

  /**
   * 解绑服务。
   */
  fun unbindService() {
    HosLogger.log("unbindService")
    val hosSdkManager = HosSdkManager.getInstance()
    HosLogger.log("HosGlobal->unbindService")
    // The unbind request is built by the manager and handed to the dispatcher's unbind, not to
    // dispatch.
    RequestDispatcher.getInstance().unbind(hosSdkManager.buildUnbindRequest())
  }

  /**
   * 生成一个随机的请求Id
   *
   * @return String 返回一个ID
   */
  fun getRequestId(): String {
    HosSdkManager.getInstance()
    // No state is kept, so each call yields a new random 36-character UUID string.
    return UUID.randomUUID().toString()
  }

  /**
   * 获取展示事件的showId
   * @param cardUniqueTag 卡片唯一标识
   * @param eventType 事件类型，"-1"时生成新的showId并保存，"0"或"1"时返回已保存的showId，其他返回空字符串
   */
  fun getShowId(cardUniqueTag: String, eventType: String): String {
    HosSdkManager.getInstance()
    // "-1" creates an id and stores it under the tag, replacing any earlier one, while "0" and "1"
    // only read. For example, "1" on an unseen tag returns "", and after "-1" returns X, "0"
    // returns X.
    when (eventType) {
      "0", "1" -> {
        return ShowIdRegistry.showIds[cardUniqueTag] ?: ""
      }
      "-1" -> {
        val showId = HosHAUtils.createShowId()
        ShowIdRegistry.showIds[cardUniqueTag] = showId
        return showId
      }
      else -> return ""
    }
  }

  /**
   * 记录一个常规事件，参数要求为键值对的Map格式。
   * @param params 事件参数值集合
   *
   * 该方法已废弃，请使用[commonEvent].
   */
  @Deprecated(
    message = "The desktop JS recall method is recommended to be abandoned.",
    replaceWith = ReplaceWith("commonEvent(report: CommonReport)"),
    level = DeprecationLevel.WARNING
  )
  fun commonEvent(params: LinkedHashMap<String, String>) {
    val hosSdkManager = HosSdkManager.getInstance()
    // Writes into the caller's own map, replacing any eventFlag it held, and the entry remains
    // there after the call returns.
    params["eventFlag"] = "0"
    HosLogger.log("HosGlobal->commonEvent->params:%s", toJson(params))
    val hosTaskRequest = HosTaskRequest("exeCommonEventTrack", toJson(params), null, false)
    RequestDispatcher.getInstance().dispatch(hosTaskRequest, true)
  }
}
