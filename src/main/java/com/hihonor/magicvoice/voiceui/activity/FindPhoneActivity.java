/*
 * Shows a full-screen alert over the lock screen that makes the phone easy to find. onCreate saves
 * the ring volume and ringer mode, then loads a looping ringtone into a SoundPool on a background
 * task and ramps the ring stream up by one step every 800 ms. When the battery is at 20% or more,
 * it also blinks the flashlight and pulses the vibrator through VaHandler messages. A touch, a
 * volume key, screen off, a 60 s timeout, or a pause more than 200 ms after resume ends the alert.
 * exitActivity then cancels all messages, releases the SoundPool under the activity lock, drops
 * audio focus and restores the saved ringer state.
 */
package com.hihonor.magicvoice.voiceui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.FlashlightUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.sound.RingManager;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

/**
 * Owns every resource it starts, and tears them all down through stopNotification. isStopped keeps
 * that teardown from running twice.
 */
public class FindPhoneActivity extends BaseActivity {

    private static final String TAG = "FindPhoneActivity";

    private static final int BATTERY_CRITERIA_LEVEL = 20;
    private static final int BATTERY_DEFAULT_SCALE = 100;

    /**
     * Bit 6 (0x40), passed to AudioAttributes.setFlags for the ringtone in PlaySoundTask.
     */
    private static final int AUDIO_ATTR_FLAG_BYPASS_INTERRUPTION_POLICY = 0x1 << 6;
    private static final float RATE = 1.0f;
    private static final int PRIORITY = 0;
    /**
     * With SoundPool.play, a loop count of -1 repeats the sample until the pool is released.
     */
    private static final int LOOP = -1;
    private static final float LEFT_VOLUME = 1.0f;
    private static final float RIGHT_VOLUME = 1.0f;
    /**
     * One stream at a time, so the single looping ringtone is all that plays.
     */
    private static final int MAX_STREAMS = 1;
    private static final int VOLUME_ONE = 1;
    /**
     * Each vibration pulse lasts 800 ms and is reposted every 1000 ms, which gives about 200 ms of
     * rest between pulses.
     */
    private static final long VIBRATOR_FREQUENCY = 800;
    private static final long INCREASE_VOLUME_FREQUENCY = 800;
    private static final int HANDLE_MSG_INCREASE_VOLUME = 20;
    private static final int HANDLE_MSG_OPEN_TORCH = 22;
    private static final int HANDLE_MSG_CLOSE_TORCH = 23;
    private static final int HANDLE_MSG_VIBRATOR = 24;
    private static final int HANDLE_MSG_STOP_NOTIFICATION = 25;
    /**
     * The torch switches on and off every 1000 ms, so one full on/off cycle takes 2 s.
     */
    private static final int MESSAGE_DELAY_IN_MILLS = 1000;
    /**
     * Used as both duration and interval, so the timer does no intermediate ticks and only fires
     * onFinish after 60 s.
     */
    private static final int NOTIFICATION_LAST_TIME_IN_MILLS = 60 * 1000;
    /**
     * A pause that comes less than 200 ms after resume, while the screen is interactive, does not
     * end the alert.
     */
    private static final long DELTA_TIME_FOR_RESUMED_AND_PAUSED = 200;
    private VaHandler vaHandler = null;
    // 和震动有关
    private Vibrator vaVibrator;
    // 和屏幕有关
    private PowerManager powerManager = null;
    /**
     * The volume the ramp last applied; it starts at 0 and is raised by increaseRingVolume.
     * Example: with max 15, the stream reaches 15 after 15 steps, about 11.2 s after the sound
     * loads.
     */
    private int ringVolume = 0;
    private int maxRingVolume = 0;
    private SoundPool soundPool = null;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private AsyncTask<Void, Void, Void> loadTask = null;
    private CountDownTimer notificationEventTimer = null;
    /**
     * Set by stopFlashLightAndVibrator; it ends the vibration loop and stops onDestroy from
     * repeating the teardown.
     */
    private boolean isStopped = false;
    // /////////////////////////////////////////////////////////////////////////
    // ringManager
    // /////////////////////////////////////////////////////////////////////////
    private int currentRingVolume = 0;
    private int currentRingerMode = 0;
    private RingManager ringManager = null;

    private long resumeTime = 0;

