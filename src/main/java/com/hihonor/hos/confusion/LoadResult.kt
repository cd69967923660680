package com.hihonor.hos.confusion

import com.hihonor.hos.api.common.model.HosResponse
import com.hihonor.hos.utils.fromJson

/**
 * One answer of the operation service: its code, message and data. Only code 200 is a success.
 */
internal class LoadResult(
    val code: Int?,
    val message: String?,
    val data: String?,
) {
    val isSuccess: Boolean
        get() = code == 200

    fun toResponse(): HosResponse = HosResponse(code ?: ErrorCodes.NOT_BOUND, message, data)

    companion object {
        /**
         * Reads the service's raw answer ({"code", "message", "data"}). A null or unreadable
         * answer becomes a failure with [ErrorCodes.BAD_RESPONSE].
         */
        fun of(raw: String?): LoadResult {
            if (raw.isNullOrEmpty()) {
                return LoadResult(ErrorCodes.BAD_RESPONSE, "empty response", null)
            }
            return try {
                val response = raw.fromJson<HosResponse>()
                    ?: return LoadResult(ErrorCodes.BAD_RESPONSE, "empty response", null)
                LoadResult(response.code, response.message, response.data)
            } catch (e: Exception) {
                HosLogger.error("LoadResult->parse failed:%s", e.message)
                LoadResult(ErrorCodes.BAD_RESPONSE, "bad response: ${e.message}", null)
            }
        }
    }
}

/**
 * An answer whose data is read as [T].
 */
internal class ParseResult<T>(val code: Int, val message: String?, val data: T?)

/**
 * Reads the data of an answer as [T] (a number or JSON of T).
 */
internal inline fun <reified T> LoadResult.parse(): ParseResult<T> {
    val result = this
    val data: T? = try {
        result.data?.fromJson<T>()
    } catch (e: Exception) {
        null
    }
    return ParseResult(result.code ?: ErrorCodes.BAD_RESPONSE, result.message, data)
}

/**
 * The SDK's own failure codes.
 */
internal object ErrorCodes {
    /** the SDK has no context yet (HosGlobal.init not called), or the answer could not be read */
    const val NOT_INIT = 256
    /** a request without a resource */
    const val NO_RESOURCE = 512
    /** no network */
    const val NO_NETWORK = 768
    /** success without data */
    const val NO_DATA = 1024
    /** the operation service could not be bound or died before answering */
    const val NOT_BOUND = 1280
    /** the operation service answered nothing readable */
    const val BAD_RESPONSE = 1536
    /** a call took longer than its timeout */
    const val TIMEOUT = 1792
}

/**
 * Maps a failure code of the service to the SDK's error code handed to listeners. Codes the SDK
 * defines itself pass unchanged; any other code is the service's own refusal and is handed on
 * as it is, except that a missing (0) or success code is no failure reason and becomes
 * [ErrorCodes.BAD_RESPONSE].
 */
internal fun resultCode2ErrCode(code: Int): Int {
    return when (code) {
        0, 200 -> ErrorCodes.BAD_RESPONSE
        else -> code
    }
}
