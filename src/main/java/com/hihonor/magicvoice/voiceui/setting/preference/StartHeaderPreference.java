/*
 * A settings header row that plays a built-in guide video on a TextureView sized to a third of the
 * screen height. On each bind it releases the previous GuideVideoManager, creates a new one and
 * looks up the views through initHeaderView. Playback starts either at once, if the surface
 * already exists, or later from the SurfaceTextureListener callback. The surfaceTexture field is
 * shared by bind, the listener and the public startPlay, so a host can restart playback after
 * stopPlay. setParentActivity should be called before the first bind, because the banner height is
 * computed from that activity.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.media.GuideVideoManager;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;

/**
 * 设置页头部 Preference，播放引导视频
 */
public class StartHeaderPreference extends Preference {
    private static final String TAG = "StartHeaderPreference";

    /**
     * Divisor for the banner height: a real screen height of 2400 px gives an 800 px video area.
     */
    private static final int BANNER_SIZE_RATE_THIRD = 3;

    private GuideVideoManager videoManager;

    private TextureView videoView;

    private SurfaceTexture surfaceTexture;

    private View rootView;

    private Activity parentActivity;
    private static final int DISPLAY_MODE_FOLD = 1;


    public StartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.activity_setting_header);
    }

    public StartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StartHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartHeaderPreference(Context context) {
        this(context, null);
    }

    /**
     * initHeaderView passes this activity to ScreenSizeUtil to size the banner, so it must be set
     * before binding.
     */
    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Every bind creates a new manager, releasing any earlier one first.
        releasePlay();
        videoManager = new GuideVideoManager();
        rootView = holder.itemView;
        initHeaderView();
        // A TextureView whose surface already exists does not call onSurfaceTextureAvailable
        // again, so playback has to be started here on rebind.
        if (videoView != null && videoView.isAvailable()) {
            surfaceTexture = videoView.getSurfaceTexture();
            startPlay(surfaceTexture);
        }
    }

    public void initHeaderView() {
        // Returns early when no row has been bound yet; it is public, so it can be called before
        // onBindViewHolder.
        if (rootView == null) {
            return;
        }
        MvLog.info(TAG, "initHeaderView");
        videoView = (TextureView) rootView.findViewById(R.id.video);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_video);
        // The minimum height and the layout height are both set to the same third of the real
        // screen height.
        frameLayout.setMinimumHeight(ScreenSizeUtil.getScreenRealHeight(parentActivity) / BANNER_SIZE_RATE_THIRD);
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.height = ScreenSizeUtil.getScreenRealHeight(parentActivity) / BANNER_SIZE_RATE_THIRD;
        frameLayout.setLayoutParams(params);

        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                MvLog.info(TAG, "onSurfaceTextureAvailable");
                // Stored so that the public startPlay() can restart playback on this surface
                // later.
                surfaceTexture = surface;
                startPlay(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                MvLog.info(TAG, "onSurfaceTextureDestroyed");
                // Playback is released before the surface goes away; clearing the field makes
                // startPlay() a no-op until a new surface arrives.
                releasePlay();
                surfaceTexture = null;
                // Per the TextureView contract, true means the TextureView releases the
                // SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void startPlay() {
        // Does nothing until a surface has been captured, either during bind or by the available
        // callback.
        if (surfaceTexture != null) {
            startPlay(surfaceTexture);
        }
    }

    private void startPlay(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        // 按深色模式与设备形态选择内置视频资源
        boolean isNightMode = ActivityUtil.isNightMode(IAssistantConfig.getInstance().getAppContext());
        // The tablet check comes before the foldable check: night mode on a tablet gives
        // voice_pad_dark, and light mode on an unfolded foldable phone gives
        // voice_foldable_phone_light.
        int resId = isNightMode ? (IaUtils.isTablet() ? R.raw.voice_pad_dark :
                FoldScreenManagerFwk.isFoldableNotFlipAndFull() ? R.raw.voice_foldable_phone_dark : R.raw.voice_phone_dark) :
                (IaUtils.isTablet() ? R.raw.voice_pad_light :
                        FoldScreenManagerFwk.isFoldableNotFlipAndFull() ? R.raw.voice_foldable_phone_light : R.raw.voice_phone_light);
        if (videoView == null) {
            MvLog.warn(TAG, "videoView is null");
            return;
        }
        // An android.resource URI addresses the raw video by package name and numeric resource id.
        Uri videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId);
        // Each start wraps the texture in a new Surface; videoManager is set during bind, so this
        // path runs only after a bind.
        videoManager.start(videoUri, new Surface(surfaceTexture));
    }

    public void stopPlay() {
        // Only stops playback and keeps the manager, unlike releasePlay.
        if (videoManager != null && videoManager.isPlaying()) {
            videoManager.stop();
        }
    }

    public void releasePlay() {
        if (videoManager != null) {
            // The manager is stopped first, if playing, and then released.
            if(videoManager.isPlaying())
                videoManager.stop();
            videoManager.release();
        }
    }
}