    /**
     * 广播接收者，主要用于接收屏幕状态改变广播事件，以便于对应用程序做出适当的反应。
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the alert when the screen turns off.
            if (intent == null) {
                MvLog.error(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                MvLog.error(TAG, "action is null");
                return;
            }
            MvLog.debug(TAG, "action: " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate ...... ");
        setShowWhenLocked(true);
        // If this check fails, the activity finishes before any setup. onDestroy still runs, and
        // its unregisterReceiver catches the exception because nothing was registered.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // 去除标题栏
        Window window = getWindow();
        // requestFeature must come before setContentView in loadMainView; Android throws if the
        // content is already set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 全屏的代码
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Must run first, because the volume getters below need audioManager; without it the
        // snapshot would stay 0.
        initScreen(this);
        // 获得系统当前音量
        getCurrentRingVolume();
        // 获得系统最大音量
        getMaxRingVolume();
        // Only logs focus changes; losing focus does not stop playback.
        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);
            }
        };
        vaHandler = new VaHandler();
        // execute() runs onPreExecute on this thread before returning, so the SoundPool exists by
        // the time doInBackground loads into it.
        loadTask = new PlaySoundTask();
        loadTask.execute();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .build();
        // Asks for transient focus on the ring stream and accepts delayed gain; the result of the
        // request is not checked.
        audioFocusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .build();
        audioManager.requestAudioFocus(audioFocusRequest);
        loadMainView();
        registerReceiver();
        keepScreenOn();
        // Flashlight and vibration run only at 20% battery or more. Blinking is skipped when
        // getState returns 1, the value openFlashLight passes to switch the torch on.
        if (isOverBatteryLevel()) {
            int state = FlashlightUtils.getState(getApplicationContext());
            if (state != 1) {
                vaHandler.sendEmptyMessage(HANDLE_MSG_OPEN_TORCH);
            }
            vaHandler.sendEmptyMessage(HANDLE_MSG_VIBRATOR);
        }
        // Finishes the activity 60 s after creation if nothing else ended it first.
        notificationEventTimer = new NotificationEventTimer(NOTIFICATION_LAST_TIME_IN_MILLS,
                NOTIFICATION_LAST_TIME_IN_MILLS);
        notificationEventTimer.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MvLog.debug(TAG, "onTouchEvent");
        // Any touch ends the alert; the event is still passed to super.
        finish();
        return super.onTouchEvent(event);
    }

    /**
     * 加载主视图。
     */
    private void loadMainView() {
        MvLog.debug(TAG, "loadMainView() ...... ");
        // 加载主界面
        setContentView(R.layout.va_os_find_my_phone_activity);
        ImageView findPhonePic = findViewById(R.id.find_phone_pic);
        findPhonePic.setImageResource(R.drawable.ic_hivoice_honor);
    }

    @Override
    protected void onResume() {
        MvLog.debug(TAG, "onResume() ");
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        MvLog.debug(TAG, "onPause() ");
        // Example: resumed at t=1000 and paused at t=1150 gives 150 < 200, so on an interactive
        // screen the alert keeps running. At 200 or more, or with the screen off, everything stops
        // and the activity finishes.
        long current = System.currentTimeMillis();
        if (current - resumeTime >= DELTA_TIME_FOR_RESUMED_AND_PAUSED
                || powerManager == null
                || !powerManager.isInteractive()) {
            stopNotification();
            super.onPause();
            finish();
        } else {
            super.onPause();
        }
    }

    /**
     * 点击返回键事件。
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 当销毁活动时候，会进入到该方法中，在此方法中做了以下几件事：
     * 1、注销广播接收者；
     * 2、若尚未停止，则关闭闪光灯、震动和声音，恢复系统音量，不使屏幕保持常亮；
     * 3、取消计时器。
     */
    @Override
    protected void onDestroy() {
        // unregisterReceiver also sets receiver to null, so this step must run only once per
        // instance.
        unregisterReceiver();
        // Skipped when onPause already ran stopNotification, so the SoundPool is not released
        // twice and the volume is not restored twice.
        if (!isStopped) {
            stopNotification();
        }
        isStopped = false;
        if (notificationEventTimer != null) {
            notificationEventTimer.cancel();
        }
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy() ");
    }

