/*
 * Shows three preference rows from assistant_preference: voice control, AI captions and voice
 * assistant. A tap opens the settings activity mapped to the row's key. Voice control is hidden on
 * devices that do not support it, and AI captions then uses the top-row layout in its place. For
 * the voice assistant row, the privacy guide must have finished first; if it has not, the guide is
 * started instead.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseOneLinePreference;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AssistantStartFragment
 *
 */
public class AssistantStartFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = "AssistantStartFragment";

    private static final String KEY_VOICE_CONTROL = "voice_control";

    private static final String KEY_AI_CAPTIONS = "ai_captions";

    private static final String KEY_VOICE_ASSISTANT = "voice_assistant";

    /**
     * Targets are launched by class name through setClassName(Context, String), inside the package
     * of the fragment's activity.
     */
    private static final String CLZ_VOICE_CONTROL =
        "com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity";

    private static final String CLZ_AI_CAPTIONS = "com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity";

    private static final String CLZ_VOICE_ASSISTANT =
        "com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity";

    /**
     * Key-to-class lookup filled once in the static block below; onPreferenceClick passes the
     * tapped key into it.
     */
    private static final Map<String, String> ACTION_MAP = new HashMap<>(7);

    private static final int MAP_SIZE = 7;

    private BaseOneLinePreference mVoiceControlPref;

    private BaseOneLinePreference mAiCaptionsPref;

    private BaseOneLinePreference mVoiceAssistantPref;

    static {
        ACTION_MAP.put(KEY_VOICE_CONTROL, CLZ_VOICE_CONTROL);
        ACTION_MAP.put(KEY_AI_CAPTIONS, CLZ_AI_CAPTIONS);
        ACTION_MAP.put(KEY_VOICE_ASSISTANT, CLZ_VOICE_ASSISTANT);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.assistant_preference, rootKey);
        initPreference();
    }

    private void initPreference() {
        Preference voiceControlPref = findPreference(KEY_VOICE_CONTROL);
        // The instanceof check also covers a key missing from the XML: that row is then left
        // unconfigured and its field stays null.
        if (voiceControlPref instanceof BaseOneLinePreference) {
            mVoiceControlPref = (BaseOneLinePreference) voiceControlPref;
            if (VoiceuiUtil.isSupportVoiceControl()) {
                mVoiceControlPref.setOnPreferenceClickListener(this);
            } else {
                // A hidden row gets no click listener.
                mVoiceControlPref.setVisible(false);
            }
        }
        Preference aiCaptionsPreference = findPreference(KEY_AI_CAPTIONS);
        if (aiCaptionsPreference instanceof BaseOneLinePreference) {
            mAiCaptionsPref = (BaseOneLinePreference) aiCaptionsPreference;
            mAiCaptionsPref.setOnPreferenceClickListener(this);
            if (!VoiceuiUtil.isSupportVoiceControl()) {
                // With voice control hidden, AI captions becomes the first visible row and takes
                // the top-row layout.
                mAiCaptionsPref.setLayoutResource(R.layout.preference_one_line_top);
            }
        }
        Preference voiceAssistantPreference = findPreference(KEY_VOICE_ASSISTANT);
        if (voiceAssistantPreference instanceof BaseOneLinePreference) {
            mVoiceAssistantPref = (BaseOneLinePreference) voiceAssistantPreference;
            mVoiceAssistantPref.setOnPreferenceClickListener(this);
        }
    }

    private void startActivityByClassName(String key) {
        String className = ACTION_MAP.get(key);
        // Only the voice assistant entry checks the guide; the other keys launch their class
        // directly.
        if (CLZ_VOICE_ASSISTANT.equals(className) && !PrivacyUtil.hasGuideFinished()) {
            ModeUtils.startMagicVoiceGuide();
        } else {
            try {
                Intent intent = new Intent();
                intent.setClassName(this.getActivity(), className);
                startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                MvLog.error(TAG, "jumpToVoiceControl error", e);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        MvLog.info(TAG, "onPreferenceClick: " + preference.getKey());
        startActivityByClassName(preference.getKey());
        // Returning false marks the click as unhandled by this listener, leaving the preference's
        // default handling to run.
        return false;
    }

}
