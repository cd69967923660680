package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.GroupSceneBizResourceLoader

internal class GroupSceneBizLoaderHelper(
    internal val builder: GroupSceneBizResourceLoader.Builder,
) {
    /**
     * Forwards the code and the optional detail message unchanged to the builder's listener.
     */
    fun reportCommonFailure(errCode: Int, detailErrMsg: String?) {
        builder.groupSceneBizResourceLoadedListener.onCommonResFailed(errCode, detailErrMsg)
    }
}
