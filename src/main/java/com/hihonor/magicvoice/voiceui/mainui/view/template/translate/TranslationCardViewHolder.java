/*
 * Shows a translation card. bindEntry reads the source and target language codes and texts from a
 * TranslationViewEntry, maps the codes to Chinese display names, tints the views by the entry's
 * enabled state, and wires the copy and speaker buttons. Each button reports the click and shows a
 * toast instead of acting when the card is disabled. Otherwise it sends a "copy" or "speak" action
 * carrying the translated text to the platform SDK through notifyUiManipulation.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 翻译卡片
 *
 */
public class TranslationCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TranslateCardViewHolder";
    private static final String MAGIC_VOICE_COPY = "magicVoiceCopy";
    private HwTextView mTargetTitle;
    private HwTextView mSourceTitle;
    private HwTextView mTargetLanguage;
    private HwTextView mSourceLanguage;
    private FrameLayout mTranslateSpeaker;
    private HwImageView mTranslateSpeakerImage;
    private FrameLayout mTranslateCopy;
    private HwImageView mTranslateCopyImage;

    private static final int INITIAL_CAPACITY = 10;
    /**
     * Maps language codes from the translation info to Chinese display names; a code outside the
     * ten entries gives null, and the title is then set to null text.
     */
    private static final Map<String, String> LANGUAGE_MAP = new HashMap<String, String>(INITIAL_CAPACITY) {{
        put("zh-CN", "中文");
        put("en-GB", "英语");
        put("ja-JP", "日语");
        put("ko-KR", "韩语");
        put("es-ES", "西班牙语");
        put("fr-FR", "法语");
        put("de-DE", "德语");
        put("it-IT", "意大利语");
        put("ru-RU", "俄语");
        put("pt-PT", "葡萄牙语");
    }};

    /**
     * Overwritten on each bind; the click handlers read targetLanguage at click time, so they send
     * the text of the most recently bound entry.
     */
    private String targetCountry;
    private String targetLanguage;

    public TranslationCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        mTargetTitle = mItemView.findViewById(R.id.target_title);
        mSourceTitle = mItemView.findViewById(R.id.source_title);
        mTargetLanguage = mItemView.findViewById(R.id.target_language);
        mSourceLanguage = mItemView.findViewById(R.id.source_language);
        mTranslateSpeaker = mItemView.findViewById(R.id.fl_translate_speaker);
        mTranslateSpeakerImage = mItemView.findViewById(R.id.iv_translate_speaker);
        mTranslateCopy = mItemView.findViewById(R.id.fl_translate_copy);
        mTranslateCopyImage = mItemView.findViewById(R.id.iv_translate_copy);
    }

    private void clip(String description, Context context) {
        Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
        if (clipboardManager == null) {
            MvLog.info(TAG, "clip clipboardManager is null");
            return;
        }
        ClipData mClipData = ClipData.newPlainText(MAGIC_VOICE_COPY, description);
        clipboardManager.setPrimaryClip(mClipData);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // When the base holder's check reports the entry invalid, the views keep whatever an
        // earlier bind left in them.
        if (checkCardInvalid(entry)) {
            MvLog.debug(TAG, "card is invalid");
            return;
        }

        TranslationViewEntry translationViewEntry = null;
        if (entry instanceof TranslationViewEntry) {
            translationViewEntry = (TranslationViewEntry) entry;
        }
        // A different entry type, or an entry whose JSON gave no translation info, stops the bind
        // before anything is drawn.
        if (translationViewEntry == null || translationViewEntry.getTranslationInfo() == null) {
            MvLog.debug(TAG, "translateViewEntry is null");
            return;
        }
        // Both branches set all six views, so colors and icons from an earlier bind of this holder
        // never carry over; a disabled card uses the tertiary color and the disabled drawables.
        if (!entry.isEnabled()) {
            mTargetTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            mSourceTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            mTargetLanguage.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            mSourceLanguage.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            mTranslateSpeakerImage.setImageResource(R.drawable.icsvg_translate_volume_disable);
            mTranslateCopyImage.setImageResource(R.drawable.icsvg_translate_copy_disable);
        } else {
            mTargetTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            mSourceTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            mTargetLanguage.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            mSourceLanguage.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            mTranslateSpeakerImage.setImageResource(R.drawable.icsvg_translate_volume);
            mTranslateCopyImage.setImageResource(R.drawable.icsvg_translate_copy);
        }
        UiConversationCard uiCard = entry.getCard();
        // templateAttrs is captured by both click handlers and supplies the card title id sent
        // with each action.
        UiConversationCard.TemplateAttrs templateAttrs = uiCard.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        TranslationTemplateContent translationInfo = translationViewEntry.getTranslationInfo();
        //目标语言
        targetCountry = translationInfo.getDstLanguage();
        //原语言
        String sourceCountry = translationInfo.getSrcLanguage();
        // Example: a translation from "zh-CN" to "en-GB" shows 中文 as the source title and 英语 as
        // the target title.
        mTargetTitle.setText(LANGUAGE_MAP.get(targetCountry));
        mSourceTitle.setText(LANGUAGE_MAP.get(sourceCountry));
        //智慧语音翻译后数据
        targetLanguage = translationInfo.getDesWord();
        //智慧语音识别到的数据
        String sourceLanguage = translationInfo.getSrcWord();
        mTargetLanguage.setText(targetLanguage);
        mSourceLanguage.setText(sourceLanguage);
        // Listeners are replaced on every bind, so only the latest entry's handlers stay attached.
        mTranslateCopy.setOnClickListener(v -> {
            // The click is reported before the enabled check, so clicks on a disabled card are
            // reported too.
            CommonOperationReport.cardOperationReport(
                    "11", entry.getReportCardData(), "3");
            //copy
            if(!entry.isEnabled()){
                ToastUtil.showCustomKeyguardToast("当前卡片已失效",2000);
                return;
            }
            // The success toast is shown before the action is submitted, without waiting for any
            // result.
            ToastUtil.showCustomKeyguardToast(context.getString(R.string.content_hint_copy_success),2000);
            CommonOperationReport.setCardType(entry.getViewType());
            MvLog.info(TAG, "templateAttrs.getCardTitleId(): " + templateAttrs.getCardTitleId());
            notifyUiManipulation(TranslationCardTemplateCreator.CARD_TEMPLATE_NAME, templateAttrs.getCardTitleId(), "copy", targetLanguage);
            CommonOperationReport.cardOperationReport("1",
                    "other", "edit", "");
        });
        // Same flow as copy, with its own report code and the "speak" action, but no toast on
        // success.
        mTranslateSpeaker.setOnClickListener(v -> {
            CommonOperationReport.cardOperationReport("10",
                    entry.getReportCardData(), "3");
            if(!entry.isEnabled()){
                ToastUtil.showCustomKeyguardToast("当前卡片已失效",2000);
                return;
            }
            CommonOperationReport.setCardType(entry.getViewType());
            MvLog.info(TAG, "templateAttrs.getCardTitleId(): " + templateAttrs.getCardTitleId());
            notifyUiManipulation(TranslationCardTemplateCreator.CARD_TEMPLATE_NAME, templateAttrs.getCardTitleId(), "speak", targetLanguage);
            CommonOperationReport.cardOperationReport("1",
                    "other", "speaker", "");
        });
    }


    /**
     * Builds a CardOperationResponse for the template and card title, adds the clicked value and
     * the action type as payload properties, and submits it through the platform SDK. It is
     * static, so it needs no holder instance.
     */
    public static void notifyUiManipulation(String templateName, String cardTitleId, String actionType, String entryClickValue) {
        CardOperationResponse mCardOperationResponse = new CardOperationResponse(templateName,cardTitleId);
        mCardOperationResponse.addPayloadProperty("entryClickValue", entryClickValue);
        mCardOperationResponse.addPayloadProperty("actionType", actionType);
        PlatformAppMgr.SDK.submitIntentionAction(
            mCardOperationResponse);
    }

}
