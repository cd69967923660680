/*
 * Lists five feedback categories as preferences and opens the detail page for the one tapped.
 * After the view is created, each of the five keys is looked up and, if it is a BasePreference,
 * given this fragment as its click listener. A click maps the preference key to its localized
 * label through selectContent. It then starts FeedbackCommit with that label in the "feedkey"
 * extra, where the label is shown as the selected type and later mapped to the English type that
 * is uploaded.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;

/**
 * 新版反馈
 */

public class FeedbackFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = "FeedbackFragment";

    // 建议preferenceKey
    private static final String FEEDBACK_SUGGEST = "feedback_suggest";

    // 唤醒问题preferenceKey
    private static final String FEEDBACK_VOICE_WAKEUP = "feedback_voice_wakeup";

    // 识别问题preferenceKey
    private static final String FEEDBACK_VOICE_RECOGNITION = "feedback_voice_recognition";

    // 指令问题preferenceKey
    private static final String FEEDBACK_ORDER = "feedback_order";

    // 其他问题preferenceKey
    private static final String FEEDBACK_OTHER_QUESTION = "feedback_other_question";

    // 建议preference
    private BasePreference suggestPreference;

    // 唤醒问题preference
    private BasePreference wakeupPreference;

    // 识别问题preference
    private BasePreference recognitionPreference;

    // 指令问题preference
    private BasePreference orderPreference;

    // 其他问题preference
    private BasePreference otherPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.feedback_suggest, s);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view,
        @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * view初始化
     */
    private void initView() {
        initPreference();
    }

    /**
     * 初始化页面的preference
     */
    private void initPreference() {
        // A key that is not found, or that is not a BasePreference, leaves its field null and the
        // item without this listener.
        Preference suggest = findPreference(FEEDBACK_SUGGEST);
        if (suggest instanceof BasePreference) {
            suggestPreference = (BasePreference) suggest;
            suggestPreference.setOnPreferenceClickListener(this);
        }

        Preference wakeup = findPreference(FEEDBACK_VOICE_WAKEUP);
        if (wakeup instanceof BasePreference) {
            wakeupPreference = (BasePreference) wakeup;
            wakeupPreference.setOnPreferenceClickListener(this);
        }

        Preference recognition = findPreference(FEEDBACK_VOICE_RECOGNITION);
        if (recognition instanceof BasePreference) {
            recognitionPreference = (BasePreference) recognition;
            recognitionPreference.setOnPreferenceClickListener(this);
        }

        Preference order = findPreference(FEEDBACK_ORDER);
        if (order instanceof BasePreference) {
            orderPreference = (BasePreference) order;
            orderPreference.setOnPreferenceClickListener(this);
        }

        Preference other = findPreference(FEEDBACK_OTHER_QUESTION);
        if (other instanceof BasePreference) {
            otherPreference = (BasePreference) other;
            otherPreference.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every registered item is handled the same way, and the click is always reported as
        // consumed.
        String preferenceKey = preference.getKey();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The label, not the key, is passed, so FeedbackCommit can compare it with the same string
        // resources used by its selection list.
        bundle.putString("feedkey", selectContent(preferenceKey));

        // 将存有键值对的Bundle放入Intent
        intent.putExtras(bundle);
        // The target is set by class on a fresh Intent, so the label is the only data
        // FeedbackCommit receives.
        intent.setClass(mActivity, FeedbackCommit.class);
        startActivity(intent);
        return true;
    }

    /**
     * Each key maps to the string resource of the same name; for example "feedback_order" returns
     * the R.string.feedback_order text.
     */
    private String selectContent(String preferenceKey) {
        switch (preferenceKey) {
            case FEEDBACK_SUGGEST:
                return getString(R.string.feedback_suggest);
            case FEEDBACK_VOICE_WAKEUP:
                return getString(R.string.feedback_voice_wakeup);
            case FEEDBACK_VOICE_RECOGNITION:
                return getString(R.string.feedback_voice_recognition);
            case FEEDBACK_ORDER:
                return getString(R.string.feedback_order);
            case FEEDBACK_OTHER_QUESTION:
                return getString(R.string.feedback_other_question);
            // An unknown key yields an empty label, which FeedbackCommit treats as no preselected
            // type.
            default:
                MvLog.error(TAG, "unknow feedback key");
                return "";
        }
    }
}
