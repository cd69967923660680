/*
 * Routes the answer to the scene request to the builder's listener. A successful result passes its
 * data, or an empty string when data is null, to onCommonResLoaded. A null result fails with 256.
 * A failed result fails with its own code, or 256 when it has none, and carries its data as
 * detail.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.global.GroupSceneBizResourceLoadedListener

/**
 *Remote空间场景化资源加载回调
 */
internal class GroupSceneBizLoadCallback(private val helper: GroupSceneBizLoaderHelper) :
    Function2<String?, LoadResult?, Unit> {
    override fun invoke(method: String?, result: LoadResult?) {
        HosLogger.debug("HosGlobal->loadSceneBizResource->LoadRemoteCommonResourceCallBack->code:%s,message:%s,data:%s",result?.code,result?.message,result?.data)
        when {
            result == null -> helper.reportCommonFailure(256, null)
            result.isSuccess -> helper.builder.getGroupSceneBizResourceLoadedListener().onCommonResLoaded(
                result.data ?: ""
            )
            else -> result.code?.let {
                helper.reportCommonFailure(it.toInt(), result.data)
            } ?: helper.reportCommonFailure(256, result.data)
        }
    }

}
