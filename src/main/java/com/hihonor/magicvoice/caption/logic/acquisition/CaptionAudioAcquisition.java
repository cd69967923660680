/*
 * Captures audio through a recorder built from the caption parameters and delivers it to a
 * callback in one of two modes. In caption mode, a shared single-thread executor reads fixed-size
 * chunks and passes each one straight to the callback. In dialog-translate mode, the same kind of
 * loop puts the chunks on a queue, and dealAudioData makes a handler thread drain that queue into
 * the callback until an end marker arrives. init must come before either start method; stop and
 * release end the read loop through a volatile abort flag.
 */
package com.hihonor.magicvoice.caption.logic.acquisition;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.acquisition.AcquisitionCallbackInterface.ErrorType;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 音频采集实现
 *
 */
public class CaptionAudioAcquisition {
    private static final String TAG = "CaptionAudioAcquisition";

    private static final int DATA_BUFFER_SIZE = 1280;

    /**
     * Pause in milliseconds after each read; at 0 the loop reads again without waiting.
     */
    private static final int ACQUISITION_GAP = 0;

    /**
     * Static, so all instances share one worker thread: a new read loop starts only after any
     * earlier loop, from any instance, has returned.
     */
    private static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors
            .newSingleThreadExecutor(
                    r -> new Thread(r, "Caption-" + TAG));

    /**
     * Links the translate read loop to the handler thread. It has no set capacity, so put does not
     * wait for space.
     */
    private final LinkedBlockingDeque<byte[]> mPlayQueue = new LinkedBlockingDeque<>();

    /**
     * Compared by reference, so only this very array, and not an empty chunk from the recorder,
     * ends the handler loop.
     */
    private static final byte[] END_FLAG = new byte[0];

    private CaptionAudioRecordImpl recordImpl;

    /**
     * Volatile because stop and release set it from the caller's thread while the read loop checks
     * it on the executor thread; init resets it to false.
     */
    private volatile boolean isAcquisitionAborted = false;

    private AcquisitionCallbackInterface acquisitionCallback;

    private Handler mPlayHandler;

    private HandlerThread mHandlerThread;

