package com.hihonor.aipluginengine.llm.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for the LLM model paths the engine declares.
 */
public final class FileOperationUtil {
    private static final String EMPTY_STRING = "";

    private FileOperationUtil() {
    }

    /**
     * Returns the path when a file or folder exists there, else the empty string.
     *
     * @param path path from the engine's meta-data
     * @return the path, or "" when nothing is there
     */
    public static String checkFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return EMPTY_STRING;
        }
        return new File(path).exists() ? path : EMPTY_STRING;
    }
}
