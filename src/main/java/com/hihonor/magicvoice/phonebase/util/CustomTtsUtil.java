/*
 * Provides static helpers for personal TTS voices. It queries a content provider for tone feature
 * IDs, checks that the plugin package has the personal-voice split installed, and sends text to
 * PersonServiceImpl for synthesis. playOrCacheCustomSound plays decoded audio for the greeting
 * text. When the greeting finishes, it chains a second request for "我在", and that audio is cached
 * instead of played. The cache is a static map mirrored to a serialized file in the app cache
 * directory: getWoZaiAudio reads memory first and then the file, and clearAudioData wipes both.
 * The tone list and start index are plain static fields set by callers, and canUsePersonalTts
 * compares indices against that start index.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;
import com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.audioplayer.CustomAudioStreamTrack;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人语音包工具类
 *
 */
public class CustomTtsUtil {
    /**
     * 个人语音包apk的包名
     */
    public static final String CUSTOM_TTS_PACKAGE = "com.hihonor.aipluginengine";

    /**
     * 个人语音包APK的action
     *
     */
    public static final String CUSTOM_TTS_ACTION = "com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION";

    /**
     * 个人语音包合成的初始文本：你好，我是你的智慧助手YOYO
     */
    public static final String CUSTOM_SOUND_CONTENT = "你好, 我是你的智慧助手YOYO";

    /**
     * 语音包初始功能代码
     *
     */
    public static final String VOICE_PERSONAL_TTS = "voice_personal_tts";

    /**
     * 个人语音合成“我在”的文本
     *
     */
    public static final String YOYO_WOZAI = "我在";

    private static final String TAG = CustomTtsUtil.class.getSimpleName();

    /**
     * In-memory cache of "我在" audio keyed by tone index, mirrored to FILE_NAME. getWoZaiAudio
     * falls back to the file when this map has no entry for the index.
     */
    private static final Map<Integer, byte[]> WO_ZAI_AUDIO_MAP = new HashMap<>();
    /**
     * Name of the serialized map file under the app context's cache directory, shared by
     * cacheWoZaiAudio, getMapFromFile and clearAudioData.
     */
    private static final String FILE_NAME = "cached_yoyo_audio";

    /**
     * Content URI that canUsePersonalTts queries; its rows must expose a FEATURE_ID column for
     * queryCustomTts to read anything.
     */
    public static final String TTS_AUTHORITY = "content://com.hihonor.aipluginengine.personaltts.provider/feature";

    /**
     * Starts empty and then holds the exact list reference passed to cacheToneList, so later
     * changes the caller makes to that list are seen by getCachedToneList.
     */
    private static List<String> mToneList = new ArrayList<>();

    /**
     * Tone indices at or above this value count as personal voices in canUsePersonalTts; it stays
     * 7 until setCustomTtsStartIndex changes it.
     */
    private static int startIndex = 7;

    private CustomTtsUtil() {
    }

    /**
     * 缓存个人语音包搜索结果
     *
     * @param toneList 搜索结果
     */
    public static void cacheToneList(List<String> toneList) {
        mToneList = toneList;
    }

    /**
     * 获取缓存的个人语音包搜索结果
     *
     * @return 返回缓存的搜索结果
     */
    public static List<String> getCachedToneList() {
        return mToneList;
    }

    /**
     * 获取个人语音的开始下标
     *
     * @return 个人语音包开始的下标
     */
    public static int getCustomTtsStartIndex() {
        return startIndex;
    }

    /**
     * 设置自定义语音的开始下标
     *
     * @param start 开始下标
     */
    public static void setCustomTtsStartIndex(int start) {
        startIndex = start;
    }

