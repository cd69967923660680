package com.hihonor.hos.api.global

import com.hihonor.hos.api.common.model.HosResponse
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 回调类定义
 */
abstract class HosResponseCallback {
  /**
   * Starts false. Being atomic, it can be flipped once with compareAndSet across threads.
   */
  internal val isCalled = AtomicBoolean(false)

  /**
   * 响应回调
   *
   * @param response 回调值HosResponse
   */
  abstract fun onResponse(response: HosResponse)

  /**
   * 失败回调
   *
   * @param e 回调异常Exception
   */
  abstract fun onFailure(e: Exception)
}
