/*
 * Shows a settings screen where the user picks the caption TTS voice from two built-in voices,
 * stored as indices 0 and 1, and custom voices, read from a personal TTS content provider and
 * stored from CustomTtsUtil.getCustomTtsStartIndex() upwards. Each init pass runs on creation and
 * again on every resume. It loads the tone lists, rebuilds the key-to-index map mPreferenceSelect
 * and the custom voice rows, and then ticks the row matching the saved index. The choice is saved
 * as an int under "caption_tts_tone" in APP_SHARE and as a name under "caption_tone_name" in
 * APP_SP, and each click rewrites both and moves the single radio check.
 */
package com.hihonor.magicvoice.aicall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.CustomTtsUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.setting.VoicePreference;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseDialectPreference;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseOneLinePreference;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class HnAiCallFeaturedVoicesFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceClickListener {
    /**
     * Keys of entries in R.xml.featured_voices_panel; the custom sound category and entry keys are
     * only looked up when personal TTS is supported.
     */
    private static final String CUSTOM_SOUNDS_TITLE = "customSounds";

    private static final String CUSTOM_SOUNDS = "customSound";

    private static final String CUSTOM_SOUNDS_KEY_EVENT = "customSoundsKeyEvent";

    private static final String VOICE_CUSTOM_SOUNDS = "custom_voices";

    private static final String TAG = "HnAiCallCustomSoundFragment";

    /**
     * Keys of the two built-in voice rows, mapped to stored indices 0 and 1 in initPreference and
     * compared against in doPreferenceClick.
     */
    private static final String YYMAID = "yoyomaid";

    private static final String YYMAN = "yoyoman";

    /**
     * Custom voice rows in mToneList order, so list position p stands for stored index start + p;
     * rebuilt on every initCustomSoundsPreference pass.
     */
    private List<BaseDialectPreference> mPreferenceList;

    /**
     * Custom tone names from the provider; queried again on every resume.
     */
    private List<String> mToneList;

    /**
     * Built-in speaker names from a string array resource; entry 0 is the fallback name when no
     * custom voice can be selected.
     */
    private List<String> mBoutiqueToneList;

    private BaseDialectPreference yoyoMaid;

    private BaseDialectPreference youyouMan;

    /**
     * Last clicked radio row, set in onPreferenceClick before dispatch so the click handlers can
     * check it again after clearing every row.
     */
    private BaseDialectPreference dialectPreferencePreference;

    private PreferenceScreen mPreferenceScreen;

    private BaseOneLinePreference mCustomSoundsPref;

    private PreferenceCategory mCustomSoundsPrefCategory;

    private PreferenceCategory mCustomSoundsTitle;

    private PreferenceCategory mCustomSoundsKeyEvent;

    /**
     * Pending or running preview playback, replaced on each built-in voice click.
     */
    private Future future;

    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    private SoundManager soundManager = null;

    /**
     * Maps each row key to the stored tone index it stands for; setChecked ticks the row whose
     * value equals the saved index.
     */
    private HashMap<String, Integer> mPreferenceSelect = new HashMap<>();

    private boolean aBoolean = false;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The selection is built before the shared SoundManager is set up for preview playback.
        setPreferencesFromResource(R.xml.featured_voices_panel, rootKey);
        init();
        if (soundManager == null) {
            soundManager = SoundManager.getInstance();
        }
        soundManager.init();
    }

    private void init() {
        initData();
        initPreference();
        initCustomSoundsPreference();
        setChecked();
    }

    /**
     * Clears every check, then ticks the row for the saved index. A saved index at or above the
     * custom start index means a custom voice whose position may have shifted. It is therefore
     * resolved again by name through getIndexToCheck, which may also rewrite the stored choice.
     */
    private void setChecked() {
        setCancelButton();
        int index = PlatformAppMgr.Storage.APP_SHARE.getInt(
            "caption_tts_tone", 0);
        // index > start - 1 is the same as index >= start, i.e. the saved voice is a custom one.
        if (index > CustomTtsUtil.getCustomTtsStartIndex() - 1) {
            String selectedName = PlatformAppMgr.Storage.APP_SP.getString(
                "caption_tone_name", mBoutiqueToneList.get(0));
            MvLog.info(TAG, "selectedName = " + selectedName);
            index = getIndexToCheck(index, selectedName, mToneList);
        }
        MvLog.info(TAG, "checkIndex = " + index);
        int finalIndex = index;
        // Only rows present in the map and found on screen can be ticked; if no value matches,
        // every row stays unchecked.
        mPreferenceSelect.forEach((key, value) -> {
            if (value.equals(finalIndex)) {
                BaseDialectPreference fragmentP = findPreference(key);
                if (fragmentP != null) {
                    fragmentP.setIsChecked(true);
                }
            }
        });
    }

    /**
     * Obtain the check position
     * 
     * @param index index
     * @param name name
     * @param list list
     * @return check position
     */
    public int getIndexToCheck(int index, String name, List<String> list) {
        // Resolves the saved custom voice against the current list. A name match wins. Otherwise,
        // when a cached list of the same size exists, the first name missing from the cache counts
        // as a newly added voice and is selected. Example with start index S: saved name "B", list
        // ["A","C"], cache ["A","B"]; "A" is in the cache but "C" is not, so newIndex = S + 1 and
        // "C" is saved.
        int newIndex = 0;
        String firstItemName = "";
        if (!list.isEmpty()) {
            // The list from the previous pass, used to spot voices added since then; any change in
            // size turns that detection off.
            List<String> cachedToneList = CustomTtsUtil.getCachedToneList();
            MvLog.info(TAG, "cachedToneList = " + cachedToneList.size());
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    firstItemName = list.get(0);
                }
                String itemName = list.get(i);
                MvLog.debug(TAG, "toneName = " + itemName);
                if (StringUtils.equals(itemName, name)) {
                    newIndex = i + CustomTtsUtil.getCustomTtsStartIndex();
                    saveKey(newIndex, itemName);
                    break;
                } else {
                    // Without a comparable cache, a name that does not match is simply skipped.
                    if (cachedToneList.isEmpty() || cachedToneList.size() != list.size()) {
                        continue;
                    }
                    boolean canFind = false;
                    // Scans the whole cache with no early exit; canFind only records whether the
                    // name appeared anywhere.
                    for (int j = 0; j < cachedToneList.size(); j++) {
                        String oldItemName = cachedToneList.get(j);
                        MvLog.debug(TAG, "cachedToneName = " + oldItemName);
                        if (StringUtils.equals(itemName, oldItemName)) {
                            canFind = true;
                        }
                    }
                    MvLog.info(TAG, "canFind = " + canFind);
                    if (!canFind) {
                        newIndex = i + CustomTtsUtil.getCustomTtsStartIndex();
                        saveKey(newIndex, itemName);
                        break;
                    }
                }
            }
            // Stores the current list for the next comparison, even when nothing matched.
            CustomTtsUtil.cacheToneList(list);
        }
        // newIndex stays 0 when neither a name match nor a new voice was found, and getIndex then
        // applies the fallback.
        return getIndex(index, newIndex, firstItemName);
    }

    /**
     * When the scan found nothing, falls back in one of two ways and saves the result. With no
     * custom voices (empty first name) it reverts to built-in index 0 and the first speaker name.
     * Otherwise it picks the first custom voice at the start index.
     */
    private int getIndex(int index, int newIndex, String firstItemName) {
        if (index != newIndex) {
            if (newIndex != 0) {
                index = newIndex;
            } else {
                MvLog.info(TAG, "newIndex = " + newIndex + " , firstItemName = " + firstItemName);
                if (StringUtils.isEmpty(firstItemName)) {
                    // Makes sure mBoutiqueToneList is loaded before its first entry is read.
                    initData();
                    saveKey(0, mBoutiqueToneList.get(0));
                    index = 0;
                } else {
                    index = CustomTtsUtil.getCustomTtsStartIndex();
                    saveKey(CustomTtsUtil.getCustomTtsStartIndex(), firstItemName);
                }
            }
        }
        return index;
    }

    /**
     * Loads each list only when it is missing or empty, so repeated init passes reuse the custom
     * list unless onResume has queried it again.
     */
    private void initData() {
        if (mToneList == null || mToneList.isEmpty()) {
            String authr = "content://com.hihonor.aipluginengine.personaltts.provider/feature";
            mToneList = CustomTtsUtil.queryCustomTts(getContext(), authr);
        }
        if (mBoutiqueToneList == null || mBoutiqueToneList.isEmpty()) {
            // Arrays.asList gives a fixed-size list backed by the resource array.
            mBoutiqueToneList = Arrays.asList(
                mContext.getResources().getStringArray(R.array.caption_tts_engine_speakers));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume");
        // Queries the provider again before init so voices added or removed while the screen was
        // hidden show up on return.
        mToneList = CustomTtsUtil.queryCustomTts(getContext(),
            "content://com.hihonor.aipluginengine.personaltts.provider/feature");
        init();
    }

    /**
     * Rebuilds the custom rows from scratch. The category is hidden when there are no tones;
     * otherwise it is emptied and refilled with one radio row per tone, keyed "custom_sound_i" and
     * mapped to start + i. Runs after initPreference, which has already cleared custom keys from
     * the previous pass out of the map.
     */
    private void initCustomSoundsPreference() {
        if (!VoiceuiUtil.isSupportPersonalTts()) {
            MvLog.info(TAG, "Does not support custom sounds.");
            return;
        }
        if (mToneList == null || mToneList.isEmpty()) {
            MvLog.info(TAG, "initCustomSoundsPreference mToneList is empty");
            mCustomSoundsPrefCategory.setVisible(false);
            return;
        }
        mCustomSoundsPrefCategory.setVisible(true);
        mCustomSoundsPrefCategory.removeAll();
        mPreferenceList = new ArrayList<>();
        // A lone tone gets a single-item layout; two or more tones get top, middle and bottom
        // layouts so the group draws as one block.
        if (mToneList.size() == 1) {
            BaseDialectPreference preference = new BaseDialectPreference(getContext());
            preference.setKey("custom_sound_" + 0);
            preference.setLayoutResource(R.layout.preference_one_line_single_custom_voices);
            preference.setWidgetLayoutResource(R.layout.preference_widget_radio_button);
            preference.setTitle(mToneList.get(0));
            mPreferenceSelect.put(preference.getKey(), CustomTtsUtil.getCustomTtsStartIndex());
            mPreferenceList.add(preference);
            mCustomSoundsPrefCategory.addPreference(preference);
            preference.setOnPreferenceClickListener(this);
        } else {
            for (int i = 0; i < mToneList.size(); i++) {
                BaseDialectPreference preference = new BaseDialectPreference(getContext());
                preference.setKey("custom_sound_" + i);
                if (i == 0) {
                    preference.setLayoutResource(R.layout.preference_one_line_top);
                } else if (i == mToneList.size() - 1) {
                    preference.setLayoutResource(R.layout.preference_bottom);
                } else {
                    preference.setLayoutResource(R.layout.preference_one_line_middle);
                }
                preference.setWidgetLayoutResource(R.layout.preference_widget_radio_button);
                preference.setTitle(mToneList.get(i));
                mPreferenceSelect.put(preference.getKey(), CustomTtsUtil.getCustomTtsStartIndex() + i);
                mPreferenceList.add(preference);
                mCustomSoundsPrefCategory.addPreference(preference);
                preference.setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses preview audio once the screen is no longer visible.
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

    /**
     * Clears the key-to-index map before adding back the two built-in keys, so stale custom keys
     * from an earlier pass cannot be ticked. The custom title and entry categories are hidden
     * first and shown only when personal TTS is supported; only then are the custom category and
     * entry preference looked up.
     */
    private void initPreference() {
        mPreferenceSelect.clear();
        mPreferenceScreen = getPreferenceScreen();
        yoyoMaid = (BaseDialectPreference) mPreferenceScreen.findPreference(YYMAID);
        mPreferenceSelect.put(YYMAID, 0);
        youyouMan = (BaseDialectPreference) mPreferenceScreen.findPreference(YYMAN);
        mPreferenceSelect.put(YYMAN, 1);
        mCustomSoundsTitle = (PreferenceCategory) mPreferenceScreen.findPreference(CUSTOM_SOUNDS_TITLE);
        mCustomSoundsTitle.setVisible(false);
        mCustomSoundsKeyEvent = (PreferenceCategory) mPreferenceScreen.findPreference(CUSTOM_SOUNDS_KEY_EVENT);
        mCustomSoundsKeyEvent.setVisible(false);
        if (VoiceuiUtil.isSupportPersonalTts()) {
            mCustomSoundsTitle.setVisible(true);
            mCustomSoundsKeyEvent.setVisible(true);
            Preference customSoundsPreference = mPreferenceScreen.findPreference(CUSTOM_SOUNDS);
            if (customSoundsPreference instanceof PreferenceCategory) {
                mCustomSoundsPrefCategory = (PreferenceCategory) customSoundsPreference;
            }
            Preference customVoicesPreference = mPreferenceScreen.findPreference(VOICE_CUSTOM_SOUNDS);
            if (customVoicesPreference instanceof BaseOneLinePreference) {
                mCustomSoundsPref = (BaseOneLinePreference) customVoicesPreference;
            }
        } else {
            MvLog.info(TAG, "Does not support custom sounds.");
        }
        setOnclickListener();
    }

    /**
     * Built-in rows report clicks to this fragment. The custom voices entry instead opens the
     * personal TTS app's screen through an explicit action and package, without selecting a voice.
     */
    private void setOnclickListener() {
        yoyoMaid.setOnPreferenceClickListener(this);
        youyouMan.setOnPreferenceClickListener(this);
        if (VoiceuiUtil.isSupportPersonalTts()) {
            mCustomSoundsPref.setOnPreferenceClickListener(new VoicePreference.VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean checked) {
                    Intent intent = new Intent();
                    intent.setAction("com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION");
                    intent.setPackage("com.hihonor.aipluginengine");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Cancels the previous preview without interrupting it, so only a task that has not started
     * yet is dropped. Then submits a new preview to the shared single-thread pool under the name
     * "Timbre".
     */
    private void playAudio() {
        if (future != null) {
            future.cancel(false);
        }
        future = PlatformAppMgr.Tools.SINGLE_THREAD_POOL.submit(() -> {
            SoundManager.getInstance().playCallSubtitlesVoice(0L);
            return null;
        }, "Timbre");
    }

    /**
     * Unchecks both built-in rows and every custom row so that one row can be checked afterwards;
     * the custom loop is skipped when no custom rows exist yet.
     */
    private void setCancelButton() {
        yoyoMaid.setIsChecked(false);
        youyouMan.setIsChecked(false);
        if (mPreferenceList == null || mPreferenceList.isEmpty()) {
            MvLog.warn(TAG, "setCancelButton mPreferenceList is empty");
            return;
        }
        for (int position = 0; position < mPreferenceList.size(); position++) {
            mPreferenceList.get(position).setIsChecked(false);
        }
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Only BaseDialectPreference rows are kept as the row to check again after dispatch.
        if (preference instanceof BaseDialectPreference) {
            dialectPreferencePreference = (BaseDialectPreference) preference;
        }
        return doPreferenceClick(preference);
    }

    /**
     * A built-in click saves index 0 or 1 with the row title, moves the check and plays a preview.
     * Any other key goes to the custom handler, which plays no audio. Always returns true to mark
     * the click as handled.
     */
    private boolean doPreferenceClick(Preference preference) {
        if (TextUtils.equals(preference.getKey(), YYMAID)) {
            saveKey(0, preference.getTitle());
            setCancelButton();
            dialectPreferencePreference.setIsChecked(true);
            playAudio();
        } else if (TextUtils.equals(preference.getKey(), YYMAN)) {
            saveKey(1, preference.getTitle());
            setCancelButton();
            dialectPreferencePreference.setIsChecked(true);
            playAudio();
        } else {
            clickCustomVoicePreference(preference);
        }
        return true;
    }

    private void clickCustomVoicePreference(Preference preference) {
        // Walks stored indices from start to start + size - 1 and maps each back to list position
        // i - start. On a key match it saves that index with the tone name from mToneList and
        // moves the check; e.g. with start S, clicking "custom_sound_2" saves S + 2.
        for (int i = CustomTtsUtil.getCustomTtsStartIndex(); i < mPreferenceList.size()
            + CustomTtsUtil.getCustomTtsStartIndex(); i++) {
            if (preference.getKey().equals(mPreferenceList.get(i - CustomTtsUtil.getCustomTtsStartIndex()).getKey())) {
                saveKey(i, mToneList.get(i - CustomTtsUtil.getCustomTtsStartIndex()));
                setCancelButton();
                dialectPreferencePreference.setIsChecked(true);
            }
        }

    }

    /**
     * Always overwrites the index but writes the name only when it is non-empty, so an empty name
     * leaves the previous name in place.
     */
    private void saveKey(int index, CharSequence toneName) {
        MvLog.info(TAG, "saveKey ：index = " + index + " , name = " + toneName);
        PlatformAppMgr.Storage.APP_SHARE.set("caption_tts_tone", index);
        if (!StringUtils.isEmpty(toneName)) {
            PlatformAppMgr.Storage.APP_SP.set("caption_tone_name", String.valueOf(toneName));
        }
    }
}