    /**
     * 判断是否低电量。
     * 在该方法中，根据手机状态广播，获取当前的电量等级，根据不同的电量等级，从而返回不同的数值。
     *
     * @return 如果小于20，返回false，否则，返回true。
     */
    private boolean isOverBatteryLevel() {
        boolean canStart = false;
        MvLog.info(TAG, "canStartFindPhoneActivity");
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without registering anything.
        Intent intent = getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            MvLog.info(TAG, "canStartFindPhoneActivity scale：" + scale + " level:" + level);
            // A scale of 0 returns false and avoids division by zero. Example: level 50 with scale
            // 200 gives 25, so true; level 19 with scale 100 gives 19, so false.
            if (scale == 0) {
                return canStart;
            } else {
                float batteryLevel = level / (float) scale * BATTERY_DEFAULT_SCALE;
                if (batteryLevel >= BATTERY_CRITERIA_LEVEL) {
                    canStart = true;
                }
            }
        }
        return canStart;
    }

    /**
     * 打开闪光灯。
     */
    private void openFlashLight() {
        MvLog.debug(TAG, "openFlashLight");
        // 1 switches all camera torches on; closeFlashLight passes 0 to switch them off.
        FlashlightUtils.controlAllCamera(getApplicationContext(), 1);
    }

    /**
     * 关闭闪光灯。
     */
    private void closeFlashLight() {
        MvLog.debug(TAG, "closeFlashLight");
        FlashlightUtils.controlAllCamera(getApplicationContext(), 0);
    }

    /**
     * 停止震动。
     */
    private void stopVibrator() {
        if (vaVibrator != null) {
            vaVibrator.cancel();
        }
    }

    /**
     * 开启震动。
     */
    private void startVibrator() {
        vibrator(VIBRATOR_FREQUENCY);
    }

    private void stopNotification() {
        MvLog.debug(TAG, "Stop Notification");
        exitActivity();
    }

    private void stopFlashLightAndVibrator() {
        MvLog.debug(TAG, "stop Flash and Vibrator");
        // The open and close messages reschedule each other, so they must be removed before
        // closing the torch; otherwise a pending open would switch it back on.
        if (vaHandler != null) {
            vaHandler.removeMessages(HANDLE_MSG_OPEN_TORCH);
            vaHandler.removeMessages(HANDLE_MSG_CLOSE_TORCH);
            vaHandler.removeMessages(HANDLE_MSG_VIBRATOR);
        }
        closeFlashLight();
        stopVibrator();
        keepScreenOff();
        // Checked by the vibration loop and by onDestroy.
        isStopped = true;
    }

    /**
     * 关闭闪光灯和震动，关闭声音，恢复系统音量。
     */
    private void exitActivity() {
        MvLog.debug(TAG, "exitActivity");
        stopFlashLightAndVibrator();
        if (vaHandler != null) {
            // Stops the volume ramp before the volume is restored below.
            vaHandler.removeMessages(HANDLE_MSG_INCREASE_VOLUME);
        }

        // Cancel interrupts a load that is still in progress; the null-check in doInBackground
        // covers a task that has not reached the lock yet.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;

        // Uses the same monitor as doInBackground, so release cannot overlap with load; a later
        // load sees null and does nothing.
        synchronized (this) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }

        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }

        // Runs after playback is released so the restored volume is not changed again.
        resetRingVolume();
    }

    /**
     * 初始化界面。
     *
     * @param content 上下文对象。
     */
    private void initScreen(Context content) {
        // Each service is cast only when it has the expected type; otherwise the field stays null,
        // and every user checks for null.
        if (content.getSystemService(Context.POWER_SERVICE) instanceof PowerManager) {
            powerManager = (PowerManager) content.getSystemService(Context.POWER_SERVICE);
        }
        if (content.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
            vaVibrator = (Vibrator) content.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (content.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) content.getSystemService(Context.AUDIO_SERVICE);
        }
        // Supplies the resource id that doInBackground loads into the SoundPool.
        ringManager = RingManager.getInstance(content, AudioManager.STREAM_RING, false);
    }

    // 注册广播接收者，并添加action：ACTION_SCREEN_OFF
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    // 注销广播接收者，并且置为空
    private void unregisterReceiver() {
        try {
            // Throws IllegalArgumentException when the receiver was never registered, for example
            // after the early finish in onCreate.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "Receiver IllegalArgumentException");
        }
        receiver = null;
    }

    /**
     * 震动。
     *
     * @param milliseconds 毫秒。
     */
    @SuppressWarnings("deprecation")
    private void vibrator(Long milliseconds) {
        MvLog.debug(TAG, "Vibrator...");
        if (vaVibrator != null) {
            // One-shot vibration of the given length; the deprecated vibrate(long) overload is
            // used.
            vaVibrator.vibrate(milliseconds);
        }
    }

    /**
     * 获取最大的铃声音量。
     */
    @SuppressLint("MissingPermission")
    private void getMaxRingVolume() {
        MvLog.debug(TAG, "getMaxRingVolume()...");
        if (audioManager != null) {
            maxRingVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_RING);
            MvLog.debug(TAG, "maxRingVolume = " + maxRingVolume);
        }
    }

    /**
     * 获取当前的铃声音量。
     */
    @SuppressLint("MissingPermission")
    private void getCurrentRingVolume() {
        MvLog.debug(TAG, "getCurrentMusicVolume()...");
        if (audioManager != null) {
            currentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            currentRingerMode = audioManager.getRingerMode();
            MvLog.debug(TAG, "getCurrentMusicVolume()... currentRingVolume=" + currentRingVolume + " ,currentRingerMode=" + currentRingerMode);
        }
    }

    @SuppressLint("MissingPermission")
    private void resetRingVolume() {
        MvLog.debug(TAG, "resetRingVolume()");
        // In normal mode only the saved volume is put back. In silent or vibrate mode the saved
        // mode is restored instead, undoing the switch made in onPreExecute.
        if (currentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            setRingVolume(currentRingVolume);
        } else if (audioManager != null) {
            audioManager.setRingerMode(currentRingerMode);
        }
    }

    /**
     * 设置当前铃声音量。
     */
    @SuppressLint("MissingPermission")
    private void setRingVolume(int volume) {
        if (audioManager != null) {
            // Flags 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
        }
    }

    /**
     * 增加铃声音量。当前音量小于最大音量时，每隔一段时间增加一次音量。
     */
    private void increaseRingVolume(Long milliseconds) {
        // Each call raises the volume one step and schedules the next, until the maximum is
        // reached. A maxRingVolume of 0, as when audioManager is missing, disables the ramp.
        if (maxRingVolume > 0 && ringVolume < maxRingVolume) {
            ringVolume++;
            setRingVolume(ringVolume);
            if (vaHandler != null) {
                vaHandler.sendEmptyMessageDelayed(HANDLE_MSG_INCREASE_VOLUME, milliseconds);
            }
        }
    }

    /**
     * 保持屏幕常亮。
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MvLog.debug(TAG, "keepScreenOn");
    }

    /**
     * 不保持屏幕常亮。
     */
    private void keepScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MvLog.debug(TAG, "keepScreenOff");
    }


    @SuppressLint("HandlerLeak")
    private class VaHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_INCREASE_VOLUME:
                    MvLog.debug(TAG, "HANDLE_MSG_INCREASE_VOLUME");
                    increaseRingVolume(INCREASE_VOLUME_FREQUENCY);
                    break;
                case HANDLE_MSG_OPEN_TORCH:
                    MvLog.debug(TAG, "HANDLE_MSG_OPEN_TORCH");
                    openFlashLight();
                    vaHandler.sendEmptyMessageDelayed(HANDLE_MSG_CLOSE_TORCH, MESSAGE_DELAY_IN_MILLS);
                    break;
                case HANDLE_MSG_CLOSE_TORCH:
                    MvLog.debug(TAG, "HANDLE_MSG_CLOSE_TORCH");
                    closeFlashLight();
                    vaHandler.sendEmptyMessageDelayed(HANDLE_MSG_OPEN_TORCH, MESSAGE_DELAY_IN_MILLS);
                    break;
                case HANDLE_MSG_VIBRATOR:
                    MvLog.debug(TAG, "HANDLE_MSG_VIBRATOR");
                    // Once teardown sets isStopped, the loop stops reposting, even if a message
                    // was already in the queue.
                    if (!isStopped) {
                        startVibrator();
                        vaHandler.sendEmptyMessageDelayed(HANDLE_MSG_VIBRATOR, MESSAGE_DELAY_IN_MILLS);
                    }
                    break;
                case HANDLE_MSG_STOP_NOTIFICATION:
                    MvLog.debug(TAG, "HANDLE_MSG_STOP_NOTIFICATION");
                    finish();
                    break;
                default:break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys end the alert; the key is still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                MvLog.debug(TAG, "Key Volume Up");
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                MvLog.debug(TAG, "Key Volume Down");
                finish();
                break;
            default:break;
        }
        return super.onKeyDown(keyCode, event);
    }

    class NotificationEventTimer extends CountDownTimer {
        NotificationEventTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            MvLog.debug(TAG, "No action in 60s, finish the activity.");
            finish();
        }
    }

    class PlaySoundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Switches the device to normal ringer mode so the ring stream can be heard; the
            // original mode was saved in onCreate so it can be restored.
            if (currentRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setFlags(AUDIO_ATTR_FLAG_BYPASS_INTERRUPTION_POLICY)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(MAX_STREAMS)
                    .build();
            // Playback starts here, from the load callback, not from doInBackground.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    MvLog.debug(TAG, "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
                    // A non-zero status means the sample failed to load, so nothing plays and the
                    // ramp never starts.
                    if (status != 0 || soundPool == null) {
                        return;
                    }
                    // Starts quietly at volume 1; increaseRingVolume then raises it every 800 ms.
                    setRingVolume(VOLUME_ONE);
                    MvLog.debug(TAG, "Play sound.");
                    soundPool.play(sampleId, LEFT_VOLUME, RIGHT_VOLUME, PRIORITY, LOOP, RATE);
                    increaseRingVolume(INCREASE_VOLUME_FREQUENCY);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Holds the activity lock so exitActivity cannot release the pool during load.
            synchronized (FindPhoneActivity.this) {
                if (soundPool != null) {
                    MvLog.debug(TAG, "doInBackground");
                    soundPool.load(FindPhoneActivity.this,
                            ringManager.getItemIds(0), 0);
                }
            }
            return null;
        }
    }

}
