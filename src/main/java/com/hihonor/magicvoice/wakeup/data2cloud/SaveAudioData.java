/*
 * Collects audio chunks in a static queue and, when a save request arrives, merges them into one
 * encrypted record file in the app's cache_audio directory. Callers first pass chunks through
 * writeAudio with isSaveAudio false. A later call with isSaveAudio true carries a four-byte
 * big-endian type code instead, and for a known code the write runs on the shared thread pool.
 * That write drains the queue, wraps wake-up and enroll audio in a wave header with a channel
 * count chosen per type, and encrypts the result map, the audio and any IMU bytes through
 * KeyStoreUtil as separate lines. The directory is pruned to its newest files before each write,
 * and the lazily created singleton shares its channel and IMU fields across writes.
 */
package com.hihonor.magicvoice.wakeup.data2cloud;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.wakeup.util.KeyStoreUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * Save audio data to file
 *
 */
public class SaveAudioData {
    private static final String TAG = "SaveAudioData";

    private static final String FIRST_PATH = "magic_voice";
    private static final String SECOND_PATH = "saveAudio";
    private static final String LOCAL_STORAGE_PATH = "/cache_audio/";
    /**
     * Added to the result map under the dataVersion key before it is turned into JSON and
     * encrypted.
     */
    private static final String DATA_VERSION_NAME = "dataVersion";
    private static final String DATA_VERSION_VALUE = "1.2";
    private static final String AUDIO_NAME_FREE_WAKEUP = "_freewakeup";
    private static final String AUDIO_NAME_VOICE_WAKEUP = "_voicewakeup";
    private static final String AUDIO_NAME_VOICE_ENROLL = "_voiceenroll";
    private static final String AUDIO_NAME_END = "_origin.txt";
    private static final String AUDIO_TYPE_NAME_IMU = "_IMU_Audio";
    /**
     * Type codes read from the first four bytes of a save request; any other value makes
     * writeAudio return without saving.
     */
    private static final int AUDIO_TYPE_FREE_WAKEUP = 100;
    private static final int AUDIO_TYPE_IMU = 101;
    private static final int AUDIO_TYPE_VOICE_WAKEUP = 102;
    private static final int AUDIO_TYPE_VOICE_ENROLL = 103;

    // Save up to 100 audio files
    private static final int MAX_REQUESTS_ALL = 100;
    private static final String SAVE_AUDIO_THREAD = "save_audio_thread";
    private static final int CHANNEL_ONE = 1;
    private static final int CHANNEL_TWO = 2;
    /**
     * Comparator result that puts the more recently modified file first, so sorted listings run
     * newest to oldest.
     */
    private static final int TYPE_SMALL = -1;
    /**
     * Masks off sign extension when a byte widens to int, so a byte 0xFF counts as 255 rather than
     * -1.
     */
    private static final int BYTE_MASK = 0xff;
    private static final int OFFSET_8 = 8;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_24 = 24;
    private static final int OFFSET_INDEX_1 = 1;
    private static final int OFFSET_INDEX_2 = 2;
    private static final int OFFSET_INDEX_3 = 3;

    /**
     * Static deque that holds chunks from the caller's thread until the pool thread drains or
     * clears it during a save.
     */
    private static LinkedBlockingDeque<byte[]> cacheValidAudioQueue = new LinkedBlockingDeque<>();

    // origin audio is dual channel by default
    private int originAudioChannels = CHANNEL_TWO;

    /**
     * When non-null, these bytes are encrypted and appended as a third line of each saved file.
     */
    private byte[] imuDatas = null;

    private SaveAudioData() {
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final SaveAudioData INSTANCE = new SaveAudioData();
    }

    /**
     * Get SaveAudioData instance
     *
     * @return SaveAudioData instance
     */
    public static SaveAudioData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set imu Data
     *
     * @param imuAudio byte[]
     */
    public void setImuData(byte[] imuAudio) {
        this.imuDatas = imuAudio;
    }

