/*
 * Collects data used as speech-recognition hot words and sends it out through three separate
 * paths. Contacts are serialized to JSON with Gson and handed over as a shared-memory file
 * descriptor. Face-set tag names are read from a media content provider and capped at 1000. A
 * phrase map is built and passed to `PlatformAppMgr.SDK.updateLexicon`. The static methods share
 * no mutable state; each pulls the application context from the `IAssistantConfig` singleton when
 * it needs one.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordUploadUtils {

    /**
     * Type codes accepted by `updateLexicon`; any other int is logged and dropped before anything
     * is sent.
     */
    public static final int HOT_WORD_TYPE_VISION = 0;
    public static final int HOT_WORD_TYPE_MAGIC_VOICE = 1;

    private static final String TAG = "HotWordUploadUtils";

    private static final String ASR_MODE = "asr_mode";
    private static final String NORMAL = "normal";
    private static final String PACKAGE_NAME = "pkgName";
    private static final String IS_HOT_WORD_ENABLE = "isHotWordEnable";
    private static final String HOT_WORD_INFOS = "hotWordInfos";
    private static final String HOT_WORD_TYPE = "hotWordType";
    private static final String PHRASE_INFOS = "phraseInfos";
    private static final String COMMON_WORDS = "commonWords";

    public static final String MEDIA_TAG = "mediaTag";
    /**
     * Upper bound on how many gallery tag names `getGalleryDataList` returns; it is kept as a long
     * and cast to int when used as the sublist end.
     */
    private static final long MAX_VOLUME = 1000L;
    private static final String TAG_NAME = "tag_name";

    private static final Uri MEDIA_LIBARARY_URI = Uri.parse("content://com.hihonor.medialibrary"
            + ".provider/");
    private static final String FACESET_TABLE = "query_faceSet";
    /**
     * Resolves to the provider base URI with "query_faceSet" appended as the final path segment.
     */
    private static final Uri FACESET_URI = Uri.withAppendedPath(MEDIA_LIBARARY_URI, FACESET_TABLE);

    /**
     * Private so the class is used only through its static members.
     */
    private HotWordUploadUtils() {
    }

    /**
     * 获取联系人相关信息（主要是联系人）
     *
     * @return 返回文件描述符
     */
    public static ParcelFileDescriptor getContactFileDescriptor() {
        List<VoiceContact> contactsData = ContactUtils.getAllContactsMapInfo(
                IAssistantConfig.getInstance().getAppContext());
        // 将联系人信息转成json
        String contactJson = new Gson().toJson(contactsData);

        // The JSON is encoded with the platform default charset, so the reader must decode with
        // the same charset; a null descriptor from shared-memory creation is logged and passed
        // back as null.
        ParcelFileDescriptor contentBufferFd = SharedMemoryUtil.getParcelFileDescriptor(
                contactJson.getBytes(Charset.defaultCharset()));
        if (contentBufferFd == null) {
            MvLog.warn(TAG, "uploadContactInfo failed to create shared memory!");
            return null;
        }
        return contentBufferFd;
    }

    /**
     * 获取相册标签
     *
     * @return 相册标签
     */
    public static ArrayList<String> getGalleryDataList() {
        ArrayList<String> dataList = new ArrayList<>();
        ContentResolver providerResolver = IAssistantConfig.getInstance().getAppContext()
                .getContentResolver();
        // Try-with-resources closes the cursor on every exit path, including the early return and
        // the exception path.
        try (Cursor cursor = providerResolver.query(FACESET_URI, null, null,
                null, null)) {
            // 这里就初筛掉了空数据
            if (cursor == null || !cursor.moveToFirst()) {
                MvLog.info(TAG, "cursor is null or cursor count exceeds 1000");
                // A null cursor or one with no rows yields a fresh empty list instead of the
                // accumulating one.
                return new ArrayList<>();
            }
            do {
                // Reads every row's tag_name column; if that column is absent,
                // `getColumnIndexOrThrow` throws `IllegalArgumentException`, which the
                // `SQLiteException` handler below does not catch.
                dataList.add(cursor.getString(cursor.getColumnIndexOrThrow(TAG_NAME)));
            } while (cursor.moveToNext());
            // Example: 1500 rows are read fully, then the first 1000 are copied into a new list,
            // so the result is not a view over the larger one.
            if (dataList.size() > MAX_VOLUME) {
                dataList = new ArrayList<>(dataList.subList(0, (int) MAX_VOLUME));
            }
            MvLog.debug(TAG, "gallery data size is : " + dataList.size());
            cursor.close();
        } catch (SQLiteException e) {
            MvLog.error(TAG, "get gallery data error: " + e.getMessage());
        }
        return dataList;
    }

    /**
     * 生成一个空的热词槽(未选)
     *
     * @return jsonArray
     */
    public static JsonArray generateEmptyNluHotWord() {
        // Produces `[{"selected":false,"names":[]}]`: a one-element array holding an unselected
        // slot with no names.
        JsonArray ja = new JsonArray();
        JsonObject jo = new JsonObject();
        jo.addProperty("selected", false);
        JsonArray names = new JsonArray();
        jo.add("names", names);
        ja.add(jo);
        return ja;
    }

    /**
     * 用于上传热词
     *
     * @param type       热词类型 0：相机 1：魔法语音/连续语音
     * @param hotWordStr 热词字符串
     */
    public static void updateLexicon(int type, String hotWordStr) {
        // Only 0 and 1 pass; the check runs before any map or JSON is built.
        if (type != HotWordUploadUtils.HOT_WORD_TYPE_VISION
                && type != HotWordUploadUtils.HOT_WORD_TYPE_MAGIC_VOICE) {
            MvLog.error(TAG, "error hotWord Type");
            return;
        }
        // 显性词构建方式
        Map<String, String> phraseInfos = new HashMap<>();
        phraseInfos.put(PACKAGE_NAME, "com.hihonor.magicvoice");
        phraseInfos.put(ASR_MODE, NORMAL);
        phraseInfos.put(IS_HOT_WORD_ENABLE, "true");
        JSONObject hotWordObj = new JSONObject();
        try {
            hotWordObj.put(HOT_WORD_TYPE, type);
            JSONObject wordObj = new JSONObject();
            wordObj.put(COMMON_WORDS, hotWordStr);
            hotWordObj.put(PHRASE_INFOS, wordObj);
            // `hotWordInfos` holds a nested JSON string, e.g. type 1 with "abc" gives
            // `{"hotWordType":1,"phraseInfos":{"commonWords":"abc"}}`.
            phraseInfos.put(HOT_WORD_INFOS, hotWordObj.toString());
            MvLog.info(TAG, "updateLexicon: " + hotWordStr);
        } catch (JSONException e) {
            // If JSON building fails, the map still carries the package, mode and enable entries
            // but no `hotWordInfos`, and it is still sent below.
            MvLog.error(TAG, "entity class, Failed to generate update json.");
        }
        // Reached for every valid type, whether or not the JSON step succeeded.
        PlatformAppMgr.SDK.updateLexicon(phraseInfos);
    }


}
