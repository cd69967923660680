/*
 * Guide page that shows a short video and plays a spoken prompt about power-key wake-up. The next
 * button turns power-key wake-up on and opens either the one-shot training page or the boot-finish
 * page; the previous button just closes the page. doNextAfterCreate builds the view and starts the
 * audio. The video starts only once a SurfaceTexture exists, either from the TextureView listener
 * or in onResume using the texture saved in the surfaceTexture field. onPause stops audio and
 * video, the video player is released when the surface is destroyed, and onStart/onStop pair the
 * AppAdapter setup with releasing the voice kit SDK.
 */
package com.hihonor.magicvoice.voiceui.guide.powerkey;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.GuideVideoManager;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatIaKitInitCallback;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.magicvoice.voiceui.setting.train.BootFinishActivity;
import com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity;

/**
 * <p>
 * 类描述：点击下一步开启电源键唤醒并跳转到训练页面，点击上一步返回
 */
public class PowerKeyGuideActivity extends VoiceSettingBaseActivity {
    private static final String TAG = PowerKeyGuideActivity.class.getSimpleName();

    /**
     * Divisor for the video size: the square video side is capped at a third of the real screen
     * height.
     */
    private static final int THREE_SECOND = 3;

    private static final int DISPLAY_MODE_FOLD = 1;

    private TextView textViewNext;

    private TextView textViewPre;

    private TextureView videoView;

    private GuideVideoManager videoManager;

    /**
     * Last texture handed out by the TextureView; null until one is available and cleared again
     * when that same texture is destroyed, so onResume plays only when a surface exists.
     */
    private SurfaceTexture surfaceTexture;

    private GuideMediaManager guideMediaManager;