    /**
     * 查询个人语音列表的接口
     *
     * @param ctx 上下文
     * @param authority 查询的uri
     * @return 个人语音包列表
     */
    public static List<String> queryCustomTts(Context ctx, String authority) {
        // A null context gives a fresh empty list rather than null, so callers can always call
        // isEmpty on the result.
        if (ctx == null) {
            MvLog.error(TAG, "context is null");
            return new ArrayList<>(0);
        }
        List<String> toneList = new ArrayList<>();
        Cursor cursor = null;
        try {
            MvLog.info(TAG, "queryCustomTts start");
            // Queries all columns with no selection or sort; a null cursor ends the call with an
            // empty list.
            cursor = ctx.getContentResolver().query(Uri.parse(authority),
                    null, null, null);
            if (cursor == null) {
                MvLog.warn(TAG, "queryCustomTts: cursor is null");
                return new ArrayList<>(0);
            }
            // Without a FEATURE_ID column no rows can be read, so an empty list is returned; the
            // finally block still closes the cursor.
            int index = cursor.getColumnIndex("FEATURE_ID");
            if (index < 0) {
                MvLog.warn(TAG, "queryCustomTts: index is invalid");
                return new ArrayList<>(0);
            }
            // Adds one FEATURE_ID per row in cursor order, so three rows give a list of size
            // three, including any null values.
            while (cursor.moveToNext()) {
                toneList.add(cursor.getString(index));
            }
            MvLog.info(TAG, "queryCustomTts end, toneList size is " + toneList.size());
        } catch (SecurityException | IllegalArgumentException exp) {
            MvLog.error(TAG, "queryCustomTts fail: an exception occur");
            return toneList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toneList;
    }

    /**
     * 缓存我在的录音数据
     *
     * @param index     我在 index
     * @param audioData 录音数据
     */
    public static void cacheWoZaiAudio(int index, byte[] audioData) {
        // Null audio is ignored, but an empty array passes through and is stored.
        if (audioData == null) {
            return;
        }
        MvLog.info(TAG, "cacheWoZaiAudio, index = " + index);
        // putIfAbsent keeps the first audio stored for an index, so a later call with the same
        // index does not replace it in memory.
        WO_ZAI_AUDIO_MAP.putIfAbsent(index, audioData);
        Context context = IAssistantConfig.getInstance().getAppContext();
        File file = new File(context.getCacheDir(), FILE_NAME);
        boolean isExist = file.exists();
        MvLog.info(TAG, "file isExist %s", isExist);
        if (isExist) {
            // File entries are merged into memory without overwriting it, so memory wins when both
            // hold the same key.
            Map<Integer, byte[]> dataMap = getMapFromFile();
            if (dataMap != null) {
                dataMap.forEach(WO_ZAI_AUDIO_MAP::putIfAbsent);
            }
            // The file is rewritten only when it could not be read or the merge added keys it
            // lacked. For example, if the file holds {0} and memory gains 2, the merged size of 2
            // differs from the file's 1, so the file is rewritten with both.
            if (dataMap == null || dataMap.size() != WO_ZAI_AUDIO_MAP.size()) {
                // If delete fails, writeMapToFile still writes to the same path, and
                // FileOutputStream truncates the old contents.
                boolean result = file.delete();
                if (result) {
                    file = new File(context.getCacheDir(), FILE_NAME);
                }
                writeMapToFile(file);
            }
        } else {
            try {
                // With no file yet, one is created and the whole memory map written; if
                // createNewFile returns false, nothing is written on this call.
                boolean result = file.createNewFile();
                MvLog.info(TAG, "result = " + result);
                if (result && file.exists()) {
                    writeMapToFile(file);
                }
            } catch (IOException exp) {
                MvLog.error(TAG, "cacheWoZaiAudio, IOException");
            }
        }
    }

    /**
     * Overwrites the target with the whole static map using Java object serialization. I/O errors
     * are only logged, so a failed write can leave a partial file that getMapFromFile later
     * reports as null.
     */
    private static void writeMapToFile(File targetFile) {
        MvLog.info(TAG, "writeMapToFile");
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            outputStream = new FileOutputStream(targetFile);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(WO_ZAI_AUDIO_MAP); // 将 map 写入文件
        } catch (IOException exp) {
            MvLog.error(TAG, "writeMapToFile, a exception occur");
        } finally {
            // The object stream is closed first so its buffered bytes reach the file stream; the
            // file stream is closed separately in case the object stream was never created.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException exp) {
                    MvLog.error(TAG, "writeMapToFile, objectOutputStream close a exception occur");
                }
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException exp) {
                MvLog.error(TAG, "writeMapToFile, outputStream close a exception occur");
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable, or holds something other than a Map. The
     * cast is unchecked, so the key and value types are assumed to match what writeMapToFile
     * wrote.
     */
    private static Map<Integer, byte[]> getMapFromFile() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        File targetFile = new File(context.getCacheDir(), FILE_NAME);
        if (!targetFile.exists()) {
            MvLog.warn(TAG, "getMapFromFile file not exist");
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;
        Map<Integer, byte[]> map = null;

        try {
            fileInputStream = new FileInputStream(targetFile);
            inputStream = new ObjectInputStream(fileInputStream);
            Object obj = inputStream.readObject(); // 从文件中读取 map
            if (obj instanceof Map) {
                map = (Map<Integer, byte[]>) obj;
            }
            if (map != null) {
                MvLog.info(TAG, "map.size() = " + map.size());
            }
        } catch (IOException | ClassNotFoundException exp) {
            MvLog.error(TAG, "getMapFromFile, a exception occur");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exp) {
                    MvLog.error(TAG, "inputStream close a exception occur");
                }
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException exp) {
                MvLog.error(TAG, "fileInputStream close a exception occur");
            }
        }
        return map;
    }

    /**
     * 获取下标对应的我在的录音数据
     *
     * @param index 传入的下标
     * @return 返回录音音频数据
     */
    public static byte[] getWoZaiAudio(int index) {
        MvLog.info(TAG, "getWoZaiAudio, index = " + index);
        // The file is read only when memory holds no entry for the index.
        // A missing index gives null here, but an empty or absent file gives an empty array, so
        // callers must handle both.
        if (WO_ZAI_AUDIO_MAP.containsKey(index)) {
            return WO_ZAI_AUDIO_MAP.get(index);
        }
        Map<Integer, byte[]> map = getMapFromFile();
        if (map == null || map.size() == 0) {
            return new byte[0];
        }
        return map.get(index);
    }

    /**
     * 清除音频数据缓存
     */
    public static void clearAudioData() {
        // Memory is cleared before the file is deleted, so a later getWoZaiAudio finds neither and
        // returns an empty array.
        if (WO_ZAI_AUDIO_MAP.size() != 0) {
            WO_ZAI_AUDIO_MAP.clear();
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        File file = new File(context.getCacheDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        boolean result = file.delete();
        MvLog.info(TAG, "clearAudioData delete file result is " + result);
    }

    /**
     * 是否支持个人语音
     *
     * @return 结果
     */
    public static boolean isSupportPersonalTts() {
        // True only when the plugin package is installed and one of its split APK names equals
        // VOICE_PERSONAL_TTS; a missing package or a null split list gives false.
        try {
            ApplicationInfo appInfo = IAssistantConfig.getInstance().getAppContext()
                    .getPackageManager().getApplicationInfo(CUSTOM_TTS_PACKAGE, 0);
            if (appInfo.splitNames != null) {
                for (String splitName : appInfo.splitNames) {
                    if (StringUtils.equals(VOICE_PERSONAL_TTS, splitName)) {
                        MvLog.info(TAG, "support personal tts");
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exp) {
            MvLog.error(TAG, "pkg not found");
        }
        return false;
    }

    /**
     * 下标属于个人语音、支持个人语音且已有个人语音包时才可使用
     *
     * @param personalIndex 音色下标
     * @return 是否可使用个人语音
     */
    public static boolean canUsePersonalTts(int personalIndex) {
        boolean result = false;
        // Indices below the start index return false without any query. Otherwise the provider is
        // queried first, then both the split check and a non-empty tone list must hold. For
        // example, with start 7, index 8, the split present and one row, the result is true; index
        // 6 gives false.
        if (personalIndex >= CustomTtsUtil.getCustomTtsStartIndex()) {
            List<String> list = CustomTtsUtil
                    .queryCustomTts(IAssistantConfig.getInstance().getVoiceContext(), TTS_AUTHORITY);
            result = CustomTtsUtil.isSupportPersonalTts() && !list.isEmpty();
        }
        return result;
    }

    /**
     * 播放或者缓存语音
     *
     * @param selectedName     语音包名字
     * @param text             要合成的内容
     * @param toneIndex        个人语音包下标
     * @param personServiceImpl 个人语音包的专用服务
     * @param audioTrack       播放的AudioTrack
     */
    public static void playOrCacheCustomSound(String selectedName, String text,
            int toneIndex, PersonServiceImpl personServiceImpl, CustomAudioStreamTrack audioTrack) {
        // Without a service nothing is requested and no callback fires.
        if (personServiceImpl == null) {
            MvLog.warn(TAG, "personService is null");
            return;
        }
        MvLog.info(TAG, "playOrCacheCustomSound text: %s", text);
        // The request carries only the text and the tone name; toneIndex and the track are used
        // later by the callback.
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("toneName", selectedName);
        try {
            personServiceImpl.loadCacheAudio(bundle, new SynthesisCallback() {
                @Override
                public void onStart() {
                    MvLog.info(TAG, "onStart");
                }

                @Override
                public void onDone() {
                    /// 初始文本合成完成后再合成我在
                    MvLog.info(TAG, "onDone");
                    // Only the greeting text starts a second request, for "我在", with the same
                    // tone, index and track; that request's onDone does not match, so the chain
                    // stops after two syntheses.
                    if (StringUtils.equals(text, CUSTOM_SOUND_CONTENT)) {
                        playOrCacheCustomSound(selectedName, YOYO_WOZAI, toneIndex,
                                personServiceImpl, audioTrack);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    MvLog.error(TAG, "loadCacheAudio onError code: "
                            + code + " ,msg: " + msg);
                }

                @Override
                public void onAudioAvailable(String audioEncoded) {
                    /// audioEncoded为base64字符串
                    byte[] out = Base64.getUrlDecoder().decode(audioEncoded);
                    int outLen = out.length;
                    MvLog.info(TAG, "onAudioAvailable length: %s", outLen);
                    // Empty decoded audio is dropped; isCache is true only for the "我在" text, so
                    // greeting audio is played and "我在" audio goes to the cache path.
                    if (outLen != 0) {
                        boolean result = StringUtils.equals(text, YOYO_WOZAI);
                        handleAudio(toneIndex, out, result, audioTrack);
                    }
                }
            });
        } catch (RemoteException exp) {
            // A RemoteException from the service is only logged, and no callback follows.
            MvLog.error(TAG, "an exception occur");
        }
    }

    /**
     * Plays audio when isCache is false and the data is non-null; otherwise it may store the data
     * as "我在" audio.
     */
    private static void handleAudio(int index, byte[] audioData, boolean isCache,
            CustomAudioStreamTrack audioTrack) {
        if (audioData != null && !isCache) {
            MvLog.info(TAG, "start play");
            // A missing track is replaced by a new one that is used for this call only; the track
            // is stopped before the clip is written from offset 0.
            if (audioTrack == null) {
                audioTrack = new CustomAudioStreamTrack(false);
            }
            audioTrack.stop();
            audioTrack.write(audioData, 0);
            return;
        }
        // Caching happens only when nothing, either null or empty, is found for the index and the
        // new data is non-empty.
        byte[] woZaiAudio = CustomTtsUtil.getWoZaiAudio(index);
        if ((woZaiAudio == null || woZaiAudio.length == 0)
                && (audioData != null && audioData.length != 0)) {
            MvLog.info(TAG, "handleAudio cache wo zai");
            // The cache key is read from the shared "tts_tone" setting, defaulting to 0, while the
            // index argument only drives the lookup above.
            int yoyoIndex = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
            /// 缓存我在文件数据
            CustomTtsUtil.cacheWoZaiAudio(yoyoIndex, audioData);
        }
    }
}