    public CaptionAudioAcquisition() {
        // Until init supplies a callback, every event goes to a placeholder that only logs, so no
        // null checks are needed.
        acquisitionCallback = createPseudoCallback();
        mHandlerThread = new HandlerThread("CaptionAudioAcquisition");
        mHandlerThread.start();
        mPlayHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 keeps the handler thread inside a blocking loop that passes each
                // queued chunk to the callback until the end marker is taken. An interrupt while
                // waiting is logged and the loop goes on waiting.
                if (msg.what == 100) {
                    while (true) {
                        try {
                            byte[] playDate = mPlayQueue.take();
                            if (playDate == END_FLAG || playDate == null) {
                                LogUtil.warning(TAG, "ENG_FLAG");
                                break;
                            }
                            acquisitionCallback.onResult(playDate);
                        } catch (InterruptedException e) {
                            MvLog.error(TAG, "mPlayQueue take error");
                        }
                    }
                }
            }
        };
    }

    private AcquisitionCallbackInterface createPseudoCallback() {
        return new AcquisitionCallbackInterface() {
            @Override
            public void onResult(byte[] buffer) {
                MvLog.error(TAG, "unexpected method call onResult");
            }

            @Override
            public void onStart(boolean result) {
                MvLog.error(TAG, "unexpected method call onStart");
            }

            @Override
            public void onStop() {
                MvLog.error(TAG, "unexpected method call onStop");
            }

            @Override
            public void onError(ErrorType type, String errInfo) {
                MvLog.error(TAG, "unexpected method call onError");
            }
        };
    }

    /**
     * 初始化采集服务
     *
     * @param params   采集音频参数
     * @param callback 采集音频结果
     * @param intent   intent
     */
    public void init(CaptionParams params, AcquisitionCallbackInterface callback, Intent intent) {
        MvLog.info(TAG, "init");
        // A null callback keeps the current one: the placeholder at first, or one from an earlier
        // init.
        if (callback == null) {
            MvLog.warn(TAG, "Encounter null callback, will use default pseudo "
                    + "callback instead.");
        } else {
            this.acquisitionCallback = callback;
        }
        if (checkRecordAudioPermission()) {
            MvLog.debug(TAG, "checkRecordAudioPermission");
            // release sets the abort flag, so the flag is cleared only after it; otherwise the new
            // recorder's loop would stop at once.
            if (recordImpl != null) {
                stop();
                release();
            }
            isAcquisitionAborted = false;
            recordImpl = new CaptionAudioRecordImpl(params.getCaptionAudioSource(), intent,
                    acquisitionCallback);
            recordImpl.init();
        } else {
            // No recorder is made here, so a later start uses any recorder left from before, or
            // reports onStart(false) if there is none.
            acquisitionCallback.onError(ErrorType.ACQUISITION_NO_PERMISSION, "no permission");
        }
    }

    /**
     * 启动采集音频
     */
    public void start() {
        MvLog.info(TAG, "start");
        // The field is read once into a local so that a release on another thread cannot null it
        // between the check and startRecord.
        CaptionAudioRecordImpl record = recordImpl;
        boolean isRecordStart = record != null && record.startRecord();
        if (!isRecordStart) {
            MvLog.error(TAG, "start recoding failed");
            acquisitionCallback.onStart(false);
            return;
        }
        MvLog.info(TAG, "start recording successfully");
        acquisitionCallback.onStart(true);
        // The loop ends when stop or release sets the abort flag, or when a read fails; a failed
        // read has already sent ACQUISITION_ERROR.
        SINGLE_THREAD_EXECUTOR.execute(() -> {
            MvLog.info(TAG, "start reading record data");
            while (true) {
                if (isAcquisitionAborted) {
                    break;
                }
                boolean successRead = readAudioData();
                if (!successRead) {
                    break;
                }

                // 根据情况临时微调间隙
                SystemClock.sleep(ACQUISITION_GAP);
            }
            MvLog.info(TAG, "finish reading record data");
        });
    }

    /**
     * 开启双向翻译采集
     */
    public void startByDialogTranslate() {
        MvLog.info(TAG, "startByDialogTranslate");
        CaptionAudioRecordImpl record = recordImpl;
        boolean isRecordStart = record != null && record.startRecord();
        if (!isRecordStart) {
            MvLog.error(TAG, "start recoding failed");
            acquisitionCallback.onStart(false);
            return;
        }
        MvLog.info(TAG, "start recording successfully");
        acquisitionCallback.onStart(true);
        SINGLE_THREAD_EXECUTOR.execute(() -> {
            MvLog.info(TAG, "start reading record data");
            // Drops an end marker left from an earlier session so it cannot end this session's
            // handler loop early. The marker is offered again when this loop exits, for any
            // reason.
            mPlayQueue.remove(END_FLAG);
            while (true) {
                if (isAcquisitionAborted) {
                    break;
                }
                boolean successRead = readTranslateAudioData();
                if (!successRead) {
                    break;
                }

                // 根据情况临时微调间隙
                SystemClock.sleep(ACQUISITION_GAP);
            }
            mPlayQueue.offer(END_FLAG);
            MvLog.info(TAG, "finish reading record data");
        });
    }

    /**
     * 停止采集音频
     */
    public void stop() {
        MvLog.info(TAG, "stop");
        isAcquisitionAborted = true;
        Optional.ofNullable(recordImpl)
                .ifPresent(CaptionAudioRecordImpl::stopRecord);
    }

    /**
     * 释放采集资源
     */
    public void release() {
        MvLog.info(TAG, "release");
        isAcquisitionAborted = true;
        Optional.ofNullable(recordImpl)
                .ifPresent(CaptionAudioRecordImpl::release);
        recordImpl = null;
        // Drops unread chunks but keeps end markers, so a handler loop still waiting on the queue
        // can take one and stop.
        mPlayQueue.removeIf(chunk -> chunk != END_FLAG);
    }

    private boolean checkRecordAudioPermission() {
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean readAudioData() {
        CaptionAudioRecordImpl record = recordImpl;
        if (record == null) {
            acquisitionCallback.onError(ErrorType.ACQUISITION_ERROR, "record is null");
            return false;
        }
        // An empty Optional from the recorder counts as a read error and ends the read loop.
        Optional<byte[]> bytes = record.readData(DATA_BUFFER_SIZE);
        if (!bytes.isPresent()) {
            MvLog.error(TAG, "Error occurred while reading data, size is negative");
            acquisitionCallback.onError(ErrorType.ACQUISITION_ERROR, "read size < 0");
            return false;
        }
        acquisitionCallback.onResult(bytes.get());
        return true;
    }

    private boolean readTranslateAudioData() {
        CaptionAudioRecordImpl record = recordImpl;
        if (record == null) {
            acquisitionCallback.onError(ErrorType.ACQUISITION_ERROR, "record is null");
            return false;
        }
        Optional<byte[]> bytes = record.readTranslateData(DATA_BUFFER_SIZE);
        if (!bytes.isPresent()) {
            MvLog.error(TAG, "Error occurred while reading data, size is negative");
            acquisitionCallback.onError(ErrorType.ACQUISITION_ERROR, "read size < 0");
            return false;
        }
        // An interrupted put loses only this chunk; true is still returned, so the loop keeps
        // reading.
        try {
            mPlayQueue.put(bytes.get());
        } catch (InterruptedException e) {
            MvLog.error(TAG, "mPlayQueue put error");
        }
        return true;
    }

    public void dealAudioData() {
        MvLog.info(TAG, "dealAudioData");

        // Clears pending messages before posting 100. If the handler is already inside its drain
        // loop, the new message runs only after that loop has taken an end marker.
        mPlayHandler.removeCallbacksAndMessages(null);
        mPlayHandler.sendEmptyMessage(100);
    }
}
