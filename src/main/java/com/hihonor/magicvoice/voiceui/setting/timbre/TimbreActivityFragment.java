/*
 * Preference screen for choosing the voice timbre. It offers seven built-in tones with fixed
 * indices 0 to 6, plus custom tones read from a content provider and numbered from
 * CustomTtsUtil.getCustomTtsStartIndex() (S) upward. On every onResume it rebuilds the
 * key-to-index map and the custom rows, then reconciles the stored "tts_tone" index and
 * "tone_name" with the current custom list. A click on a built-in saves its index and plays a
 * sample; a click on a custom tone saves it and synthesizes a sample on a worker thread with the
 * person service and audio track created in onCreatePreferences and released in onDestroy.
 */
package com.hihonor.magicvoice.voiceui.setting.timbre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThreadPools;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.audioplayer.CustomAudioStreamTrack;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoicePreference;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseDialectPreference;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseOneLinePreference;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class TimbreActivityFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {
    private static final String TAG = "TimbreActivityFragment";
    /**
     * Keys of the built-in rows, mapped in initPreference and doPreferenceClick to yoyomaid 0,
     * yoyoman 1, milkman 2, milkmaid 3, intellectual_maid 4, mature_man 5, verdant_maid 6; the two
     * lists must stay in step.
     */
    private static final String YYMAID = "yoyomaid";
    private static final String YYMAN = "yoyoman";
    private static final String MILKMAID = "milkmaid";
    private static final String MILKMAN = "milkman";
    private static final String INTELLECTUALMAID = "intellectual_maid";
    private static final String MATUREMAN = "mature_man";
    private static final String VERDANTMAID = "verdant_maid";

    private BaseOneLinePreference mCustomSoundsPref;

    private BaseDialectPreference yoyoMaid;
    private BaseDialectPreference youyouMan;
    private BaseDialectPreference milkMan;
    private BaseDialectPreference milkMaid;
    private BaseDialectPreference intellectualMaid;
    private BaseDialectPreference matureMan;
    private BaseDialectPreference verdantMaid;
    /**
     * Last clicked dialect row, set in onPreferenceClick before dispatch; performClick and
     * clickCustomVoicePreference check it.
     */
    private BaseDialectPreference dialectPreferencePreference;

    private PreferenceScreen mPreferenceScreen;
    private PreferenceCategory mCustomSoundsPrefCategory;
    private PreferenceCategory mCustomSoundsKeyEvent;

    private static final String CUSTOM_SOUNDS = "customSounds";

    private static final String CUSTOM_SOUNDS_KEY_EVENT = "customSoundsKeyEvent";
    private static final String VOICE_CUSTOM_SOUNDS = "voice_custom_sounds";

    /**
     * Custom tone names, re-queried on every resume; position i matches row key "custom_sound_i"
     * and stored index S + i.
     */
    private List<String> mToneList;
    /**
     * Custom rows built by initCustomSoundsPreference; it stays null until the first build, and an
     * empty tone list returns before it is reassigned.
     */
    private List<BaseDialectPreference> mPreferenceList;

    /**
     * Pending sample playback; it is cancelled without interruption before a new one is submitted.
     */
    private Future<Object> future;
    private PersonServiceImpl mPersonService;
    private CustomAudioStreamTrack mAudioStreamTrack;

    /**
     * Preference key to tone index, refilled with built-ins in initPreference and extended with
     * custom keys; setChecked checks every key whose value equals the resolved index.
     */
    private HashMap<String, Integer> mPreferenceSelect = new HashMap();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.voice_timbre, rootKey);
        // Created here once per fragment so that custom samples played after later resumes can use
        // it.
        initPersonService();
    }

    private void setChecked() {
        setCancelButton();
        // Reconciliation runs only for a custom index (index >= S); a built-in index is checked as
        // stored.
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        String toneName = "";
        if (index > CustomTtsUtil.getCustomTtsStartIndex() - 1) {
            String selectedName = PlatformAppMgr.Storage.APP_SP.getString(
                    "tone_name", "");

            MvLog.info(TAG, "selectedName = " + selectedName);

            int newIndex = 0;
            // With no custom tones, newIndex stays 0 and toneName stays empty, so getIndex falls
            // back to built-in index 0.
            if (!mToneList.isEmpty()) {
                // 这里获取列表是需要对比cachedToneList和toneList的内容是否一致
                List<String> cachedToneList = CustomTtsUtil.getCachedToneList();
                MvLog.info(TAG, "cachedToneList = " + cachedToneList.size());

                for (int i = 0; i < mToneList.size(); i++) {
                    if (i == 0) {
                        toneName = mToneList.get(0);
                    }
                    String currentName = mToneList.get(i);
                    MvLog.debug(TAG, "toneName = " + currentName);
                    if (StringUtils.equals(currentName, selectedName)) {
                        // 用户之前选择的音色还存在
                        newIndex = i + CustomTtsUtil.getCustomTtsStartIndex();
                        // An empty name writes only the index, leaving tone_name and the report
                        // untouched.
                        saveKey(newIndex, "");
                        break;
                    } else if (!cachedToneList.isEmpty() && cachedToneList.size() == mToneList.size()
                            && !mToneList.contains(selectedName)) {
                        // 内容不一样，且个数一样，说明是重命名了，这种情况是找不到上一次缓存的名字是否存在。
                        boolean canFind = false;
                        for (int j = 0; j < cachedToneList.size(); j++) {
                            String cachedName = cachedToneList.get(j);

                            MvLog.debug(TAG, "cachedToneName = " + cachedName);
                            if (StringUtils.equals(currentName, cachedName)) {
                                canFind = true;
                            }
                        }
                        MvLog.info(TAG, "canFind = " + canFind);
                        if (!canFind) {
                            newIndex = i + CustomTtsUtil.getCustomTtsStartIndex();
                            saveKey(newIndex, currentName);
                            break;
                        }
                    }
                }

                // The current list becomes the cache after each pass, so the next rename is
                // detected against it.
                CustomTtsUtil.cacheToneList(mToneList);
            }
            index = getIndex(index, newIndex, toneName);
        }
        MvLog.info(TAG, "checked index = " + index);

        int finalIndex = index;
        // An index with no registered key, such as a custom index whose row was not built, leaves
        // every row unchecked.
        mPreferenceSelect.forEach((key, value) -> {
            if (value.equals(finalIndex)) {
                BaseDialectPreference dialectPreference = findPreference(key.toString());
                if (dialectPreference != null) {
                    dialectPreference.setIsChecked(true);
                }
            }
        });
    }

    /**
     * Keeps the index when reconciliation agrees; a nonzero newIndex wins. A newIndex of 0 means
     * no match: with no custom tones it falls back to index 0 under yoyoMaid's title, otherwise to
     * the first tone, e.g. list [X, Y] gives index S saved as X.
     */
    private int getIndex(int index, int newIndex, String toneName) {
        if (index != newIndex) {
            if (newIndex != 0) {
                index = newIndex;
            } else {
                MvLog.info(TAG, "newIndex = " + newIndex);
                if (StringUtils.isEmpty(toneName)) {
                    index = 0;
                    saveKey(0, yoyoMaid.getTitle());
                } else {
                    index = CustomTtsUtil.getCustomTtsStartIndex();
                    saveKey(CustomTtsUtil.getCustomTtsStartIndex(), toneName);
                }
            }
        }
        return index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so tones added in the external editor appear on return; the
        // list is also put in MemoryCache under "toneList".
        mToneList = CustomTtsUtil.queryCustomTts(getContext(),
                "content://com.hihonor.aipluginengine.personaltts.provider/feature");
        MemoryCache.put("toneList", mToneList);

        // Must run before setChecked, whose setCancelButton calls into the built-in fields
        // resolved here.
        initPreference();

        // When personal TTS is unsupported, both custom categories are hidden and custom rows are
        // not rebuilt.
        if (VoiceuiUtil.isSupportPersonalTts()) {
            MvLog.info(TAG, "isSupportPersonalTts = true");
            mCustomSoundsKeyEvent.setVisible(true);
            initCustomSoundsPreference();
        } else {
            mCustomSoundsPrefCategory.setVisible(false);
            mCustomSoundsKeyEvent.setVisible(false);
        }
        setChecked();
    }

    private void initCustomSoundsPreference() {
        // An empty list hides the category and clears cached audio through
        // CustomTtsUtil.clearAudioData.
        if (mToneList == null || mToneList.isEmpty()) {
            MvLog.info(TAG, "initCustomSoundsPreference mToneList is empty");
            mCustomSoundsPrefCategory.setVisible(false);
            CustomTtsUtil.clearAudioData();
            return;
        } else {
            mCustomSoundsPrefCategory.setVisible(true);
        }
        // Emptied first so rows don't pile up across resumes.
        mCustomSoundsPrefCategory.removeAll();

        mPreferenceList = new ArrayList<>();
        for (int i = 0; i < mToneList.size(); i++) {
            BaseDialectPreference preference = new BaseDialectPreference(getContext());
            preference.setKey("custom_sound_" + i);

            // Row shapes: one tone gives a single row; two give top and bottom; three or more give
            // top, middles, bottom.
            if (i == 0) {
                preference.setLayoutResource(mToneList.
                        size() > 1 ?
                        R.layout.preference_one_line_top : R.layout.preference_one_line_single);
            } else if (i == mToneList.size() - 1) {
                preference.setLayoutResource(R.layout.preference_one_line_bottom);
            } else {
                preference.setLayoutResource(R.layout.preference_one_line_middle);
            }

            preference.setWidgetLayoutResource(R.layout.preference_widget_radio_button);
            preference.setTitle(mToneList.get(i));
            // Registers index S + i so setChecked can match the stored selection to this row.
            mPreferenceSelect.put(preference.getKey(), CustomTtsUtil.getCustomTtsStartIndex() + i);
            mPreferenceList.add(preference);
            mCustomSoundsPrefCategory.addPreference(preference);
            preference.setOnPreferenceClickListener(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops sample playback once the screen is no longer visible.
        SoundManager.getInstance().pauseAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference to the person service is dropped here; the audio track is released
        // explicitly.
        if (mAudioStreamTrack != null) {
            mAudioStreamTrack.release();
            mAudioStreamTrack = null;
        }
        mPersonService = null;
    }


    /**
     * 初始化音色设置项
     */
    private void initPreference() {
        // The map is cleared so custom keys from a previous, longer list don't linger; built-ins
        // are re-registered below.
        mPreferenceSelect.clear();
        mPreferenceScreen = getPreferenceScreen();
        yoyoMaid = mPreferenceScreen.findPreference(YYMAID);
        mPreferenceSelect.put(YYMAID, 0);

        youyouMan = mPreferenceScreen.findPreference(YYMAN);
        mPreferenceSelect.put(YYMAN, 1);

        milkMan = mPreferenceScreen.findPreference(MILKMAN);
        mPreferenceSelect.put(MILKMAN, 2);

        milkMaid = mPreferenceScreen.findPreference(MILKMAID);
        mPreferenceSelect.put(MILKMAID, 3);

        intellectualMaid = mPreferenceScreen.findPreference(INTELLECTUALMAID);
        mPreferenceSelect.put(INTELLECTUALMAID, 4);

        matureMan = mPreferenceScreen.findPreference(MATUREMAN);
        mPreferenceSelect.put(MATUREMAN, 5);

        verdantMaid = mPreferenceScreen.findPreference(VERDANTMAID);
        mPreferenceSelect.put(VERDANTMAID, 6);

        Preference preference = mPreferenceScreen.findPreference(CUSTOM_SOUNDS);

        // The custom category and entry are assigned only when the found preference has the
        // expected type.
        if (preference instanceof PreferenceCategory) {
            mCustomSoundsPrefCategory = (PreferenceCategory) preference;
        }

        preference = mPreferenceScreen.findPreference(VOICE_CUSTOM_SOUNDS);
        if (preference instanceof BaseOneLinePreference) {
            mCustomSoundsPref = (BaseOneLinePreference) preference;
        }

        mCustomSoundsKeyEvent = (PreferenceCategory) mPreferenceScreen.
                findPreference(CUSTOM_SOUNDS_KEY_EVENT);

        setOnclickListener();
    }

    private void setOnclickListener() {
        yoyoMaid.setOnPreferenceClickListener(this);
        youyouMan.setOnPreferenceClickListener(this);
        milkMan.setOnPreferenceClickListener(this);
        milkMaid.setOnPreferenceClickListener(this);
        intellectualMaid.setOnPreferenceClickListener(this);
        matureMan.setOnPreferenceClickListener(this);
        verdantMaid.setOnPreferenceClickListener(this);

        // This entry opens the custom-sound editor by action in a named package; process ignores
        // its multiClick argument.
        mCustomSoundsPref.setOnPreferenceClickListener(
                new VoicePreference.VoiceSettingMultiClickListener(mActivity) {
                    @Override
                    public void process(boolean multiClick) {
                        Intent intent = new Intent();
                        intent.setAction("com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION");
                        intent.setPackage("com.hihonor.aipluginengine");
                        startActivity(intent);
                    }
                });
    }

    private void playAudio() {
        // Stops any custom sample first so it does not overlap the built-in sample.
        if (mAudioStreamTrack != null) {
            mAudioStreamTrack.stop();
        }
        if (future != null) {
            // cancel(false) drops a queued sample but lets one already playing finish; the
            // single-thread pool then plays samples one at a time.
            future.cancel(false);
        }

        future = PlatformAppMgr.Tools.SINGLE_THREAD_POOL.submit(() -> {
                    SoundManager.getInstance().playVoice(0L);
                    return null;
                },
                "Timbre");
    }


    /**
     * Unchecks the seven built-ins, then the custom rows if any were built, so exactly one row can
     * be checked afterwards.
     */
    private void setCancelButton() {
        yoyoMaid.setIsChecked(false);
        youyouMan.setIsChecked(false);
        milkMan.setIsChecked(false);
        milkMaid.setIsChecked(false);
        intellectualMaid.setIsChecked(false);
        matureMan.setIsChecked(false);
        verdantMaid.setIsChecked(false);

        if (mPreferenceList == null || mPreferenceList.isEmpty()) {
            MvLog.warn(TAG, "setCancelButton mPreferenceList is empty");
            return;
        }

        for (int i = 0; i < mPreferenceList.size(); i++) {
            BaseDialectPreference pref = mPreferenceList.get(i);
            pref.setIsChecked(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Non-dialect rows don't update the field; the custom-sounds entry has its own listener.
        if (preference instanceof BaseDialectPreference) {
            dialectPreferencePreference = (BaseDialectPreference) preference;
        }
        return doPreferenceClick(preference);
    }

    private boolean doPreferenceClick(Preference preference) {
        // Dispatch is by key; any key other than the seven built-ins goes to the custom handler,
        // which reports the click as handled.
        if (TextUtils.equals(preference.getKey(), YYMAID)) {
            return performClick(0, preference);
        } else if (TextUtils.equals(preference.getKey(), YYMAN)) {
            return performClick(1, preference);
        } else if (TextUtils.equals(preference.getKey(), MILKMAN)) {
            return performClick(2, preference);
        } else if (TextUtils.equals(preference.getKey(), MILKMAID)) {
            return performClick(3, preference);
        } else if (TextUtils.equals(preference.getKey(), INTELLECTUALMAID)) {
            return performClick(4, preference);
        } else if (TextUtils.equals(preference.getKey(), MATUREMAN)) {
            return performClick(5, preference);
        } else if (TextUtils.equals(preference.getKey(), VERDANTMAID)) {
            return performClick(6, preference);
        }

        clickCustomVoicePreference(preference);

        return true;
    }

    private boolean performClick(int value, Preference preference) {
        // reInitTts runs before saveKey, so it tests the previous selection: switching from custom
        // index S + 1 to milkman queues initTts(false), and only then is tts_tone set to 2.
        setCancelButton();
        dialectPreferencePreference.setIsChecked(true);
        reInitTts();
        saveKey(value, preference.getTitle());
        playAudio();
        return true;
    }

    /**
     * 音色切换重新刷新下语音
     */
    private void reInitTts() {
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        if (index > CustomTtsUtil.getCustomTtsStartIndex() - 1) {
            EnhanceThreadPools.execute(new EnhanceRunnable(TAG) {
                @Override
                public void doRun() {
                    PlatformAppMgr.SDK.initTts(false);
                }
            });
        }
    }

    private void clickCustomVoicePreference(Preference preference) {
        // Scans indices S to S + size - 1 and compares each row's key; keys are unique per build,
        // so at most one row matches.
        for (int i = CustomTtsUtil.getCustomTtsStartIndex();
             i < mPreferenceList.size() + CustomTtsUtil.getCustomTtsStartIndex(); i++) {
            if (preference.getKey().equals(mPreferenceList.get(i - CustomTtsUtil.getCustomTtsStartIndex()).getKey())) {
                String selectedName = mToneList.get(i - CustomTtsUtil.getCustomTtsStartIndex());
                saveKey(i, selectedName);

                setCancelButton();
                dialectPreferencePreference.setIsChecked(true);

                // Copy of the loop variable, because the anonymous runnable can capture only an
                // effectively final local.
                int toneIndex = i;
                EnhanceThreadPools.execute(new EnhanceRunnable(TAG) {
                    @Override
                    public void doRun() {
                        // Off the UI thread: built-in playback is paused, the sample is played or
                        // cached with the person service and audio track, then TTS is
                        // re-initialized for the custom tone.
                        SoundManager.getInstance().pauseAudio();
                        CustomTtsUtil.playOrCacheCustomSound(selectedName,
                                "\u4f60\u597d, \u6211\u662f\u4f60\u7684\u667a\u6167\u52a9\u624bYOYO", toneIndex,
                                mPersonService, mAudioStreamTrack);
                        PlatformAppMgr.SDK.initTts(true);
                    }
                });
            }
        }
    }

    private void saveKey(int index, CharSequence name) {
        MvLog.info(TAG, "saveKey name = " + name);
        // The index is always written; the name is stored and reported only when nonempty,
        // otherwise the previous tone_name stays.
        PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", index);
        if (!StringUtils.isEmpty(name)) {
            PlatformAppMgr.Storage.APP_SP.set("tone_name", String.valueOf(name));
            OtherOperationReport.reportSettingsSelectChange("toneName",
                    String.valueOf(name));
        }
    }

    private void initPersonService() {
        // Both objects are created lazily and only once, but init runs on every call with an empty
        // option map.
        if (mAudioStreamTrack == null) {
            mAudioStreamTrack = new CustomAudioStreamTrack(false);
        }
        if (mPersonService == null) {
            mPersonService = new PersonServiceImpl(getContext(), false);
        }
        mPersonService.init(new HashMap<>(), new InitListener() {
            @Override
            public void onSuccess() {
                MvLog.info(TAG, "initPersonService onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                // Failures are only logged; the screen still offers custom tones, and playback
                // then relies on whatever state the service is in.
                MvLog.error(TAG, "initPersonService onError code: " + i + " ,msg: " + s);
            }
        });
    }
}
