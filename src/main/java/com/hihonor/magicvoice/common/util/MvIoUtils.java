/*
 * Reads text from assets, files or streams into one String, and writes a String over an existing
 * file. readAllFromAsset and readAllFromFile open a stream and pass it to readAllFromStream, which
 * decodes it as UTF-8 line by line and closes it. Every read path returns an empty string on
 * missing input or an IO failure, so a caller cannot tell an empty source from an error.
 */
package com.hihonor.magicvoice.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * io相关的工具类
 *
 * <ul>
 *     <li>1.流相关的读取与写入</li>
 *     <li>2.文件相关的读取与写入</li>
 * </ul>
 */
public class MvIoUtils {
    private static final String TAG = "MvIoUtils";

    /**
     * 关闭指定对象
     *
     * @param obj 对象
     */
    public static void close(Closeable obj) {
        // Null is accepted and close failures are swallowed, so this can be called from a finally
        // block on a stream that may never have been opened.
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException ignore) {
                // 关闭失败，不处理异常
            }
        }
    }

    /**
     * 从asset中读取文件
     */
    public static String readAllFromAsset(Context context, String fileRelativePath) {
        if (context == null || StringUtils.isEmpty(fileRelativePath)) {
            return StringUtils.empty();
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileRelativePath);
            return readAllFromStream(is);
        } catch (IOException e) {
            MvLog.warn(TAG, "read all asset " + fileRelativePath + " fail", e);
        } finally {
            close(is);
        }
        return StringUtils.empty();
    }

    /**
     * 从指定文件中读取
     *
     * @param filePath 文件完整地址
     */
    public static String readAllFromFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            MvLog.info(TAG, "read all stream is null");
            return StringUtils.empty();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return StringUtils.empty();
        }
        try {
            // No finally block is needed here because readAllFromStream closes the FileInputStream
            // on every path.
            return readAllFromStream(new FileInputStream(file));
        } catch (FileNotFoundException fe) {
            MvLog.warn(TAG, "read all file fail:%s", fe);
            return StringUtils.empty();
        }
    }

    /**
     * 读取全部的流数据，可用于读取文本
     */
    public static String readAllFromStream(InputStream stream) {
        if (stream == null) {
            MvLog.info(TAG, "read all stream is null");
            return StringUtils.empty();
        }
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            // Empty lines are dropped, and each kept line is trimmed and followed by the platform
            // line separator, including the last one. "  a \n\nb" becomes "a", separator, "b",
            // separator. A line of only spaces is not empty, so it still adds a bare separator.
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                sb.append(line.trim()).append(System.lineSeparator());
            }
            return sb.toString();
        } catch (IOException e) {
            MvLog.warn(TAG, "read all stream fail:%s", e);
        } finally {
            // The caller's stream is closed here as well, so it cannot be reused after this call
            // returns.
            close(bufferedReader);
            close(reader);
            close(stream);
        }
        return StringUtils.empty();
    }

    /**
     * 写字符串到文件中
     *
     * @param file 需要写入的文件
     * @param data 文件内容
     */
    public static void writeStringToFile(File file, String data) {
        // The file must already exist, because it is not created here. FileOutputStream opened
        // without append truncates the file, so data replaces the whole content.
        if (file == null || !file.exists()) {
            MvLog.error(TAG, "writeStringToFile -> file is null or not exist");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            MvLog.error(TAG, "writeStringToFile -> data is null or empty");
            return;
        }
        // Encodes the text with the platform default charset; a write failure is only logged at
        // debug level and is not reported to the caller.
        byte[] strBuff = data.getBytes(Charset.defaultCharset());
        if (strBuff != null) {
            try (FileOutputStream outstream = new FileOutputStream(file)) {
                outstream.write(strBuff);
            } catch (IOException e) {
                MvLog.debug(TAG, "writeStringToFile exception");
            }
        }
    }
}
