/*
 * Holds stream and asset helpers. Closing a stream swallows and logs IOException. Properties are
 * loaded from the app's assets. A file or content URI is reduced to its path, or to a File when
 * that path has data.
 */
package com.hihonor.intelligent.util;

import android.content.res.AssetManager;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * FileUtils
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * 关闭流
     *
     * @param stream stream
     */
    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException exception) {
            LogUtil.error(TAG, "close stream error");
        }
    }

    /**
     * loadAssetsProperties
     *
     * @param assetsManager assets目录
     * @param propertyFile  配置文件
     * @return Properties
     */
    public static Properties loadAssetsProperties(AssetManager assetsManager, String propertyFile) {
        // The null return is kept for bad arguments. Read or parse errors below still return a
        // Properties object, possibly empty, so callers must also check individual keys.
        if (assetsManager == null || propertyFile.isEmpty()) {
            LogUtil.warning(TAG, "input param is null in loadAssetsProperties");
            return null;
        }

        Properties properties = new Properties();
        // try-with-resources closes the asset stream whether or not load succeeds.
        try (InputStream inStream = assetsManager.open(propertyFile)) {
            properties.load(inStream);
        } catch (IOException | IllegalArgumentException exception) {
            LogUtil.warning(TAG, exception.getClass().getSimpleName() + "in loadAssetsProperties");
        }

        return properties;
    }

    /**
     * uri转换为文件
     *
     * @param uri uri
     * @return 文件
     */
    public static File uriToFile(Uri uri) {
        String uriPath = getUriPath(uri);
        // File.length() is 0 both for an empty file and for a path that does not exist, so both
        // cases give null.
        if (uriPath == null || new File(uriPath).length() == 0) {
            LogUtil.info(TAG, "file is empty");
            return null;
        }
        return new File(uriPath);
    }

    /**
     * 获取URI的path
     *
     * @param uri uri
     * @return path
     */
    public static String getUriPath(Uri uri) {
        if (uri == null) {
            LogUtil.info(TAG, "uri is empty");
            return null;
        }
        String filePath = uri.getPath();
        if (filePath == null) {
            LogUtil.info(TAG, "uri is empty");
            return null;
        }
        // Only "file" and "content" schemes pass. The path component is returned as is; a content
        // URI is not resolved through a ContentResolver here.
        if (!"file".equals(uri.getScheme()) && !"content".equals(uri.getScheme())) {
            LogUtil.info(TAG, "file scheme is invalid");
            return null;
        }

        return filePath;
    }
}
