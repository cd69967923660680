/*
 * Builds the voice assistant settings list and, in landscape full screen outside a float window,
 * plays a theme-matched guide video beside it. onCreatePreferences asks each registered
 * VaAssistantPreferenceInterface service for landscape or portrait XML layout ids and inflates
 * them. It then creates the handlers named in SUB_PREFERENCE_NAMES by reflection, and they receive
 * onInit, onResume, onDestroy and every onPreferenceChange. Video playback follows the TextureView
 * surface: it starts when the surface becomes available or on resume, stops on pause, and is
 * released when the surface is destroyed. In other layouts the header preference plays instead.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.media.GuideVideoManager;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.hihonor.magicvoice.voiceui.setting.preference.StartHeaderPreference;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * VA Setting界面Fragment
 */
public class VaAssistantPreferenceFragment extends BasePreferenceFragment implements
    Preference.OnPreferenceChangeListener {
    private static final String TAG = "VaAssistantPreferenceFragment";
    private static final String START_HEADER_KEY = "start_header";
    private static final String ROOT_GROUP = "preference_group";

    // 动态加载子Preference，新建的类需要添加到此数组
    private static final String[] SUB_PREFERENCE_NAMES = {
        "com.hihonor.magicvoice.voiceui.setting.VoicePreference",
    };
    private static final int DISPLAY_MODE_FOLD = 1;
    private StartHeaderPreference startHeaderPreference;
    private TextureView videoView;
    /**
     * Holds the surface last reported as available and is cleared when that surface is destroyed,
     * so onResume replays only while a live surface exists.
     */
    private SurfaceTexture surfaceTexture;
    private GuideVideoManager videoManager;
    private List<Integer> layoutXmles;
    /**
     * Created on the first onCreatePreferences and reused on later calls. It stays null until
     * then, which every forwarding method checks.
     */
    private List<SubPreferenceInterface> subPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        // startHeaderPreference is assigned only by initHeaderPreference during
        // onCreatePreferences. Here it is non-null only if that has already run and the layout is
        // not landscape full screen.
        if (!isLandNotFloat() && startHeaderPreference != null) {
            MvLog.debug(TAG, "startHeaderPreference");
            startHeaderPreference.setParentActivity(this.getActivity());
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        MvLog.debug(TAG, "onCreatePreferences");
        addPreferencesLayout();
        // addPreferencesLayout fills layoutXmles just above this loop, and each id is appended in
        // list order to the same preference screen.
        for (int layoutId : layoutXmles) {
            addPreferencesFromResource(layoutId);
            MvLog.debug(TAG, "layoutId=" + layoutId);
        }
        initPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if (view == null) {
            MvLog.debug(TAG, "onCreatePreferences view is null");
            return;
        }
        // Only the landscape layout is looked up for the video view. In portrait, videoView stays
        // null and startPlay exits when it checks for it.
        if (isLandNotFloat()) {
            videoView = view.findViewById(R.id.video);
        }
        view.setVerticalScrollBarEnabled(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        videoManager = new GuideVideoManager();
        initHeaderView();
    }

    @Override
    public int getMyLayoutId() {
        // The layout is chosen by the same isLandNotFloat test used for playback, so the view and
        // the playback path agree.
        if (isLandNotFloat()) {
            return R.layout.fragment_preference_land_list;
        } else {
            return R.layout.fragment_preference_list;
        }
    }

    private void initPreferences() {
        initHeaderPreference();
        //初始化子view配置
        if (subPreferences == null) {
            subPreferences = initSubPreferences();
        }
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onInit);
        }
        // After all handlers are initialized, the lock screen skill entry is removed from the
        // "other" category when that category exists as a group.
        Preference groupPreference = findPreference("voice_basic_setting_category_other");
        if (groupPreference instanceof PreferenceGroup) {
            ((PreferenceGroup) groupPreference).removePreference(findPreference("voice_lock_screen_skill"));
        }
    }

    private void initHeaderPreference() {
        MvLog.debug(TAG, "initHeaderPreference");
        if (!isLandNotFloat()) {
            startHeaderPreference = findPreference(START_HEADER_KEY);
        }
    }

    /**
     * An entry is dropped if its class cannot be loaded, lacks a public constructor taking this
     * fragment, throws while being constructed, or does not implement SubPreferenceInterface. The
     * list holds only usable handlers and may be empty.
     */
    private List<SubPreferenceInterface> initSubPreferences() {
        return Arrays.stream(SUB_PREFERENCE_NAMES)
            .map(className -> initSubPreferenceByReflection(className, this))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList());
    }

    private Optional<SubPreferenceInterface> initSubPreferenceByReflection(String classPath,
        VaAssistantPreferenceFragment fragment) {
        try {
            Class<?> voicePreferenceClass = Class.forName(classPath);
            // getConstructor finds only public constructors, so a handler class must declare a
            // public one with exactly this parameter type.
            Constructor<?> constructor = voicePreferenceClass.getConstructor(
                VaAssistantPreferenceFragment.class
            );
            Object preference = constructor.newInstance(fragment);
            if (preference instanceof SubPreferenceInterface) {
                return Optional.of((SubPreferenceInterface) preference);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | java.lang.InstantiationException | InvocationTargetException
            | IllegalAccessException e) {
            MvLog.warn(TAG, "Error occurred while creating VoicePreference");
        }
        return Optional.empty();
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume()");
        MvLog.debug(TAG, "hasLoginAccount = ###onResume");
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onResume);
        }
        // If the surface is not yet available, surfaceTexture is null and startPlay returns at
        // once. Playback then starts from onSurfaceTextureAvailable instead.
        if (isLandNotFloat()) {
            startPlay(surfaceTexture);
        } else if (startHeaderPreference != null) {
            startHeaderPreference.startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLandNotFloat()) {
            stopPlay();
        } else if (startHeaderPreference != null) {
            startHeaderPreference.stopPlay();
        }
        MvLog.debug(TAG, "onPause()");
    }

    private boolean isLandNotFloat() {
        // True only when the screen is not square, is in landscape, is not in split mode and is
        // not a float window. For example, a phone in landscape split mode returns false and takes
        // the header preference path.
        return isTabletOrPhoneLandFullScreen() && !VaUtils.isFloatWindow(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onDestroy);
        }
    }

    /**
     * preference change
     * @param preference preference change
     * @param newValue new value
     * @return always false
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            return false;
        }
        if (subPreferences != null) {
            subPreferences.forEach(subPreference -> subPreference.onPreferenceChange(preference, newValue));
        }
        // Handlers see every change, but returning false tells the framework not to store the new
        // value, so any persistence is left to the handlers.
        return false;
    }


    private boolean isTabletOrPhoneLandFullScreen() {
        // Unlike isLandNotFloat, this ignores float windows, so addPreferencesLayout can pick the
        // landscape XML even inside a float window.
        return !IaUtils.isSquareScreen() && IaUtils.isLandscape() && !VaUtils.isSplitMode(getActivity());
    }

    private float oneDpToPx() {
        return 1.0f * getResources().getDisplayMetrics().density;
    }

    private void initHeaderView() {
        if (isLandNotFloat()) {
            MvLog.info(TAG, "initHeaderView isLandNotFloat");
            videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    MvLog.info(TAG, "onSurfaceTextureAvailable");
                    // The surface is stored so that a later onResume can restart the video on it
                    // after onPause stopped playback.
                    surfaceTexture = surface;
                    startPlay(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    MvLog.info(TAG, "onSurfaceTextureDestroyed");
                    // Returning true lets TextureView release the texture itself.
                    releasePlay();
                    surfaceTexture = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    private void addPreferencesLayout() {
        List<VaAssistantPreferenceInterface> vaAssistantPreferenceInterfaces = VoiceSpiServiceLoader.getInstance()
            .getSpiServices(VaAssistantPreferenceInterface.class);
        // When several services are registered, each one overwrites layoutXmles, so the list from
        // the last one in loader order is used.
        for (VaAssistantPreferenceInterface vapi : vaAssistantPreferenceInterfaces) {
            if (isTabletOrPhoneLandFullScreen()) {
                MvLog.debug(TAG, "addPreferencesLayout isTabletOrPhoneLandFullScreen");
                layoutXmles = vapi.getLandSubPreferenceLayout();
            } else {
                layoutXmles = vapi.getPortSubPreferenceLayout();
            }
        }
    }

    /**
     * startPlay
     * @param surfaceTexture surfacetexture
     */
    private void startPlay(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        // Picks one of six clips. Night mode chooses dark or light, then the device chooses among
        // tablet, a device where FoldScreenManagerFwk.isFoldableNotFlipAndFull is true, or
        // ordinary phone. For example, a non-tablet in night mode with that check true uses
        // voice_foldable_phone_dark.
        int video = 0;
        if (ActivityUtil.isNightMode(getActivity())) {
            if (IaUtils.isTablet()) {
                video = R.raw.voice_pad_dark;
            } else {
                if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                    video = R.raw.voice_foldable_phone_dark;
                } else {
                    video = R.raw.voice_phone_dark;
                }
            }
        } else {
            if (IaUtils.isTablet()) {
                video = R.raw.voice_pad_light;
            } else {
                if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                    video = R.raw.voice_foldable_phone_light;
                } else {
                    video = R.raw.voice_phone_light;
                }
            }
        }
        if (videoView == null) {
            MvLog.warn(TAG, "videoView is null");
            return;
        }
        // Builds an android.resource URI from the package name and the numeric raw resource id,
        // the standard form for addressing a raw resource by id.
        Uri uri = Uri.parse(
            "android.resource://" + getActivity().getPackageName() + "/" + video);

        videoManager.start(uri, new Surface(surfaceTexture));
    }

    private void stopPlay() {
        // Stops only when something is playing, so pausing before any video has started does
        // nothing.
        if (videoManager != null && videoManager.isPlaying()) {
            videoManager.stop();
        }
    }

    private void releasePlay() {
        if (videoManager != null) {
            if (videoManager.isPlaying()) {
                videoManager.stop();
            }
            videoManager.release();
        }
    }
}
