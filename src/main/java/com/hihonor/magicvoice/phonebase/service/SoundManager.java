/*
 * Plays the assistant's short cue sounds (wake, respond, drive mode, dialog start, screen reader
 * toggle) through up to three SoundManagerImpl players, each bound to one audio stream: TTS, voice
 * call, and, when IaUtils.isBelowEmuiTenOne is true, system. superInit and init create and load
 * the players under lock, and init also opens soundCondition so that a play request made before
 * init can wait briefly for it. Every play call picks a player through getSoundManager, based on
 * Bluetooth SCO state and a caption flag. The respond sound comes from the stored tts_tone index:
 * either a bundled resource or a personal TTS clip.
 */
package com.hihonor.magicvoice.phonebase.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;
import android.os.ConditionVariable;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.audioplayer.CustomAudioStreamTrack;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 声音管理类处理不同流声音
 *
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    public static final int REMOTE_SUBMIX_UI = 10007;

    /**
     * 延时播放声音
     */
    public static final int PLAY_SOUND_DELAY_IN_MILLIS = 450;

    /**
     * 延时播放声音
     */
    public static final int PLAY_SOUND_DELAY_MORE_IN_MILLIS = 750;

    /**
     * Longest wait, in ms, that a play request makes for init before trying once more and
     * otherwise dropping the sound.
     */
    private static final int INIT_SOUNDS_IN_MILLIS = 200;

    /**
     * Volatile, and like the other two players written only under lock; null until superInit or
     * init creates it.
     */
    private volatile SoundManagerImpl ttsSoundManager;

    private volatile SoundManagerImpl voiceCallSoundManager;

    private volatile SoundManagerImpl systemSoundManager;

    private final Object lock = new Object();

    private SoundManager() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static SoundManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Opened by init and never closed here, so once init has run every later block returns at
     * once.
     */
    private final ConditionVariable soundCondition = new ConditionVariable();

    /**
     * super初始化接口
     */
    public void superInit() {
        // superInit loads only the single respond sound for the current tone. A later init finds
        // this player already created and, while hasLoadAllSounds is false, loads the rest.
        synchronized (lock) {
            MvLog.info(TAG, "superInit");
            if (ttsSoundManager == null) {
                ttsSoundManager = new SoundManagerImpl(
                        IAssistantConfig.getInstance().getAppContext(), SoundConstant.STREAM_TTS);
                int resId = getCurrentSoundResId();
                // -1 means the tone index mapped to no bundled resource, so the default female
                // respond sound is loaded instead.
                if (resId == -1) {
                    MvLog.info(TAG, "superInit currentSoundResId is -1");
                    resId = R.raw.yoyo_respond_female;
                }
                ttsSoundManager.loadSingleSound(resId);
                ttsSoundManager.setSoundManagerListener(() -> {
                    MvLog.info(TAG, "ttsSoundManager superInit onNotifyLoadCompleted");
                });
            } else {
                MvLog.info(TAG, "superInit ttsSoundManager is not null");
            }
        }
    }

    /**
     * 初始化声音
     */
    public void init() {
        synchronized (lock) {
            if (ttsSoundManager == null) {
                ttsSoundManager = new SoundManagerImpl(
                        IAssistantConfig.getInstance().getAppContext(), SoundConstant.STREAM_TTS);
                ttsSoundManager.loadSounds();
                ttsSoundManager.setSoundManagerListener(() -> {
                    MvLog.info(TAG, "ttsSoundManager onNotifyLoadCompleted");
                });
            } else if (!ttsSoundManager.hasLoadAllSounds()) {
                ttsSoundManager.loadSounds();
            } else {
                MvLog.debug(TAG, "init ttsSoundManager has load all sounds");
            }
            if (voiceCallSoundManager == null) {
                voiceCallSoundManager = new SoundManagerImpl(
                        IAssistantConfig.getInstance().getAppContext(), AudioManager.STREAM_VOICE_CALL);
                voiceCallSoundManager.loadSounds();
                voiceCallSoundManager.setSoundManagerListener(() -> {
                    MvLog.info(TAG, "voiceCallSoundManager onNotifyLoadCompleted");
                });
            }
            // The system-stream player is created only under the same condition getSoundManager
            // uses to route to it.
            if (IaUtils.isBelowEmuiTenOne() && systemSoundManager == null) {
                systemSoundManager = new SoundManagerImpl(
                        IAssistantConfig.getInstance().getAppContext(), AudioManager.STREAM_SYSTEM);
                systemSoundManager.loadSounds();
                systemSoundManager.setSoundManagerListener(() -> {
                    MvLog.info(TAG, "systemSoundManager onNotifyLoadCompleted");
                });
            }
            MvLog.debug(TAG, "init sound manager end!");
            // Opened inside lock after all players are assigned, so a waiter that wakes and
            // retries sees them.
            soundCondition.open();
        }
    }

    /**
     * 播放唤醒声音
     */
    public void playDingNow() {
        // With the screen reader on, the wake sound is skipped entirely, including the report
        // timestamp.
        if (IaUtils.isScreenReaderEnabled()) {
            MvLog.info(TAG, "talkback is enable, ignore");
            return;
        }
        CommonOperationReport.setSoundStartTime(System.currentTimeMillis());
        playSpeakRes(R.raw.start, 0);
    }

    /**
     * 播放应答声音
     *
     * @param delayInMillis 延时播放的时间
     */
    public void playRespondNow(long delayInMillis) {
        // Records the expected start as now plus the delay; for example, a 450 ms delay stamps a
        // time 450 ms in the future.
        CommonOperationReport.setSoundStartTime(System.currentTimeMillis() + delayInMillis);
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        MvLog.info(TAG, "playRespondNow, index = " + index);
        // Indices at or above getCustomTtsStartIndex are personal tones. A cached clip from
        // getWoZaiAudio is written straight to a new stream track, without using delayInMillis. If
        // there is no clip, the personal TTS service is started when the provider lists any
        // feature; otherwise the bundled female sound plays.
        if (index >= CustomTtsUtil.getCustomTtsStartIndex()) {
            byte[] audioBytes = CustomTtsUtil.getWoZaiAudio(index);
            if (audioBytes != null && audioBytes.length != 0) {
                CustomAudioStreamTrack musicPlayer = new CustomAudioStreamTrack(true);
                musicPlayer.stop();
                musicPlayer.write(audioBytes, 0);
            } else {
                List<String> list = CustomTtsUtil.queryCustomTts(
                        IAssistantConfig.getInstance().getAppContext(),
                        "content://com.hihonor.aipluginengine.personaltts.provider/feature");
                if (!list.isEmpty()) {
                    initService(index);
                } else {
                    playSpeakRes(R.raw.yoyo_respond_female, delayInMillis, true);
                }
            }
        } else {
            // Bundled tones map through getCurrentSoundResId; -1 plays nothing and only logs.
            int resId = getCurrentSoundResId();
            if (resId != -1) {
                playSpeakRes(resId, delayInMillis, true);
            } else {
                MvLog.debug(TAG, "playRespondNow resId = -1");
            }
        }
    }

    /**
     * Builds a personal TTS service with an empty feature map. Only when init succeeds does it
     * play or cache the phrase for the stored tone_name and index, so playback is asynchronous,
     * and an init error is only logged.
     */
    private void initService(int index) {
        PersonServiceImpl service = new PersonServiceImpl(
                IAssistantConfig.getInstance().getAppContext(), false);
        Map<String, String> featureMap = new HashMap<>();
        service.init(featureMap, new InitListener() {
            @Override
            public void onSuccess() {
                MvLog.info(TAG, "initService onSuccess");
                CustomTtsUtil.playOrCacheCustomSound(
                        PlatformAppMgr.Storage.APP_SP.getString("tone_name", ""), "我在", index,
                        service, null);
            }

            @Override
            public void onError(int errorcode, String msg) {
                MvLog.error(TAG, "initService onErrorcode: " + errorcode +
                        " ,msg: " + msg);
            }
        });
    }

    /**
     * Maps the stored tone to a raw resource. A locked user always gets index 0, as does a
     * personal index whose personal TTS cannot be used. Indices 0 to 6 map to bundled sounds; any
     * other value, such as a usable personal index, returns -1.
     */
    private int getCurrentSoundResId() {
        int defaultIndex = 0;
        int index = defaultIndex;
        boolean isUnlocked =
                KeyguardUtil.isUserUnlocked(IAssistantConfig.getInstance().getAppContext());
        if (isUnlocked) {
            index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
            MvLog.debug(TAG, "getCurrentSoundResId isUserUnlocked get index from sp");
            if (index >= CustomTtsUtil.getCustomTtsStartIndex() &&
                    !CustomTtsUtil.canUsePersonalTts(index)) {
                MvLog.info(TAG, "no personal tts");
                index = defaultIndex;
            }
        } else {
            MvLog.debug(TAG, "getCurrentSoundResId isUserUnlocked use default " + defaultIndex);
        }
        int resId = -1;
        switch (index) {
            case 0:
                resId = R.raw.yoyo_respond_female;
                break;
            case 1:
                resId = R.raw.yoyo_respond_male;
                break;
            case 2:
                resId = R.raw.milk_man_general;
                break;
            case 3:
                resId = R.raw.milk_maid_general;
                break;
            case 4:
                resId = R.raw.intellectual_maid_general;
                break;
            case 5:
                resId = R.raw.mature_man_general;
                break;
            case 6:
                resId = R.raw.verdant_maid_general;
                break;
            default:
                MvLog.error(TAG, "getCurrentSoundResId default" + index);
                break;
        }
        return resId;
    }

    /**
     * 播放声音
     *
     * @param delayInMillis 延时播放的时间
     */
    public void playVoice(long delayInMillis) {
        // Plays the y-suffixed variant of each bundled tone. An index outside 0 to 6, including a
        // personal tone, plays nothing and only logs.
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        switch (index) {
            case 0:
                playSpeakRes(R.raw.yoyo_respond_femaley, delayInMillis, true);
                break;
            case 1:
                playSpeakRes(R.raw.yoyo_respond_maley, delayInMillis, true);
                break;
            case 2:
                playSpeakRes(R.raw.milk_man_generaly, delayInMillis, true);
                break;
            case 3:
                playSpeakRes(R.raw.milk_maid_generaly, delayInMillis, true);
                break;
            case 4:
                playSpeakRes(R.raw.intellectual_maid_generaly, delayInMillis, true);
                break;
            case 5:
                playSpeakRes(R.raw.mature_man_generaly, delayInMillis, true);
                break;
            case 6:
                playSpeakRes(R.raw.verdant_maid_generaly, delayInMillis, true);
                break;
            default:
                MvLog.error(TAG, "default" + index);
                break;
        }
    }

    public void playCallSubtitlesVoice(long delayInMillis) {
        // Reads its own caption_tts_tone key and handles only indices 0 and 1; any other value
        // plays nothing.
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", 0);
        switch (index) {
            case 0:
                playSpeakRes(R.raw.yoyo_respond_femaley, delayInMillis, true);
                break;
            case 1:
                playSpeakRes(R.raw.yoyo_respond_maley, delayInMillis, true);
                break;
            default:
                MvLog.error(TAG, "default" + index);
                break;
        }
    }

    /**
     * 播放音源，不使用通话字幕播放流
     *
     * @param resId         音源id
     * @param delayInMillis 延时播放的时间
     */
    public void playSpeakRes(int resId, long delayInMillis) {
        // This public entry passes false, so it routes to the TTS or voice-call player and never
        // to the system-stream one.
        playSpeakRes(resId, delayInMillis, false);
    }

    /**
     * 播放音源
     *
     * @param resId            音源id
     * @param delayInMillis    延时播放的时间
     * @param deliverToCaption 是否使用通话字幕播放声音
     */
    private void playSpeakRes(int resId, long delayInMillis, boolean deliverToCaption) {
        // When no player exists yet, waits up to INIT_SOUNDS_IN_MILLIS for init to open
        // soundCondition, then retries once; if the player is still absent, the sound is dropped.
        Optional<SoundManagerImpl> soundManagerOptional = getSoundManager(deliverToCaption);
        if (soundManagerOptional.isPresent()) {
            soundManagerOptional.get().playSpeakNowSound(resId, delayInMillis);
        } else {
            // Returns early once init has opened the condition, otherwise after 200 ms.
            soundCondition.block(INIT_SOUNDS_IN_MILLIS);
            MvLog.debug(TAG, "waiting soundManager create");
            soundManagerOptional = getSoundManager(deliverToCaption);
            soundManagerOptional.ifPresent(
                    soundManager -> soundManager.playSpeakNowSound(resId, delayInMillis));
        }
    }

    /**
     * 播放启动驾驶模式声音
     *
     * @param isOpen 是否打开
     */
    public void playDriveModeSound(boolean isOpen) {
        // Always uses the TTS player, whatever the SCO state.
        SoundManagerImpl soundManager = getTtsSoundManager();
        if (soundManager != null) {
            soundManager.playDriveModeSound(isOpen);
        }
    }

    /**
     * 暂停音频播放
     */
    public void pauseAudio() {
        // Routes like a caption request, so when isBelowEmuiTenOne is true and SCO is not
        // connected, it stops the system-stream player.
        getSoundManager(true).ifPresent(SoundManagerImpl::stopAudio);
    }

    /**
     * 播放启动独立回话声音
     */
    public void playContinuousDialogStartSound() {
        if (IaUtils.isScreenReaderEnabled()) {
            MvLog.info(TAG, "talkback is enable, ignore");
            return;
        }
        Optional<SoundManagerImpl> soundManagerOptional = getSoundManager(false);
        soundManagerOptional.ifPresent(SoundManagerImpl::playContinuousDialogStartSound);
    }

    /**
     * 盲听播放开关
     *
     * @param enable 启动
     */
    public void playTalkbackSound(boolean enable) {
        // The opposite guard to playDingNow: the toggle sound plays only while the screen reader
        // is on.
        if (!IaUtils.isScreenReaderEnabled()) {
            MvLog.info(TAG, "talkback is disable");
            return;
        }
        Optional<SoundManagerImpl> soundManagerOptional = getSoundManager(false);
        soundManagerOptional.ifPresent(soundManager -> soundManager.playTalkbackSound(enable));
    }

    private SoundManagerImpl getTtsSoundManager() {
        synchronized (lock) {
            return ttsSoundManager;
        }
    }

    private SoundManagerImpl getVoiceCallSoundManager() {
        synchronized (lock) {
            return voiceCallSoundManager;
        }
    }

    private SoundManagerImpl geSystemSoundManager() {
        synchronized (lock) {
            return systemSoundManager;
        }
    }

    /**
     * Routing order: a connected SCO headset wins and selects the voice-call player; otherwise a
     * caption request where isBelowEmuiTenOne is true selects the system player; otherwise the TTS
     * player is used. The result is empty when the chosen player has not been created, even if
     * another one has.
     */
    private Optional<SoundManagerImpl> getSoundManager(boolean isCallCaption) {
        SoundManagerImpl soundManager = getTtsSoundManager();
        if (HeadsetScoController.getInstance().isScoConnected()) {
            soundManager = getVoiceCallSoundManager();
        } else if (isCallCaption && IaUtils.isBelowEmuiTenOne()) {
            soundManager = geSystemSoundManager();
        }
        return Optional.ofNullable(soundManager);
    }

    /**
     * 是否需要播放声音，仅A2DP已连接时需要播放
     *
     * @return 是否播放
     */
    public boolean isNeedPlayNowSound() {
        // A device with no Bluetooth adapter gets false.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        MvLog.info(TAG, "isNeedPlayNowSound a2dp state: " + a2dp);
        return a2dp == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * The holder class defers creating the single instance until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SoundManager INSTANCE = new SoundManager();
    }
}