    @Override
    public int getStartModel() {
        // Reads the start mode from the launching intent, defaulting to 0 when the extra is
        // absent.
        return SecureIntentUtil.getSecureIntentInt(getIntent(), "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
    }

    @Override
    public void doNextAfterCreate() {
        MvLog.debug(TAG, "doNextAfterCreate");
        // Must exist before any startPlay call, which the surface listener registered in initView
        // can trigger.
        videoManager = new GuideVideoManager();
        initView();
        TextView textView = findViewById(R.id.tv_power_guide_content);
        textView.setText(getString(R.string.power_key_wakeup_summary, 1, 3));
        startVoiceGuidance();
        VoiceSettingUtil.writeSecFile(this);
        CommonOperationReport.reportGuidePageShowEvent(4);
    }

    @Override
    protected void onStart() {
        MvLog.info(TAG, "onStart call AppAdapter onCreate");
        super.onStart();
        // Paired with the SDK release in onStop, so the setup runs each time the page becomes
        // visible.
        AppAdapter.getInstance().onCreate(new FloatIaKitInitCallback(false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface isn't available yet, startPlay returns at once and the listener starts
        // playback later; after a pause, the saved texture lets the video restart here.
        startPlay(surfaceTexture);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.debug(TAG, "onPause");
        // startVoiceGuidance runs only from doNextAfterCreate, so once released here, the spoken
        // prompt isn't played again on resume.
        endVoiceGuidance();
        // Only stops the video; the player is released when the surface is destroyed.
        stopPlay();
    }

    @Override
    protected void onStop() {
        MvLog.info(TAG, "onStop call AppAdapter release");
        super.onStop();
        FloatWindowManager.getInstance().releaseVoiceKitSdk(3);
    }

    private void initView() {
        MvLog.debug(TAG, "initView");
        // Square screens, unfolded non-flip foldables and tablets share the square layout here and
        // the square video sizing below.
        boolean isFoldNotFlipAndMainScreen = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        if (IaUtils.isSquareScreen() || isFoldNotFlipAndMainScreen || IaUtils.isTablet()) {
            MvLog.debug(TAG, "initView isSquareScreen");
            setContentView(R.layout.va_power_key_guide_page_square);
        } else {
            setContentView(R.layout.va_power_key_guide_page);
        }
        TextView textView = findViewById(R.id.tv_power_guide_content);
        textView.setText(getString(R.string.power_key_wakeup_summary, 1, 3));
        videoView = findViewById(R.id.power_key_video);
        // The listener is attached on every initView, because onConfigurationChanged inflates a
        // new layout with a new TextureView.
        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                MvLog.info(TAG, "onSurfaceTextureAvailable");
                surfaceTexture = surface;
                startPlay(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // do nothing
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                MvLog.info(TAG, "onSurfaceTextureDestroyed");
                // Releases the player before the texture goes away, so it doesn't keep drawing to
                // a surface that no longer exists.
                releasePlay();
                // Clears the field only if it still holds this texture, so a newer texture from a
                // re-inflated layout is kept.
                if (surfaceTexture == surface) {
                    surfaceTexture = null;
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // do nothing
            }
        });
        // Sizes the video as a square: the smaller of one third of the screen height and the full
        // width. For example, 2400 x 1080 gives min(800, 1080) = 800 px. Landscape phones keep the
        // size set in the layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || IaUtils.isSquareScreen() || isFoldNotFlipAndMainScreen || IaUtils.isTablet()) {
            int height = ScreenSizeUtil.getScreenRealHeight(this) / THREE_SECOND;
            int width = ScreenSizeUtil.getScreenRealWidth(this);
            int size = Math.min(height, width);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            videoView.setLayoutParams(layoutParams);
        }

        textViewPre = findViewById(R.id.tv_pre);
        // Without free wake-up support the previous button is hidden, leaving only next.
        if (!VaUtils.isSupportFreeWakeup()) {
            textViewPre.setVisibility(View.GONE);
        }
        textViewNext = findViewById(R.id.tv_next);
        ActivityUtil.setViewSafeRegion(textViewNext);
        setClickListener();
    }

    private void setClickListener() {
        textViewPre.setOnClickListener(view -> finish());

        textViewNext.setOnClickListener(view -> {
            MvLog.debug(TAG, "enable");
            // Power-key wake-up is enabled before navigating, whichever page follows.
            PowerKeyUtils.enablePowerKeyWakeUp();
            CommonOperationReport.reportGuidePageActionEvent(4, 1);
            OtherOperationReport.reportSettingsItems("1", "2", "2");
            // Devices with wake-up support go to training; all others go straight to the
            // boot-finish page.
            if (VaUtils.isSupportWakeup()) {
                startTrainingActivity();
            } else {
                startBootFinishActivity();
            }
        });
    }

    private void startBootFinishActivity() {
        Intent intent = new Intent(this, BootFinishActivity.class);
        // Passes finish_setting false and an empty trigger word, since this path skips training.
        intent.putExtra("finish_setting", false);
        intent.putExtra("trigger_word", "");
        startActivity(intent,
                ActivityOptionsCompat.makeCustomAnimation(this, R.anim.va_preference_start, R.anim.va_preference_enter)
                        .toBundle());
    }

    private void startTrainingActivity() {
        // A repeated tap that ModeUtils counts as a fast click opens nothing.
        if (ModeUtils.isFastClick()) {
            MvLog.debug(TAG, "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(this, VAOneShotTrainingActivity.class);
        intent.putExtra("request_type", 1);
        intent.putExtra("allow_back", true);
        intent.putExtra("start_traning_from", 1);
        startActivity(intent);
    }

    private void startVoiceGuidance() {
        // Creates a new media manager on each call; it is called only from doNextAfterCreate.
        guideMediaManager = GuideMediaManager.create(true, SoundConstant.STREAM_TTS);
        guideMediaManager.start("02.mp3");
    }

    private void endVoiceGuidance() {
        if (guideMediaManager != null) {
            if (guideMediaManager.isPlaying()) {
                guideMediaManager.stop();
            }
            guideMediaManager.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole layout for the new configuration, which re-applies the layout choice,
        // the video size and the click listeners.
        initView();
    }

    private void startPlay(SurfaceTexture surfaceTexture) {
        // Nothing to draw on yet; playback starts later from the surface listener.
        if (surfaceTexture == null) {
            return;
        }
        // Chooses one of six clips by night mode and device kind, checking tablet before unfolded
        // foldable; for example, a tablet in dark mode plays pad_dark.
        boolean isDarkMode = ActivityUtil.isNightMode(this);
        int resId;
        if (isDarkMode) {
            if (IaUtils.isTablet()) {
                resId = R.raw.pad_dark;
            } else if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                resId = R.raw.foldable_phone_dark;
            } else {
                resId = R.raw.phone_dark;
            }
        } else {
            if (IaUtils.isTablet()) {
                resId = R.raw.pad_light;
            } else if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                resId = R.raw.foldable_phone_light;
            } else {
                resId = R.raw.phone_light;
            }
        }
        // Builds an android.resource URI so the player can open the raw clip by its resource id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
        // Wraps the texture in a new Surface on each call.
        Surface surface = new Surface(surfaceTexture);
        videoManager.start(uri, surface);
    }

    /**
     * Full teardown used when the surface is destroyed, as opposed to stopPlay, which only stops
     * the video on pause.
     */
    private void releasePlay() {
        if (videoManager != null) {
            if (videoManager.isPlaying()) {
                videoManager.stop();
            }
            videoManager.release();
        }
    }

    private void stopPlay() {
        if (videoManager != null && videoManager.isPlaying()) {
            videoManager.stop();
        }
    }
}
