/*
 * Wraps an AudioRecord that captures 16 kHz mono 16-bit PCM for captions, either from a microphone
 * source or from other apps' playback through a MediaProjection. The caller runs init, then
 * startRecord, pulls chunks with readData or readTranslateData, then stopRecord and release.
 * startRecord rebuilds the record if init or an earlier release left it null. For the MIC source,
 * init and release switch mic enhancement (tablets) or AEC (other devices) on and off, and
 * startRecord and stopRecord take and give up audio focus. Playback capture leaves out apps listed
 * in a bundled asset file and reports a stopped projection through the acquisition callback.
 */
package com.hihonor.magicvoice.caption.logic.acquisition;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;

import com.hihonor.aipluginengine.voiceservice.common.utils.AudioFocusUtil;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.MediaProjectionUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CaptionAudioRecordImpl {
    private static final String TAG = "CaptionAudioRecordImpl";

    /**
     * Bytes per 16-bit sample, used with BYTE_TO_BITS when splitting shorts into bytes.
     */
    private static final int SHORT_TO_BYTES = 2;

    private static final int BYTE_TO_BITS = 8;

    private static final int SAMPLE_RATE_16K = 16_000;
    private static final int INVALID_RESULT = -1;

    /**
     * Cap on the characters buffered for one blocklist line in loadBlockList.
     */
    private static final int MAX_PKG_NAME_LENGTH = 1000;

    private CaptionAudioSource captionAudioSource;

    private Intent captureIntentData;

    private AudioRecord audioRecord;
    /**
     * Set only for the REMOTE_SUBMIX_EMUI source, and kept so release can unregister the stop
     * callback.
     */
    private MediaProjection mediaProjection = null;
    private MediaProjection.Callback mediaProjectionCallback;

    /**
     * Receives the error raised when the media projection stops.
     */
    private AcquisitionCallbackInterface acquisitionCallback;

    private AudioManager audioManager;

    /**
     * Set in startRecord when focus is requested; stopRecord abandons focus only when this is
     * non-null.
     */
    private OnAudioFocusChangeListener audioFocusListener;

    CaptionAudioRecordImpl(CaptionAudioSource captionAudioSource,
                           Intent captureIntentData,
                           AcquisitionCallbackInterface acquisitionCallback) {
        this.captionAudioSource = captionAudioSource;
        this.captureIntentData = captureIntentData;
        this.acquisitionCallback = acquisitionCallback;
    }

    /**
     * Must run before startRecord for audio focus to work, because audioManager is looked up only
     * here. The first record is also built here and may be null if capture setup fails.
     */
    public void init() {
        MvLog.info(TAG, "init");
        // Turns on mic enhancement on tablets or AEC elsewhere; release turns the same one off
        // again.
        if (captionAudioSource == CaptionAudioSource.MIC) {
            if (IaUtils.isTablet()) {
                CaptionUtil.enableMicEnhancement(true);
            } else {
                CaptionUtil.updateAecState(true);
            }
        }
        this.audioRecord = createAudioRecord().orElse(null);
        // 获取AudioManager
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The instanceof check leaves audioManager null if the service is missing or of another
        // type, which turns off focus handling.
        if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 开始录音
     *
     * @return 录音状态
     */
    public boolean startRecord() {
        // Rebuilds the record when init failed or release cleared it, so a released instance can
        // be started again.
        AudioRecord wrapAudioRecord = audioRecord;
        if (wrapAudioRecord == null) {
            wrapAudioRecord = createAudioRecord().orElse(null);
            audioRecord = wrapAudioRecord;
        }
        // Focus is requested only for microphone capture, and the listener just logs focus
        // changes.
        if (captionAudioSource == CaptionAudioSource.MIC && audioManager != null) {
            audioFocusListener = new OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);
                }
            };
            AudioFocusUtil.requestAudioFocus(audioManager, audioFocusListener);
        }
        MvLog.info(TAG, "start record");
        try {
            if (wrapAudioRecord == null) {
                MvLog.warn(TAG, "startRecord still null");
                return false;
            }
            wrapAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "Error occurred while starting recording " + e.getClass());
            return false;
        }
        // Success is judged by the state the record reports after the call, not only by the
        // absence of an exception.
        return wrapAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * 读取音频数据
     *
     * @param readBufferSize 缓冲区大小
     * @return 返回一个数组
     */
    public Optional<byte[]> readData(int readBufferSize) {
        // Yields an empty Optional when no record exists. Otherwise it fills a new buffer of
        // readBufferSize bytes with one read call and returns an empty array only when the read
        // reports ERROR_INVALID_OPERATION; any other result returns the whole buffer.
        return Optional.ofNullable(audioRecord).map(audioRecord -> {
            byte[] buffer = new byte[readBufferSize];
            int result = audioRecord.read(buffer, 0, buffer.length);
            if (result == AudioRecord.ERROR_INVALID_OPERATION) {
                return new byte[0];
            }
            return buffer;
        });
    }

    /**
     * 读取音频数据
     *
     * @param readBufferSize 缓冲区大小
     * @return 返回一个byte[]数组，保存输入音频数据；读取返回AudioRecord.ERROR_INVALID_OPERATION(-3)时为空数组
     */
    public Optional<byte[]> readTranslateData(int readBufferSize) {
        // Same read path as readData: an empty Optional without a record, an empty array on
        // ERROR_INVALID_OPERATION, otherwise the full buffer.
        return Optional.ofNullable(audioRecord).map(audioRecord -> {
            byte[] buffer = new byte[readBufferSize];
            int result = audioRecord.read(buffer, 0, buffer.length);
            if (result == AudioRecord.ERROR_INVALID_OPERATION) {
                return new byte[0];
            }
            return buffer;
        });
    }

    /**
     * 停止录音
     *
     */
    public void stopRecord() {
        // Nothing to stop if the record was never built or was already released; audio focus is
        // then left alone too.
        if (audioRecord == null) {
            return;
        }
        MvLog.info(TAG, "stop record");
        // 取消音频焦点监听
        if (audioManager != null && audioFocusListener != null) {
            AudioFocusUtil.abandonAudioFocus(audioManager, audioFocusListener);
        }
        try {
            // Only stops capture; the record stays allocated, so startRecord can restart it until
            // release is called.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "Error occurred while stopping recording" + e.getClass());
        }
    }

    /**
     * 释放audioRecord申请的资源
     *
     */
    public void release() {
        MvLog.info(TAG, "release");
        if (audioRecord != null) {
            audioRecord.release();
        }
        // Unregistering here keeps a later projection stop from reaching acquisitionCallback.
        if (mediaProjection != null && mediaProjectionCallback != null) {
            mediaProjection.unregisterCallback(mediaProjectionCallback);
        }
        if (captionAudioSource == CaptionAudioSource.MIC) {
            if (IaUtils.isTablet()) {
                CaptionUtil.enableMicEnhancement(false);
            } else {
                CaptionUtil.updateAecState(false);
            }
        }
        // Clearing the record makes a later startRecord build a fresh one.
        audioRecord = null;
        mediaProjectionCallback = null;
    }

    private Optional<AudioRecord> createAudioRecord() {
        // The minimum buffer size for 16 kHz mono 16-bit PCM is used on both capture paths.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        MvLog.warn(TAG, "buffer size for recording is " + bufferSize);
        // Playback capture needs a projection obtained elsewhere. Without one, no record is built
        // and the caller gets an empty Optional.
        if (captionAudioSource == CaptionAudioSource.REMOTE_SUBMIX_EMUI) {
            mediaProjection = MediaProjectionUtil.getMediaProjection();
            if (mediaProjection == null) {
                MvLog.warn(TAG, "media projection is null, caption will not be able to record audio");
                return Optional.empty();
            }
            mediaProjectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    MvLog.warn(TAG, "mediaProjection stop");
                    acquisitionCallback.onError(
                            AcquisitionCallbackInterface.ErrorType.ACQUISITION_MEDIAPROJECTION_STOP, "mediaStop");
                }
            };
            // The callback forwards a stop of the projection to acquisitionCallback as
            // ACQUISITION_MEDIAPROJECTION_STOP.
            mediaProjection.registerCallback(mediaProjectionCallback, null);

            AudioPlaybackCaptureConfiguration.Builder builder
                    = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
            addingBlockedApps(builder);
            // Building the record with a capture config can throw UnsupportedOperationException,
            // which is turned into an empty Optional.
            try {
                return getAudioRecord(bufferSize, builder);
            } catch (UnsupportedOperationException e) {
                MvLog.error(TAG, "build configuration error " + e.getMessage());
                return Optional.empty();
            }
        } else {
            // Other sources use the raw source id from the enum with the same format as the
            // capture path.
            return Optional.of(new AudioRecord(captionAudioSource.getAudioSource(), SAMPLE_RATE_16K,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize));
        }
    }

    private Optional<AudioRecord> getAudioRecord(int bufferSize, AudioPlaybackCaptureConfiguration.Builder builder) {
        // Only playback tagged as media, unknown or voice communication is captured.
        AudioPlaybackCaptureConfiguration configuration =
                builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build();
        AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE_16K)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        // The record uses the same format as the microphone path and the minimum buffer size
        // computed by the caller.
        return Optional.ofNullable(new AudioRecord.Builder().setAudioFormat(audioFormat)
                .setBufferSizeInBytes(bufferSize)
                .setAudioPlaybackCaptureConfig(configuration)
                .build());
    }

    /**
     * build audio record config
     *
     * @param builder AudioPlaybackCaptureConfiguration.Builder
     */
    private void addingBlockedApps(AudioPlaybackCaptureConfiguration.Builder builder) {
        // Reads the asset list and excludes the uid of each listed app from capture. A package
        // that is not installed is logged and skipped, so the remaining entries still apply.
        List<String> pkgNames = loadBlockList("aiCaptionBlockedApps.dat");
        PackageManager pkgManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        pkgNames.forEach(pkgName -> {
            try {
                MvLog.info(TAG, "will exclude recording audio from " + pkgName);
                int uid = pkgManager.getPackageUid(pkgName, 0);
                builder.excludeUid(uid);
            } catch (PackageManager.NameNotFoundException e) {
                MvLog.warn(TAG, "Error occurred while getting uid for package " + pkgName);
            }
        });
    }

    private List<String> loadBlockList(String filename) {
        // Reads the UTF-8 asset one char at a time, splits it into lines by hand and passes each
        // completed line to dealLine. A read error returns whatever was collected so far, which
        // may be an empty list.
        List<String> pkgNames = new ArrayList<>();
        MvLog.debug(TAG, "load blocklist for AI Caption");
        try (InputStream inputStream = IAssistantConfig.getInstance()
                .getAppContext()
                .getAssets()
                .open(filename);
            InputStreamReader inputStreamReader =
                new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder sb = new StringBuilder();
            int ch;
            while ((ch = reader.read()) != -1) {
                if (sb.length() > MAX_PKG_NAME_LENGTH) {
                    continue;
                }
                if (ch == '\n') {
                    dealLine(sb, pkgNames);
                } else {
                    sb.append((char) ch);
                }
            }
            // Flushes the last line, which has no trailing newline.
            dealLine(sb, pkgNames);
        } catch (IOException e) {
            MvLog.error(TAG, "Error occurred while loading blocklist");
        }
        return pkgNames;
    }

    private void dealLine(StringBuilder sb, List<String> pkgList) {
        // Trims each line and drops blank lines and '#' comment lines. For example, '
        // com.example.app ' adds 'com.example.app' while '# note' adds nothing. The buffer is
        // cleared either way, so the next line starts empty.
        String pkg = sb.toString().trim();
        if (pkg.length() != 0 && !pkg.startsWith("#")) {
            pkgList.add(pkg);
        }
        sb.setLength(0);
    }

    /**
     * Packs each short little-endian, low byte first. For example, 0x1234 gives 0x34 then 0x12, so
     * the output array is twice the input length.
     */
    private byte[] shortArrayToBytes(short[] data) {
        int len = data.length;
        byte[] bytes = new byte[len * SHORT_TO_BYTES];
        for (int i = 0; i < len; i++) {
            bytes[i * SHORT_TO_BYTES] = (byte) data[i];
            bytes[i * SHORT_TO_BYTES + 1] = (byte) (data[i] >> BYTE_TO_BITS);
        }
        return bytes;
    }
}