    /**
     * Write audio data to file
     *
     * @param content audio data
     * @param isSaveAudio whether to save
     * @param map resultMap
     */
    public void writeAudio(Context context, byte[] content, boolean isSaveAudio,
        LinkedHashMap<String, Object> map) {
        // On a save call, content is only a type marker; the audio itself must already be queued
        // by earlier non-save calls.
        if (isSaveAudio) {
            // Needs at least four bytes; for example 0,0,0,102 gives 102, a voice wake-up save.
            int audioType = byteArrayToInt(content);
            MvLog.info(TAG, " save audio type is: " + audioType);
            if (audioType != AUDIO_TYPE_IMU && audioType != AUDIO_TYPE_FREE_WAKEUP
                && audioType != AUDIO_TYPE_VOICE_WAKEUP && audioType != AUDIO_TYPE_VOICE_ENROLL) {
                return;
            }
            // Persistent file
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                // The map is passed by reference, so the pool thread adds its extra keys to the
                // caller's own map object.
                writeAudio2File(context, audioType, map);
            }, SAVE_AUDIO_THREAD);
        } else {
            // Use the queue to cache audio data
            if (content != null && content.length > 0) {
                // Chunks stay in arrival order; null and empty chunks are dropped.
                cacheValidAudioQueue.offer(content);
            }
        }
    }

    /**
     * Write wake-up audio to local storage
     *
     * @param context Context
     * @param audioType audioType
     * @param resultMap result map
     */
    private void writeAudio2File(Context context, int audioType,
        LinkedHashMap<String, Object> resultMap) {
        MvLog.info(TAG, " writeAudio2File");
        // Check whether the number of saved files is exceeded
        checkSaveConfig(context);
        String saveDirectory = context.getFilesDir().getPath() + LOCAL_STORAGE_PATH;
        Data2Cloud.getInstance().createBaseFolder(saveDirectory);
        // Get the current time
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmssSSS");
        // File names take the form of this timestamp, a type suffix, then _origin.txt.
        String date = dateFormat.format(new Date());
        String fileName;
        // The channel count chosen here goes into the shared field and then into the wave header:
        // two for free wake-up, one for voice wake-up.
        if (audioType == AUDIO_TYPE_FREE_WAKEUP) {
            // free wakeup audio is dual channel
            fileName = date + AUDIO_NAME_FREE_WAKEUP + AUDIO_NAME_END;
            originAudioChannels = CHANNEL_TWO;
        } else if (audioType == AUDIO_TYPE_VOICE_WAKEUP) {
            fileName = date + AUDIO_NAME_VOICE_WAKEUP + AUDIO_NAME_END;
            originAudioChannels = CHANNEL_ONE;
        } else {
            // enroll audio is dual channel only with free wakeup v2 and not normalized.
            if (WakeupUtils.isSupportFreeWakeupV2() && !WakeupUtils.isEnrollNormalized()) {
                // Every other accepted type lands in this branch and gets the enroll name; two
                // channels only with free wake-up v2 and non-normalized enroll audio.
                originAudioChannels = CHANNEL_TWO;
            } else {
                originAudioChannels = CHANNEL_ONE;
            }
            fileName = date + AUDIO_NAME_VOICE_ENROLL + AUDIO_NAME_END;
        }
        File audioFile = new File(saveDirectory, fileName);
        // Text info is built first; the audio info call that follows drains the queue.
        String encrypt1 = encryptedTextInfo(context, resultMap);
        String encrypt2 = encryptedAudioInfo(context, originAudioChannels, audioType);
        String encrypt3 = null;
        if (imuDatas != null) {
            encrypt3 = KeyStoreUtil.getInstance(context).encrypt(imuDatas);
        }
        // try and catch save file
        if (TextUtils.isEmpty(encrypt2)) {
            // Nothing is written when the merged audio is empty or the header step returned
            // nothing, though the queue was already drained.
            MvLog.error(TAG, "audio cache is null.");
            return;
        }
        // Record layout: encrypted JSON line (empty if the map was null), separator, encrypted
        // audio, then optionally separator and encrypted IMU data.
        try (FileOutputStream originFos = new FileOutputStream(audioFile)) {
            originFos.write(encrypt1.getBytes(StandardCharsets.UTF_8));
            originFos.write(System.lineSeparator().getBytes(StandardCharsets.UTF_8));
            originFos.write(encrypt2.getBytes(StandardCharsets.UTF_8));
            if (encrypt3 != null) {
                originFos.write(System.lineSeparator().getBytes(StandardCharsets.UTF_8));
                originFos.write(encrypt3.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            MvLog.error(TAG, "save cache file failed.");
        }
        // Reached even after a write failure; discards chunks queued after the drain so they do
        // not join the next record.
        clearCache();
        MvLog.error(TAG, "save cache file.");
    }

    private void saveAudio(Context context, String name, int audioType) {
        String saveAudioPath = context.getFilesDir() + File.separator + FIRST_PATH + File.separator
            + SECOND_PATH;
        File parentFile = new File(saveAudioPath);
        if (!parentFile.exists() || !parentFile.isDirectory()) {
            parentFile.mkdirs();
        }
        // Set supplied name
        String originName;
        if (audioType == AUDIO_TYPE_IMU) {
            originName = name + AUDIO_TYPE_NAME_IMU + "_origin.imu";
        } else {
            originName = name + AUDIO_NAME_FREE_WAKEUP + "_origin.wav";
        }
        File originSelfFile = new File(saveAudioPath, originName);
        FileOutputStream originFos = null;
        if (!originSelfFile.exists() || !originSelfFile.isFile()) {
            try {
                originSelfFile.createNewFile();
                originFos = new FileOutputStream(originSelfFile);
                while (cacheValidAudioQueue.size() > 0) {
                    originFos.write(cacheValidAudioQueue.take());
                }
            } catch (IOException e) {
                MvLog.error(TAG, "create audio file failed.");
            } catch (InterruptedException e) {
                MvLog.error(TAG, "create audio InterruptedException.");
            } finally {
                if (originFos != null) {
                    try {
                        originFos.close();
                    } catch (IOException e) {
                        MvLog.error(TAG, " close originFos Exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Adds version, time and sensitivity to the caller's map, serializes it as JSON and encrypts
     * the string; a null map yields an empty string.
     */
    private String encryptedTextInfo(Context context, LinkedHashMap<String, Object> resultMap) {
        if (resultMap != null) {
            resultMap.put(DATA_VERSION_NAME, DATA_VERSION_VALUE);
            resultMap.put("happenTime", getDateWithMill());
            resultMap.put("sensibility", WakeupSettings.getSensitivity(context));
            JSONObject resultJson = new JSONObject(resultMap);
            return KeyStoreUtil.getInstance(context).encrypt(resultJson.toString());
        }
        return "";
    }

    /**
     * Same fields as the file-name timestamp but without the dash, for the happenTime value.
     */
    private String getDateWithMill() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(new Date());
    }

    /**
     * Drains the queue into one array; wake-up and enroll audio get a wave header with the given
     * channel count before encryption, while IMU data is encrypted raw.
     */
    private String encryptedAudioInfo(Context context, int channel, int audioType) {
        byte[] originAudioData = mergeAudioStream();
        // Free wakeup, voice wakeup or voice enroll audio
        if (audioType == AUDIO_TYPE_FREE_WAKEUP || audioType == AUDIO_TYPE_VOICE_WAKEUP
            || audioType == AUDIO_TYPE_VOICE_ENROLL) {
            // Add the wave header to the original audio data
            byte[] saveAudioData = Data2Cloud.getInstance().waveFileHeader(originAudioData,
                channel);
            // An empty or missing result becomes an empty string, which writeAudio2File treats as
            // nothing to save.
            if (saveAudioData == null || saveAudioData.length == 0) {
                MvLog.info(TAG, " saveAudio is null");
                return "";
            }
            return KeyStoreUtil.getInstance(context).encrypt(saveAudioData);
        } else { // imu
            // IMU data has no header step, so only the raw merged bytes are checked for emptiness.
            if (originAudioData == null || originAudioData.length == 0) {
                MvLog.info(TAG, " originAudio is null");
                return "";
            }
            return KeyStoreUtil.getInstance(context).encrypt(originAudioData);
        }
    }

    /**
     * Concatenates every queued chunk in arrival order.
     */
    private byte[] mergeAudioStream() {
        byte[] originAudio;
        ByteArrayOutputStream originBaos = new ByteArrayOutputStream();
        try {
            try {
                // Concatenate all cached audio chunks
                while (cacheValidAudioQueue.size() > 0) {
                    originBaos.write(cacheValidAudioQueue.take());
                }
            } catch (InterruptedException | IOException unused) {
                MvLog.error(TAG, "take or splice byte[] failed.");
            }
        } finally {
            // Built in finally so any chunks taken before an interrupt or write error are still
            // returned.
            originAudio = originBaos.toByteArray();
            try {
                originBaos.close();
            } catch (IOException exception) {
                MvLog.error(TAG, "close outputStream failed e:" + exception.getMessage());
            }
        }
        return originAudio;
    }

    private void clearCache() {
        cacheValidAudioQueue.clear();
    }

    // Big-endian int from the first four bytes
    private int byteArrayToInt(byte[] byteArray) {
        // Bytes past index 3 are ignored; for example 0x00,0x00,0x00,0x65 gives 101, the IMU type.
        return byteArray[OFFSET_INDEX_3] & BYTE_MASK
            | (byteArray[OFFSET_INDEX_2] & BYTE_MASK) << OFFSET_8
            | (byteArray[OFFSET_INDEX_1] & BYTE_MASK) << OFFSET_16
            | (byteArray[0] & BYTE_MASK) << OFFSET_24;
    }

    /**
     * Check whether the maximum number of saved files is exceeded
     * <p> * Request the audio file directory
     * <p> * Can only save up to 100, if more than 100 only save the latest 100
     *
     * @param context context
     */
    public void checkSaveConfig(Context context) {
        // Same directory that writeAudio2File writes into.
        String path = context.getFilesDir().getPath() + LOCAL_STORAGE_PATH;
        File[] allfiles = getAllFileByModified(path);
        // The array is newest first, so the last entry is the oldest; with 105 files, six are
        // deleted and 99 remain before the new one is added.
        while (allfiles != null && allfiles.length >= MAX_REQUESTS_ALL) {
            allfiles[allfiles.length - 1].delete();
            allfiles = Arrays.copyOf(allfiles, allfiles.length - 1);
        }
    }

    /**
     * Returns null when the directory is missing or not a directory; otherwise lists its entries
     * sorted by last-modified time, newest first.
     */
    private File[] getAllFileByModified(String path) {
        File dir = new File(path);
        File[] fs = null;
        if (dir.exists() && dir.isDirectory()) {
            fs = dir.listFiles();
            // Reads each file's modification time during the sort; files with equal times keep no
            // defined order between them.
            Arrays.sort(fs, (File o1, File o2) -> {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return TYPE_SMALL;
                }
                if (diff == 0) {
                    return 0;
                }
                return 1;
            });
        }
        return fs;
    }
}
