/*
 * Displays speech captions, bilingual translations, tips and warnings in a caption panel by
 * building DialogSentence items and handing them to a CaptionPanelLayout, which holds the list
 * that is shown. Monolingual results arrive as a stream: a non-final item is rewritten in place
 * until a final one arrives, and a punctuation mark at the start of a new result is moved onto the
 * end of the item before it. The helper registers itself with the CaptionStatusObserver singleton
 * when constructed, and a setting change with id 2 re-applies text sizes to every item.
 * Language-dependent tips come from static maps keyed by language code, filled once when the class
 * is loaded. getAllCaptionForShare turns selected item types into one string joined with "<br />"
 * separators.
 */
package com.hihonor.magicvoice.caption.ui.caption;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.status.CaptionStatusListener;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.ui.bean.DialogSentence;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.TimeUtil;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class CaptionShowHelper implements CaptionStatusListener {
    private static final String TAG = "CaptionShowHelper";

    /**
     * Placed at both ends of a single tip so the tip text is framed by this run of dashes.
     */
    private static final String LINE = "————";

    /**
     * Language codes that are also the keys of LISTEN and BILINGUAL_TIPS; entry 0 is the default
     * source language and entry 1 the default destination language when no preference is stored.
     */
    private static String[] translateSupportLangs = new String[]{
            "zh-CN",
            "en-GB",
            "ja-JP",
            "ko-KR",
            "de-DE",
            "fr-FR",
            "it-IT",
            "pt-PT",
            "es-ES",
            "ru-RU"
    };

    /**
     * Public and mutable; any code holding the class can change these tips.
     */
    public static final HashMap<String, String> BILINGUAL_TIPS = new HashMap<>();

    /**
     * Full-width and ASCII comma, period, question and exclamation marks, plus the enumeration
     * comma; a result that starts with one of these has the mark split off, and a mark already at
     * the end of an item blocks another from being added.
     */
    private static final HashSet<Character> MARKS = new HashSet<>();

    /**
     * Language code to the "listening" string in that language; a code missing from the map gives
     * null from get.
     */
    private static final HashMap<String, String> LISTEN = new HashMap<>();

    /**
     * Every item is read, added, replaced and refreshed through this layout; the helper keeps no
     * list of its own.
     */
    private CaptionPanelLayout mCaptionPanelLayout;

    private Context mContext;

    static {
        // Runs once when the class is first loaded, so ResUtils must already be able to resolve
        // strings at that moment.
        MARKS.add('，');
        MARKS.add('。');
        MARKS.add('？');
        MARKS.add('！');
        MARKS.add('、');
        MARKS.add(',');
        MARKS.add('.');
        MARKS.add('?');
        MARKS.add('!');

        LISTEN.put("zh-CN",
                ResUtils.getString(R.string.listening_zh));
        LISTEN.put("en-GB",
                ResUtils.getString(R.string.listening_en));
        LISTEN.put("ja-JP",
                ResUtils.getString(R.string.listening_ja));
        LISTEN.put("ko-KR",
                ResUtils.getString(R.string.listening_ko));
        LISTEN.put("de-DE",
                ResUtils.getString(R.string.listening_de));
        LISTEN.put("fr-FR",
                ResUtils.getString(R.string.listening_fr));
        LISTEN.put("it-IT",
                ResUtils.getString(R.string.listening_it));
        LISTEN.put("pt-PT",
                ResUtils.getString(R.string.listening_pt));
        LISTEN.put("es-ES",
                ResUtils.getString(R.string.listening_es));
        LISTEN.put("ru-RU",
                ResUtils.getString(R.string.listening_ru));

        BILINGUAL_TIPS.put("zh-CN",
                ResUtils.getString(R.string.bilingual_tip_zh));
        BILINGUAL_TIPS.put("en-GB",
                ResUtils.getString(R.string.bilingual_tip_en));
        BILINGUAL_TIPS.put("ja-JP",
                ResUtils.getString(R.string.bilingual_tip_ja));
        BILINGUAL_TIPS.put("ko-KR",
                ResUtils.getString(R.string.bilingual_tip_ko));
        BILINGUAL_TIPS.put("de-DE",
                ResUtils.getString(R.string.bilingual_tip_de));
        BILINGUAL_TIPS.put("fr-FR",
                ResUtils.getString(R.string.bilingual_tip_fr));
        BILINGUAL_TIPS.put("it-IT",
                ResUtils.getString(R.string.bilingual_tip_it));
        BILINGUAL_TIPS.put("pt-PT",
                ResUtils.getString(R.string.bilingual_tip_pt));
        BILINGUAL_TIPS.put("es-ES",
                ResUtils.getString(R.string.bilingual_tip_es));
        BILINGUAL_TIPS.put("ru-RU",
                ResUtils.getString(R.string.bilingual_tip_ru));
    }

    /**
     * Registering here means status callbacks reach this instance from construction on.
     */
    public CaptionShowHelper(CaptionPanelLayout panelLayout) {
        mContext = IAssistantConfig.getInstance().getAppContext();
        mCaptionPanelLayout = panelLayout;
        CaptionStatusObserver.getInstance().addListener(this);
    }

    /**
     * show the caption text
     */
    public void displayMonolingualContent(String displayText, String displayAudioPlay,
            boolean isTextFinish,
            boolean needationalDisplay, int audioModel) {
        // Results whose audio model does not match the current adapter mode are dropped before any
        // change is made to the panel.
        if (!isSameMode(audioModel)) {
            return;
        }
        if (TextUtils.isEmpty(displayText)) {
            return;
        }
        // The mark goes to splitText[0] and the trimmed rest to splitText[1]; a result that is
        // only a mark has nothing left to show and ends here.
        String[] splitText = detachLeadingMarks(displayText);
        if (TextUtils.isEmpty(splitText[1])) {
            return;
        }
        removeCaptionWarn();
        mCaptionPanelLayout.removeCenterTips();
        // Case 1, no item yet: the text becomes the first item. Case 2, the last item is still
        // non-final: it is a partial result, so its text is replaced in place and its final flag
        // follows isTextFinish. Case 3, the last item is final: a new item is appended.
        Optional<DialogSentence> lastLeftTextOptional = getLastLeftSentences(0);
        if (!lastLeftTextOptional.isPresent()) {
            actualAppendToAdapter(splitText[1], displayAudioPlay, isTextFinish,
                    needationalDisplay);
            return;
        } else {
            DialogSentence showLastText = lastLeftTextOptional.get();
            if (!showLastText.isFinalString()) {
                showLastText.getDisplayText();
                showLastText.setDisplayText(splitText[1]);
                showLastText.setFinalString(isTextFinish);
                int dataPosition = mCaptionPanelLayout.getDataPosition(showLastText);
                mCaptionPanelLayout.updateItemByPosition(dataPosition,
                        showLastText.getDisplayText(), audioModel);
            } else {
                actualAppendToAdapter(splitText[1], displayAudioPlay, isTextFinish,
                        needationalDisplay);
            }

        }
        // Example: the item before the current one is final and reads "Hello", and the new result
        // is ", how are you". Then "how are you" is shown, and "Hello" becomes "Hello,". This
        // works the same whether the current item was appended or rewritten, because offset 1
        // always points one position before it.
        if (!TextUtils.isEmpty(splitText[0])) {
            Optional<DialogSentence> preLeftTextOptional = getLastLeftSentences(1);
            if (preLeftTextOptional.isPresent()) {
                DialogSentence preText = preLeftTextOptional.get();
                if (!preText.isFinalString()) {
                    return;
                }
                // An item that already ends in a mark keeps it, so a second mark is never added.
                if (isLastLetterMark(preText.getDisplayText())) {
                    return;
                }
                preText.setDisplayText(
                        updateTailingMark(preText.getDisplayText(), splitText[0]));
                int dataPosition = mCaptionPanelLayout.getDataPosition(preText);
                mCaptionPanelLayout.updateItemByPosition(dataPosition, preText.getDisplayText(),
                        audioModel);
            }
        }
    }

    /**
     * show the bilingual caption text
     *
     * @param displayText the display text
     */
    public void displayDialogBilingualContent(String displayText, String lang, String srcText,
            boolean isType19) {
        if (TextUtils.isEmpty(displayText)) {
            return;
        }
        // A bilingual result is always final and replaces the last item instead of being appended;
        // type 19 or 20 follows isType19, and both are kept by getAllCaptionForShare.
        DialogSentence sentence = new DialogSentence(displayText);
        sentence.setSrcText(srcText);
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setNeedShowAnimator(true);
        sentence.setDstLang(lang);
        if (isType19) {
            sentence.setType(19);
        } else {
            sentence.setType(20);
        }
        mCaptionPanelLayout.removeCenterTips();
        // The index passed is the last position, so this relies on the panel already holding an
        // item for this result.
        int size = mCaptionPanelLayout.getCurrentItemCounts();
        MvLog.info(TAG, "size: " + size);
        mCaptionPanelLayout.updateLastItemByPosition(sentence, size - 1);
        mCaptionPanelLayout.scrollToBottom();
    }


    /**
     * show the caption listening tip
     */
    public void showBilingualListen() {
        MvLog.info(TAG, "showBilingualListen");
        MvLog.info(TAG, "size: " + mCaptionPanelLayout.getCurrentItemCounts());
        // The destination-language string becomes the main text and the source-language string
        // becomes srcText, so the tip is shown in both languages.
        String srcLang = CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
                translateSupportLangs[0]);
        String descLang = CaptionKeyUtils.getString(mContext, "dialogue_translation_dst",
                translateSupportLangs[1]);
        // The tip goes into the warning slot, so a later removeCaptionWarn or displayed result
        // removes it.
        DialogSentence sentence = new DialogSentence(LISTEN.get(descLang));
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setType(21);
        sentence.setNeedShowAnimator(true);
        sentence.setSrcText(LISTEN.get(srcLang));
        mCaptionPanelLayout.updateDefaultWarning(sentence);
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * show the caption center tips
     */
    public void showCaptionCenterTips() {
        MvLog.info(TAG, "showCaptionCenterTips");
        CaptionAudioSource audioSource = CaptionSettingUtil.getCaptionAudioSource();
        ShowTextAdapter adapter = mCaptionPanelLayout.getCurrentAdapter();
        // Once the adapter has an ASR result, center tips are no longer shown.
        if (adapter.isHasAsrResult()) {
            return;
        }
        String cent;
        String bottom ;
        // Three cases. Microphone with bilingual mode on: the tips come from BILINGUAL_TIPS for
        // the source and destination languages. Microphone with bilingual mode off: the video-call
        // hint plus the source language. Any other audio source: the video hint plus the subtitle
        // source language.
        if (audioSource == CaptionAudioSource.MIC) {
            boolean isBilingual = CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism",
                    false);
            if (isBilingual) {
                String srcLang = CaptionKeyUtils.getString(mContext,
                        "dialogue_translation_src",
                        translateSupportLangs[0]);
                String dstLang = CaptionKeyUtils.getString(mContext,
                        "dialogue_translation_dst",
                        translateSupportLangs[1]);
                cent = BILINGUAL_TIPS.get(srcLang);
                bottom = BILINGUAL_TIPS.get(dstLang);
            } else {
                cent = ResUtils.getString(R.string.video_call_hint_text);
                bottom = ResUtils.getString(R.string.lang_tips)
                        + "："
                        + CaptionSettingUtil.getSourceLanguageChoiceDesc();
            }
        } else {
            cent = ResUtils.getString(R.string.video_hint_text);
            bottom = ResUtils.getString(R.string.lang_tips)
                    + "："
                    + CaptionSettingUtil.getSourceLanguageChoiceDescInSubtitle();
        }
        removeCaptionWarn();
        mCaptionPanelLayout.showCenterTips(cent, bottom);
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * show the caption single tip
     */
    public void showSingleTip() {
        MvLog.debug(TAG, "showSingleTip");
        CaptionAudioSource audioSource = CaptionSettingUtil.getCaptionAudioSource();
        // The warning is removed even when bilingual mode returns early below without adding a
        // tip.
        removeCaptionWarn();
        String singleTip;
        if (audioSource == CaptionAudioSource.MIC) {
            boolean isBilingual = CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism",
                    false);
            if (isBilingual) {
                return;
            } else {
                singleTip = LINE
                        + ResUtils.getString(R.string.alert_dialog_mono)
                        + "："
                        + CaptionSettingUtil.getSourceLanguageChoiceDesc()
                        + LINE;
            }
        } else {
            singleTip = LINE
                    + ResUtils.getString(R.string.setting_title_source_language)
                    + "："
                    + CaptionSettingUtil.getSourceLanguageChoiceDescInSubtitle()
                    + LINE;
        }
        mCaptionPanelLayout.removeCenterTips();
        int size = mCaptionPanelLayout.getCurrentItemCounts();

        // If the last item is already a type 22 tip with the same text, nothing is added, so
        // repeated calls do not stack identical tips.
        if (size > 0) {
            DialogSentence sentence = mCaptionPanelLayout.getCurrentAdapter()
                    .getDataAt(size - 1).get();
            if (sentence.getType() == 22 && sentence.getDisplayText().equals(singleTip)) {
                return;
            }
        }
        DialogSentence sentence = new DialogSentence(singleTip);
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setType(22);
        sentence.setNeedShowAnimator(true);
        mCaptionPanelLayout.getCurrentAdapter().addData(sentence);
        int captionSize = mCaptionPanelLayout.getCurrentItemCounts() - 1;
        mCaptionPanelLayout.updateItemByPosition(captionSize);
        // When the item before the new tip has view type 15, the method returns here, so that item
        // is not refreshed and the list is not scrolled.
        if (captionSize - 1 >= 0) {
            if (mCaptionPanelLayout.getCurrentAdapter().getItemViewType(captionSize - 1)
                    == 15) {
                return;
            }
            mCaptionPanelLayout.updateItemByPosition(captionSize - 1);
        }
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * remove warn view
     */
    public void removeCaptionWarn() {
        mCaptionPanelLayout.removeDefaultWarning();
    }

    /**
     * Show user input text.
     */
    public void displayUserInput(String text) {
        DialogSentence sentence = new DialogSentence(text);
        sentence.setFinalString(true);
        sentence.setSpeaking(true);
        sentence.setType(13);
        sentence.setNeedShowAnimator(true);
        removeCaptionWarn();
        mCaptionPanelLayout.removeCenterTips();
        mCaptionPanelLayout.updateAllItem(sentence);
    }

    public String getAllCaptionForShare() {
        StringBuilder shareContent = new StringBuilder();
        int listLength = mCaptionPanelLayout.getCurrentItemCounts();
        if (listLength == 0) {
            return "";
        }

        // Only items of types 12, 17, 13, 20 and 19 are shared; tips and warnings of other types
        // are skipped.
        Predicate<DialogSentence> orPredicate = dialogSentence -> dialogSentence.getType() == 12
                || dialogSentence.getType() == 17
                || dialogSentence.getType() == 13
                || dialogSentence.getType() == 20
                || dialogSentence.getType() == 19;
        for (int index = 0; index < listLength; index++) {
            Optional<DialogSentence> dialogSentence = mCaptionPanelLayout.getDataByPosition(index);
            if (dialogSentence.filter(orPredicate).isPresent()) {
                // Each field is followed by "<br />". Example: an item with no date, source text
                // "Hola" and text "Hi" produces "Hola<br />Hi<br />".
                if (!TextUtils.isEmpty(dialogSentence.get().getDateString())) {
                    shareContent.append(dialogSentence.get().getDateString());
                    shareContent.append("<br />");
                }

                if (!TextUtils.isEmpty(dialogSentence.get().getSrcText())) {
                    shareContent.append(dialogSentence.get().getSrcText());
                    shareContent.append("<br />");
                }

                shareContent.append(dialogSentence.get().getDisplayText());
                shareContent.append("<br />");
            }
        }
        return shareContent.toString();
    }

    /**
     * clean all caption text
     */
    public void cleanAllCaptionText() {
        mCaptionPanelLayout.clearAllContent();
    }

    /**
     * Appends a new item at the end, then refreshes both the new last position and the one before
     * it, since adding an item can change how the previous one is drawn.
     */
    private void actualAppendToAdapter(String displayText, String audioPlayName,
            boolean isTextFinish,
            boolean needationalDisplay) {
        if (TextUtils.isEmpty(displayText)) {
            return;
        }
        // Callers have already rejected empty text, which ifLanguageFormat relies on because it
        // reads the first character.
        displayText = ifLanguageFormat(displayText);
        DialogSentence sentence = new DialogSentence(displayText);
        sentence.setFinalString(isTextFinish);
        // The stored audio source index picks the item type: 1 gives 17, and any other value,
        // including a missing one that defaults to 0, gives 12.
        if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
            sentence.setType(17);
        } else {
            sentence.setType(12);
        }
        // With the flag on, the item carries the current time formatted as yyyy/MM/dd HH:mm:ss and
        // the player name; with it off, both are set to empty strings so that
        // getAllCaptionForShare writes no date line.
        if (needationalDisplay) {
            sentence.setDateString(TimeUtil.getCurDate("yyyy/MM/dd HH:mm:ss"));
            sentence.setAudioPlayerName(audioPlayName);
            sentence.setNeedShowAppInfo(true);
        } else {
            sentence.setDateString("");
            sentence.setAudioPlayerName("");
            sentence.setNeedShowAppInfo(false);
        }
        mCaptionPanelLayout.getCurrentAdapter().addData(sentence);
        int captionSize = mCaptionPanelLayout.getCurrentItemCounts() - 1;
        mCaptionPanelLayout.updateItemByPosition(captionSize);
        if (captionSize - 1 >= 0) {
            mCaptionPanelLayout.updateItemByPosition(captionSize - 1);
        }
    }

    /**
     * Drops one leading mark only if something follows it: ",ok" becomes "ok", while "," stays
     * ",". The text must not be empty.
     */
    private String ifLanguageFormat(String text) {
        String displayText = text;
        if (MARKS.contains(displayText.charAt(0)) && displayText.length() > 1) {
            displayText = displayText.substring(1);
        }
        return displayText;
    }

    /**
     * Checks only the first character and trims only the remainder. Examples: "。你好 " gives ["。",
     * "你好"], "ok " gives ["", "ok"], and "?" gives ["?", ""].
     */
    private String[] detachLeadingMarks(String text) {
        String[] res = new String[]{"", ""};
        for (Character chr : MARKS) {
            if (chr == text.charAt(0)) {
                res[0] = String.valueOf(chr);
                res[1] = text.length() > 1 ? text.substring(1).trim() : "";
                return res;
            }
        }
        res[0] = "";
        res[1] = text.trim();
        return res;
    }

    /**
     * An empty or null string counts as having no final mark.
     */
    private boolean isLastLetterMark(String displayText) {
        if (TextUtils.isEmpty(displayText)) {
            return false;
        }
        char last = displayText.charAt(displayText.length() - 1);
        return MARKS.contains(last);
    }

    /**
     * Swaps a final mark for the new one, or appends the mark when there is none. Example: "Hi."
     * with "?" gives "Hi?", and "Hi" with "," gives "Hi,". The string must not be empty.
     */
    private String updateTailingMark(String origin, String mark) {
        for (Character item : MARKS) {
            if (item == origin.charAt(origin.length() - 1)) {
                return origin.substring(0, origin.length() - 1) + mark;
            }
        }
        return origin + mark;
    }

    /**
     * When showText is shorter than displayText, the tail of displayText starting at index
     * showTextLength - 1 is appended as a non-final item. Example: "abcdef" against "abc" appends
     * "cdef". Returns whether anything was appended.
     */
    private boolean splitItemToTwo(String displayText, String displayAudioPlayer,
            String showText, boolean needNationalDisplay) {
        boolean isUpdate = false;
        int displayLen = displayText.length();
        int showTextLength = showText.length();
        if (showTextLength < displayLen) {
            String showDouble = displayText.substring(showTextLength - 1, displayLen);
            actualAppendToAdapter(showDouble, displayAudioPlayer, false, needNationalDisplay);
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Starts at size - 1 - offset and walks back to the first position that has data. Offset
     * counts positions, not found items, so offset 1 means the second-to-last position or earlier.
     * Returns empty when no such position exists.
     */
    public Optional<DialogSentence> getLastLeftSentences(int offset) {
        int size = mCaptionPanelLayout.getCurrentItemCounts();
        int index = size - 1 - offset;
        while (index >= 0) {
            if (mCaptionPanelLayout.getDataByPosition(index).isPresent()) {
                mCaptionPanelLayout.getDataByPosition(index).get().getType();
                return Optional.of(mCaptionPanelLayout.getDataByPosition(index).get());
            }
            index--;
        }
        return Optional.empty();
    }

    /**
     * Adapter mode 0 accepts only audio model 10007, and mode 1 accepts only 1 or 6. Every other
     * pair is logged and rejected.
     */
    private boolean isSameMode(int audioModel) {
        int adapterMode = mCaptionPanelLayout.getCurrentAdapter().getAudioModel();
        if (adapterMode == 0 && audioModel == 10007) {
            return true;
        } else if (adapterMode == 1 && (audioModel == 1
                || audioModel == 6)) {
            return true;
        }
        MvLog.info(TAG, "isSameMode, adapterMode " + adapterMode + " mode " + audioModel);
        return false;
    }

    /**
     * Runs after a setting change with id 2. An empty list gets the center tips first; then every
     * position is resized, and the whole adapter is notified so the views redraw.
     */
    private void adjustTextSize() {
        MvLog.info(TAG, "adjustTextSize");
        ShowTextAdapter adapter = mCaptionPanelLayout.getCurrentAdapter();
        List<DialogSentence> sentenceList = adapter.getData();
        int listSize = sentenceList.size();
        if (listSize == 0) {
            showCaptionCenterTips();
        }

        for (int index = 0; index < sentenceList.size(); index++) {
            mCaptionPanelLayout.updateItemTextSizeByPosition(index);
        }
        adapter.notifyDataSetChanged();
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * Handles a caption setting change; a text size change re-applies the text size.
     *
     * @param id id of the changed setting
     */
    @Override
    public void onSettingChange(int id) {
        if (id == 2) {
            adjustTextSize();
        }
    }

    /**
     * Nothing to do on enter.
     */
    @Override
    public void onEnter() {
    }

    /**
     * Nothing to do on exit.
     */
    @Override
    public void onExit() {
    }

    /**
     * show warning text
     */
    public void showWarning(String text) {
        // A plain warning of type 15 goes into the single warning slot, replacing any warning
        // already there.
        MvLog.info(TAG, "showWarning");
        DialogSentence sentence = new DialogSentence(text);
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setType(15);
        sentence.setNeedShowAnimator(true);
        mCaptionPanelLayout.updateDefaultWarning(sentence);
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * show bilingual warning text
     */
    public void showBilingualWarning(String srcText, String text) {
        // Like showWarning, but uses type 23 and also carries the source text, so both languages
        // are shown.
        MvLog.info(TAG, "showWarning");
        DialogSentence sentence = new DialogSentence(text);
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setType(23);
        sentence.setNeedShowAnimator(true);
        sentence.setSrcText(srcText);
        mCaptionPanelLayout.updateDefaultWarning(sentence);
        mCaptionPanelLayout.scrollToBottom();
    }
}
