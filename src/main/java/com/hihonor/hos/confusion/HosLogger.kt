package com.hihonor.hos.confusion

import android.util.Log

/**
 * SDK log writer: formats "%s" style messages with their arguments and writes them to logcat
 * under one tag. Every level logs; debug goes to Log.d.
 */
internal open class SdkLogger(private val tag: String) {

    fun debug(msg: String, vararg args: Any?) {
        Log.d(tag, format(msg, args))
    }

    fun info(msg: String, vararg args: Any?) {
        Log.i(tag, format(msg, args))
    }

    fun log(msg: String, vararg args: Any?) {
        Log.i(tag, format(msg, args))
    }

    fun warn(msg: String, vararg args: Any?) {
        Log.w(tag, format(msg, args))
    }

    fun error(msg: String, vararg args: Any?) {
        Log.e(tag, format(msg, args))
    }

    protected fun format(msg: String, args: Array<out Any?>): String {
        if (args.isEmpty()) {
            return msg
        }
        return try {
            String.format(msg, *args)
        } catch (e: Exception) {
            msg + " " + args.contentToString()
        }
    }
}

/**
 * The SDK's main logger. [logger] hands out the same writer for callers that ask for it by name.
 */
internal object HosLogger : SdkLogger("HOS_SDK") {
    val logger: HosLogger
        get() = this
}

/**
 * Logger for the exposure monitor's step-by-step traces.
 */
internal object DebugLogger : SdkLogger("HOS_MONITOR")

/**
 * Logger used by views; reached through [instance].
 */
internal class AppLogger private constructor() : SdkLogger("HOS_APP") {
    companion object {
        val instance: AppLogger by lazy { AppLogger() }
    }
}

/**
 * Error logger: writes the message, formatted with its arguments, and the exception's stack
 * trace at error level.
 */
internal object ErrorLogger : SdkLogger("HOS_ERROR") {

    fun log(e: Throwable?, msg: String, args: Array<Any?>) {
        Log.e("HOS_ERROR", format(msg, args), e)
    }

    fun logException(e: Throwable?, msg: String, args: Array<Any>) {
        Log.e("HOS_ERROR", format(msg, args), e)
    }

    fun logError(e: Throwable?, msg: String, args: Array<Any>) {
        Log.e("HOS_ERROR", format(msg, args), e)
    }
}

/**
 * Joins log message parts.
 */
internal object MessageFormatter {
    fun concat(prefix: String, msg: String): String = prefix + msg
}
