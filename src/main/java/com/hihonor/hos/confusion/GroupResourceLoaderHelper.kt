package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.GroupResourceLoader

/**
 * Lets callbacks report failures without reaching into the builder's listener themselves.
 */
internal class GroupResourceLoaderHelper(
    internal val builder: GroupResourceLoader.Builder,
) {
    fun reportFailure(errCode: Int) {
        builder.resourceLoadedListener.onResourceFailed(errCode)
    }
}
