/*
 * Uploads cached wake-up and enrollment records to the cloud one file at a time through the
 * analytics specific-event report service. uploadDataToCloud lists the .txt files in the app's
 * cache_audio folder. For each file, decryptCacheInfo splits and decrypts it into a field map and
 * a byte stream, and reportMediaEvent sends them with an item id chosen from the file name. The
 * loop then waits briefly for the report callback before deleting the file. The file list, field
 * map, byte stream, response flag and cancel flag are static and shared by these methods, so
 * decryptCacheInfo, isContinueUpload and isCloudInterfaceAllowed work only after uploadDataToCloud
 * has filled the file list.
 */
package com.hihonor.magicvoice.wakeup.data2cloud;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventAttributes;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventContent;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventReceiveType;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent.ISpecificEventReportCallback;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent.SpecificEventReport;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.wakeup.util.KeyStoreUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Data2Cloud {
    private static final String TAG = "Data2CloudInfo";

    private static final int HEADER_SIZE = 36;
    private static final int BYTE_MASK = 0xff;
    private static final int OFFSET_8 = 8;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_24 = 24;

    private static final int SAMPLE_RATE = 16000;

    private static final String LOCAL_STORAGE_PATH = "/cache_audio/";

    private static final int DATA_ITEM_ID_WAKE = 1020400002;
    private static final int DATA_ITEM_ID_ENROLL = 1020400003;

    private static final int DATA_ITEM_VERSION = 1;

    private static final String ENROLL_TYPE = "_voiceenroll";

    /**
     * wait for callback timeout
     */
    private static final long WAIT_CALLBACK_TIME_OUT = 500;

    private static final int REQUEST_GATEWAY_TYPE = 1;

    private static final int DELAY_TIME = 100;

    private static final int WAV_HEAD_LEN = 44;
    /**
     * Set by setCancelFlag from another thread and read by the upload loop between files; reset to
     * false at the start of every run.
     */
    private static boolean isCancelUpload = false;
    /**
     * Fields of the current file, in contentKeys order; rebuilt by phraseUploadTextInfo and sent
     * only when not empty.
     */
    private static LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
    private ISpecificEventReportCallback callback;
    /**
     * Set true by the report callback; the upload loop polls it to learn that the current file's
     * report was answered.
     */
    private static boolean isResponse = false;
    /**
     * Bytes sent with the current file: the IMU bytes, if any, followed by the decrypted audio.
     */
    private static byte[] audioStreams = new byte[0];
    /**
     * Names of cached .txt files still to upload; index 0 is the file in progress and is removed
     * after each attempt.
     */
    private static List<String> fileList;

    /**
     * Only these JSON keys are copied from a decrypted record into contentMap; any other key in
     * the record is dropped.
     */
    private String[] contentKeys = {
        "sessionId",
        "wakeupText",
        "enrollTimes",
        "enrollType",
        "enrollResult",
        "wakeupType",
        "wakeupResult",
        "failReason",
        "freeWakeupSucTime",
        "wakeupSnr",
        "isAecMode",
        "apkVersion",
        "dataVersion",
        "oneshot",
        "imuDataLength"
    };

    private Data2Cloud() {
    }

    public static Data2Cloud getInstance() {
        return Data2Cloud.SingletonHolder.INSTANCE;
    }

    /**
     * Runs on the caller's thread until the list is drained, the cloud refuses, or a cancel is
     * set; the fence service runs it on a pool thread. The policy receiver is unregistered on both
     * return paths shown here.
     */
    public void uploadDataToCloud(Context context) {
        if (context == null) {
            MvLog.error(TAG, "context is null, skip and return.");
            PolicyService.unRegisterPolicy(IAssistantConfig.getInstance().getAppContext());
            return;
        }
        // Cleared here so a cancel left over from an earlier stop does not end this run at once.
        isCancelUpload = false;

        IntelligentAccessService.getInstance().init(
            new IntelligentAccessConf.Builder(context).setRequestGateWay(REQUEST_GATEWAY_TYPE).build());

        // The callback only logs the response code and raises isResponse; the file is deleted
        // afterwards whatever the code was.
        callback = intelligentAccessResponse -> {
            MvLog.info(TAG, "intelligentAccessResponse.getCode() = " + intelligentAccessResponse.getCode());
            isResponse = true;
        };
        String cachePath = context.getFilesDir().getPath() + LOCAL_STORAGE_PATH;
        MvLog.debug(TAG, "cachePath: " + cachePath + " , isCancelUpload " + isCancelUpload);
        fileList = getUploadFileList(cachePath);
        // isContinueUpload already returns false for an empty list, so the trailing isEmpty check
        // never decides the outcome.
        while (!isCancelUpload && isContinueUpload(context) && !fileList.isEmpty()) {
            isResponse = false;
            String fileName = fileList.get(0);
            decryptCacheInfo(context, cachePath);
            // A name containing "_voiceenroll" is reported under the enroll item id and any other
            // name under the wake item id; isCloudInterfaceAllowed picks the id the same way.
            if (!TextUtils.isEmpty(fileName) && fileName.contains(ENROLL_TYPE)) {
                reportMediaEvent(context, DATA_ITEM_ID_ENROLL);
            } else {
                reportMediaEvent(context, DATA_ITEM_ID_WAKE);
            }
            // Polls every 100 ms and gives up once 500 ms have passed. With no callback the loop
            // sleeps about five times per file. An interrupt is only logged, and the wait goes on.
            long startTime = System.currentTimeMillis();
            while (!isResponse) {
                try {
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    MvLog.error(TAG, "sleep wait upload callback failed.");
                }
                long diffTime = System.currentTimeMillis() - startTime;
                if (diffTime >= WAIT_CALLBACK_TIME_OUT) {
                    MvLog.info(TAG, "wait callback time out, start next upload.");
                    break;
                }
            }
            // The file is deleted whether or not a response arrived, so each cached record gets
            // one upload attempt.
            File file = new File(cachePath, fileList.get(0));
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            fileList.remove(0);
        }
        MvLog.info(TAG, "upload finished.");
        // Removing the receiver ends the policy, so a new fence notification is needed to start
        // another run.
        PolicyService.unRegisterPolicy(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * create base directory
     */
    protected void createBaseFolder(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            return;
        }
        file.mkdirs();
    }

    /**
     * data report
     */
    public void reportMediaEvent(Context context, int itemTypeId) {
        // Nothing is sent when the map is empty, for example when the record's text was not valid
        // JSON. The response goes to the callback set in uploadDataToCloud.
        if (!contentMap.isEmpty()) {
            SpecificEventAttributes attrEx = new SpecificEventAttributes.Builder().setItemTypeId(
                itemTypeId).setItemVersion(DATA_ITEM_VERSION).build();
            SpecificEventContent intellianalyticsContentEx = new SpecificEventContent.Builder().build();
            intellianalyticsContentEx.getSpecificMap().putAll(contentMap);
            SpecificEventReport.getInstance()
                .reportMediaEventEx(context, attrEx, intellianalyticsContentEx, audioStreams, callback);
        }
    }

    /**
     * decrypt cache info
     */
    public void decryptCacheInfo(Context context, String cachePath) {
        // Reads the file at the head of fileList, so fileList must already be set and non-empty.
        String name = fileList.get(0);
        File file = new File(cachePath, name);
        if (!file.exists()) {
            MvLog.error(TAG, "cacheFile.exists() is false");
            return;
        }

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        StringBuilder audioBuilder = new StringBuilder();
        StringBuilder imuBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            int count = 0;
            String line;
            // The file is split at empty lines. Lines before the first empty line form the
            // encrypted text, lines up to the second form the encrypted audio, and all later lines
            // form the encrypted IMU data. Line breaks are dropped when the lines are joined: for
            // A, B, "", C, "", D, E the sections are "AB", "C" and "DE".
            while ((line = reader.readLine()) != null) {
                if ("".equals(line)) {
                    count++;
                    MvLog.error(TAG, "cur line is empty!");
                }
                if (count == 0) {
                    builder.append(line);
                } else if (count == 1) {
                    audioBuilder.append(line);
                } else {
                    imuBuilder.append(line);
                }
            }
            // The text section decrypts to the JSON record. The audio is decrypted into
            // audioStreams before addImuStream, which reads it, so this order matters.
            phraseUploadTextInfo(KeyStoreUtil.getInstance(context).decrypt(builder.toString()));
            audioStreams = KeyStoreUtil.getInstance(context).decryptAes2Bytes(audioBuilder.toString());
            addImuStream(imuBuilder, context);
        } catch (IOException e) {
            MvLog.error(TAG, "load txt failed.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MvLog.error(TAG, "close reader failed.");
                }
            }
        }
    }

    /**
     * Builds one array with the IMU bytes first and the audio after. For 3 IMU bytes and 5 audio
     * bytes the result is 8 bytes: IMU at 0–2 and audio at 3–7. An empty IMU section or a null
     * decryption leaves audioStreams unchanged.
     */
    private void addImuStream(StringBuilder imuBuilder, Context context) {
        if (imuBuilder == null || TextUtils.isEmpty(imuBuilder)) {
            return;
        }
        byte[] imuBytes = KeyStoreUtil.getInstance(context).decryptAes2Bytes(imuBuilder.toString());
        byte[] audioBytes = audioStreams;
        if (audioBytes == null || imuBytes == null) {
            return;
        }
        byte[] imuStreams = new byte[audioBytes.length + imuBytes.length];
        System.arraycopy(imuBytes, 0, imuStreams, 0, imuBytes.length);
        int posStart = 0 + imuBytes.length;
        System.arraycopy(audioStreams, 0, imuStreams, posStart, audioStreams.length);
        audioStreams = imuStreams;
    }

    /**
     * upload cloud info extraction
     */
    public void phraseUploadTextInfo(String text) {
        // Cleared first so that no field from the previous file survives. When the text is not
        // valid JSON the map stays empty, so reportMediaEvent sends nothing.
        contentMap.clear();
        JSONObject content;
        try {
            content = new JSONObject(text);
            for (int i = 0; i < contentKeys.length; i++) {
                if (content.has(contentKeys[i])) {
                    contentMap.put(contentKeys[i], content.get(contentKeys[i]));
                }
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "phrase json failed.");
        }
    }

    /**
     * is continue upload
     */
    public boolean isContinueUpload(Context context) {
        // Checks for emptiness before isCloudInterfaceAllowed, which reads the list's first entry.
        MvLog.info(TAG, "enter isContinueUpload ");
        if (fileList.isEmpty()) {
            MvLog.info(TAG, "fileList is empty.");
            return false;
        }
        if (!isCloudInterfaceAllowed(context)) {
            MvLog.info(TAG, "To cloud state is not allowed, skip and return.");
            return false;
        }
        return true;
    }

    /**
     * is talk to cloud allowed
     */
    public boolean isCloudInterfaceAllowed(Context context) {
        // Asks the report service whether an event for this item id may be added now. Only the
        // ALLOWED query type counts as permission, and any other answer ends the upload loop.
        boolean isAllowed = false;
        if (context == null) {
            return isAllowed;
        }
        int itemId = DATA_ITEM_ID_WAKE;
        String fileName = fileList.get(0);
        if (!TextUtils.isEmpty(fileName) && fileName.contains(ENROLL_TYPE)) {
            itemId = DATA_ITEM_ID_ENROLL;
        }
        MvLog.debug(TAG, "itemId:" + itemId);
        SpecificEventReceiveType specificEventReceiveType = SpecificEventReport.getInstance()
            .isAllowedToAppendEvent(context, itemId);
        MvLog.info(TAG, "Cloud allow to upload: " + specificEventReceiveType.getQueryType());
        if (SpecificEventReceiveType.ALLOWED.getQueryType().equals(specificEventReceiveType.getQueryType())) {
            isAllowed = true;
        }
        return isAllowed;
    }

    public void setCancelFlag(boolean flag) {
        isCancelUpload = flag;
    }

    /**
     * getUploadFileList
     */
    public List<String> getUploadFileList(String path) {
        // Returns bare names, not paths, for each .txt entry. A missing folder, a non-directory or
        // a null listing gives an empty list. The order is whatever File.listFiles returns, which
        // is not specified.
        List<String> uploadList = new ArrayList<>();
        File uploadPath = new File(path);
        if (!uploadPath.exists() || !uploadPath.isDirectory()) {
            return uploadList;
        }
        File[] files = uploadPath.listFiles();
        if (files == null || files.length == 0) {
            return uploadList;
        }
        for (File file : files) {
            if (file.getName().endsWith(".txt")) {
                uploadList.add(file.getName());
            }
        }
        return uploadList;
    }

    /**
     * waveFileHeader
     */
    protected byte[] waveFileHeader(byte[] audioBuff, int channels) {
        // Prefixes 16 kHz, 16-bit PCM data with a 44-byte WAV header; a null or empty buffer gives
        // an empty array. The RIFF size is the data length plus 36, and the byte rate is 256000 ×
        // channels / 8. For 1000 bytes of mono audio that gives a RIFF size of 1036, a byte rate
        // of 32000 and a 1044-byte result.
        if (audioBuff == null || audioBuff.length == 0) {
            return new byte[0];
        }
        byte[] wavHeader = waveHeader(
            audioBuff.length,
            audioBuff.length + HEADER_SIZE,
            SAMPLE_RATE,
            channels,
            256000L * channels / 8);
        byte[] waveBytes = new byte[wavHeader.length + audioBuff.length];
        System.arraycopy(wavHeader, 0, waveBytes, 0, wavHeader.length);
        System.arraycopy(audioBuff, 0, waveBytes, wavHeader.length, audioBuff.length);
        return waveBytes;
    }

    /**
     * wave header
     */
    private byte[] waveHeader(long totalAudioLen, long totalDataLen, long sampleRate, int channels, long bitRate) {
        final int subChunkOneSize = 16;
        // Each multi-byte field is written little-endian by masking successive 8-bit shifts: 1036
        // is 0x040C, stored as 0x0C, 0x04, 0x00, 0x00. The block-align byte is channels × 2, and
        // the bits-per-sample field reuses the value 16.
        byte[] wavHeader = new byte[]{
            'R', 'I', 'F', 'F', // header name
            (byte) (totalDataLen & BYTE_MASK), // file size
            (byte) ((totalDataLen >> OFFSET_8) & BYTE_MASK),
            (byte) ((totalDataLen >> OFFSET_16) & BYTE_MASK),
            (byte) ((totalDataLen >> OFFSET_24) & BYTE_MASK),
            'W', 'A', 'V', 'E',  // audio format
            'f', 'm', 't', ' ',  // fmt chunk
            subChunkOneSize, 0x00, 0x00, 0x00,  // header size
            0x01, 0x00, // audio type PCM
            (byte) channels, 0x00, // channel
            (byte) (sampleRate & BYTE_MASK), // sample frequency
            (byte) ((sampleRate >> OFFSET_8) & BYTE_MASK),
            (byte) ((sampleRate >> OFFSET_16) & BYTE_MASK),
            (byte) ((sampleRate >> OFFSET_24) & BYTE_MASK),
            (byte) (bitRate & BYTE_MASK), // wav bitRate
            (byte) ((bitRate >> OFFSET_8) & BYTE_MASK),
            (byte) ((bitRate >> OFFSET_16) & BYTE_MASK),
            (byte) ((bitRate >> OFFSET_24) & BYTE_MASK),
            (byte) (channels * OFFSET_16 / 8), 0x00, // block align
            subChunkOneSize, 0x00, // bits per sample
            'd', 'a', 't', 'a', // data block
            (byte) (totalAudioLen & BYTE_MASK), // raw data
            (byte) ((totalAudioLen >> OFFSET_8) & BYTE_MASK),
            (byte) ((totalAudioLen >> OFFSET_16) & BYTE_MASK),
            (byte) ((totalAudioLen >> OFFSET_24) & BYTE_MASK)
        };
        return wavHeader;
    }

    /**
     * The holder is initialized on the first getInstance call, so the single instance is created
     * once, on first use, under the class loader's initialization lock.
     */
    private static class SingletonHolder {
        private static final Data2Cloud INSTANCE = new Data2Cloud();
    }
}
