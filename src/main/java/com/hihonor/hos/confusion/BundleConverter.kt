package com.hihonor.hos.confusion

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle

/**
 * Turns a Bundle into a map of its entries; nested bundles become nested maps.
 */
internal object BundleConverter {
    fun toMap(bundle: Bundle): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            val value = bundle.get(key)
            map[key] = if (value is Bundle) toMap(value) else value
        }
        return map
    }
}

internal fun Bundle.toMap(): HashMap<String, Any?> = BundleConverter.toMap(this)

internal fun Bundle.convert(): HashMap<String, Any?> = BundleConverter.toMap(this)

/**
 * A switch or flag as the service reads it: "1" for true, "0" for false.
 */
internal fun Boolean.convert(): String = if (this) "1" else "0"

/**
 * Whether the device has a network that reaches the internet.
 */
internal object NetworkChecker {
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}

/**
 * showIds created for exposure starts, by card tag.
 */
internal object ShowIdRegistry {
    val showIds: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
}
