/*
 * Compresses strings with GZIP and carries the compressed bytes as a string. compress gzips the
 * text and maps each output byte to one ISO-8859-1 character. uncompress turns those characters
 * back into bytes with the same charset and inflates them. Both return null or empty input
 * unchanged.
 */
package com.hihonor.hos.utils

import com.hihonor.hos.confusion.ErrorLogger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * 字符串压缩、解压缩工具类。
 */
internal object ZipUtil {
    /**
     * ISO-8859-1 maps every byte value from 0 to 255 to exactly one character and back, so the
     * compressed bytes survive the string round trip.
     */
    private const val charsetName = "ISO-8859-1"
    private const val start = 0
    private const val size = 256

    /**
     * 压缩字符串。
     *
     * @param input 需要压缩的字符串。
     * @return 压缩后的字符串，如果输入为空，则返回原始字符串。
     */
    fun compress(input: String?): String? {
        if (input == null || input.isEmpty()) {
            return input
        }
        val out = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(out)
        try {
            // A write failure is only logged, and the method still returns whatever bytes were
            // produced.
            gzip.write(input.toByteArray())
        } catch (e: Exception) {
            ErrorLogger.logError(e, "log_hos_sdk->" + "uncompress Exception", arrayOf<Any>())
        } finally {
            // Closing the GZIP stream writes its trailer, which must happen before out is read.
            gzip.close()
            out.close()
        }
        return out.toString(charsetName)
    }

    /**
     * 解压缩字符串。
     *
     * @param zippedStr 需要解压缩的字符串。
     * @return 解压缩后的字符串，如果输入为空，则返回原始字符串。
     */
    fun uncompress(zippedStr: String?): String? {
        if (zippedStr == null || zippedStr.isEmpty()) {
            return zippedStr
        }
        val out = ByteArrayOutputStream()
        val `in` = ByteArrayInputStream(zippedStr.toByteArray(Charset.forName(charsetName)))
        val gunzip = GZIPInputStream(`in`)
        try {
            val buffer = ByteArray(size)
            var n: Int
            while (gunzip.read(buffer).also { n = it } >= 0) {
                out.write(buffer, start, n)
            }
        } catch (e: Exception) {
            // On a read error the exception is logged and rethrown to the caller.
            ErrorLogger.logError(e, "log_hos_sdk->" + "uncompress Exception", arrayOf<Any>())
            throw e
        } finally {
            gunzip.close()
            `in`.close()
            out.close()
        }
        return out.toString()
    }
}
