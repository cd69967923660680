/*
 * Reads a text file from the app's assets into one string and supplies a null-tolerant close
 * helper that the read uses in its finally block.
 */
package com.hihonor.searchservice.appreco.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.searchservice.logger.DSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets目录文件
 */
public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * 根据文件名获取json内容的方法
     *
     * @param fileName json文件名
     * @return json字符串
     */
    public static String getJson(String fileName, Context context) {
        // 将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader bf = null;
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            //使用IO流读取json文件内容
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;

            while (null != (line = bf.readLine())) {
                // Line breaks are dropped, so a file with the lines "{" and "}" yields "{}"; fine
                // for JSON, but any text whose newlines matter loses them.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A missing file or read error is only logged; the caller gets whatever was read
            // before the failure, or "" if open failed.
            DSLog.et(TAG, "getJson IOException");
        } finally {
            // Runs on both success and failure; bf is still null if open threw, which closeStream
            // accepts.
            closeStream(bf);
        }

        return stringBuilder.toString();
    }

    /**
     * Takes any AutoCloseable, ignores null and logs rather than rethrows errors from close, so it
     * can sit in a finally block without hiding the original exception.
     */
    public static <T extends AutoCloseable> void closeStream(T stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DSLog.et(TAG, "close stream IOException");
            } catch (Exception e) {
                DSLog.et(TAG, "closeStream Exception");
            }
        }
    }
}
