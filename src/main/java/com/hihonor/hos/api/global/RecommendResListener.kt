package com.hihonor.hos.api.global

/**
 * 处理返回结果
 */
interface RecommendResListener {
  /**
   * 获取数据成功
   * @param resources 接口返回对应数据
   */
  fun onCommonResLoaded(resources: String)

  /**
   * 获取数据错误
   * @param errorCode 返回的错误码
   */
  fun onCommonResFailed(errorCode:Int)
}
