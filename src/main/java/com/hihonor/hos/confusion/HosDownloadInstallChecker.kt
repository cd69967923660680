/*
 * Answers whether app download and install through DownloadInstallClient is available, using the
 * SDK's application context fetched once on first use. Only isDownloadInstallEnabled catches
 * exceptions, returning false; the other two checks let them propagate.
 */
package com.hihonor.hos.confusion

import android.content.Context
import com.hihonor.dlinstall.DownloadInstallClient

internal object HosDownloadInstallChecker {
    /**
     * Lazy, so the SDK must be set up before any check first runs; the context is reused
     * afterwards.
     */
    private val contextLazy: Lazy<Context> = lazy {
        HosSdkManager.getSdk().getAppContext()
    }

    val context: Context
        get() = contextLazy.value

    /**
     * 检查下载app
     */
    fun isDownloadInstallEnabled(): Boolean {
        var installEnable = false
        try {
            installEnable = DownloadInstallClient.isDownloadInstallEnable(context)
            HosLogger.info("HOS_DownApp isDownloadInstallEnable-> installEnable: $installEnable")
        } catch (e: Exception) {
            HosLogger.error("HOS_DownApp isDownloadInstallEnable-> e: ${e.message}")

        }
        return installEnable
    }

    /**
     * 检查是否有下载框架
     */
    fun isAppMarketSupported(): Boolean {
        // A service version of -1 is treated as unsupported; any other value, including 0, counts
        // as supported.
        val isContain = DownloadInstallClient.getServiceVersion(context) != -1L
        HosLogger.info("HOS_DownApp checkAppMarketSupport-> isSupport: $isContain")
        return isContain
    }

    fun isVersionSupported(): Boolean {
        val isSupport: Boolean = DownloadInstallClient.checkVersionSupport(
            context,
        )
        HosLogger.info("HOS_DownApp checkVersionSupport-> isSupport: $isSupport")
        return isSupport
    }
}
