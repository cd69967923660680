/*
 * Reads a pinyin dictionary from an asset file as raw lines, then builds a map from the first
 * token of each line to the rest of that line when the map is first requested. loadAllDict stores
 * the AssetManager and reads the file on a background pool thread. getPinyinWordMap reloads on the
 * calling thread if the line list is still empty. The fields are not synchronised. releaseAllDict
 * empties both collections, so the next lookup reloads from the file that AssetManager still
 * points to.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DictLoadHelper {
    private static final String SYMBOL_SPACE = " ";

    private static final String PINYIN_WORD_FILE = "unicode_to_pinyin.txt";

    private static final String TAG = "ModuleDictLoadHelper";

    /**
     * Null until loadAllDict runs; while it is null, parseDictFile returns an empty list.
     */
    private AssetManager assetManager;

    private List<String> pinyinWordList;

    private HashMap<String, String> pinyinWordMap;

    private DictLoadHelper() {
        pinyinWordMap = new HashMap<>();
        pinyinWordList = new ArrayList<>();
    }

    public static DictLoadHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadAllDict(Context context) {
        assetManager = context.getAssets();
        // This load is asynchronous, so a lookup made before it finishes finds an empty list and
        // loads the file synchronously.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            loadPinyinWordDict();
        }, "load dict from file");
    }

    public HashMap<String, String> getPinyinWordMap() {
        // A non-empty map is reused; it is rebuilt only while it is empty.
        if (!pinyinWordMap.isEmpty()) {
            return pinyinWordMap;
        }
        if (pinyinWordList.isEmpty()) {
            Logger.info(TAG, "pinyinWordList is not init finish, reload in Thread");
            loadPinyinWordDict();
        }
        // If no lines could be read, the map stays empty and the next call tries again.
        pinyinWordMap = convertPinyinMap(pinyinWordList);
        return pinyinWordMap;
    }

    public void releaseAllDict() {
        // The AssetManager is kept, so a later lookup can reload the file.
        pinyinWordMap.clear();
        pinyinWordList.clear();
    }

    private void loadPinyinWordDict() {
        pinyinWordList = parseDictFile(PINYIN_WORD_FILE);
    }

    private List<String> parseDictFile(String dictPath) {
        List<String> dictList = new ArrayList<>();
        if (assetManager == null) {
            Logger.error(TAG, "assetManager is null");
            return dictList;
        }
        // try-with-resources closes the buffered reader, the stream reader and the asset stream,
        // in that order, even when reading fails.
        try (InputStream inputStream = assetManager.open(dictPath);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                dictList.add(line);
            }
        } catch (IOException | NullPointerException exception) {
            // Lines read before the failure are still returned.
            Logger.error(TAG, "load file failed, path:" + dictPath + "exception:" + exception.getMessage());
        }
        return dictList;
    }

    /**
     * Splits each line at its first space. Example: "ABCD xx1" gives key "ABCD" and value "xx1".
     * Lines with no space are skipped, any later spaces stay in the value, and for a duplicate key
     * the last line wins.
     */
    private HashMap<String, String> convertPinyinMap(List<String> keyValues) {
        HashMap<String, String> pinyinMap = new HashMap<>();
        for (String temp : keyValues) {
            int index = temp.indexOf(SYMBOL_SPACE);
            if (index == -1) {
                continue;
            }
            String key = temp.substring(0, index);
            String value = temp.substring(index + 1);
            pinyinMap.put(key, value);
        }
        return pinyinMap;
    }

    private static class SingletonHolder {
        private static final DictLoadHelper INSTANCE = new DictLoadHelper();
    }
}
