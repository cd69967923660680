/*
 * Turns third-party skill results into assistant display cards and handles taps on those cards.
 * The DisplayXDCard action reads the template type from the payload and picks a card builder. Each
 * builder sets a template name, a title and a title icon, passes the template JSON to the UI as
 * text, and sends the result as a CARD_DISPLAY message. The UiOperator actions react to card taps:
 * they open deep links and then drop the floating window, speak or copy translated text, share, or
 * end a streamed display. The translation card also caches the action type and target language in
 * MemoryCache. A separate Weather action checks that location is available before weather handling
 * goes on.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.thirdpart.HispTemplatePayload;
import com.hihonor.magicvoice.phoneaction.payload.thirdpart.XiaoduCard;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.PermissionUtils;
import com.hihonor.magicvoice.phonebase.util.PositionUtil;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.render.RenderBaikeList;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.Optional;

/**
 * 三方技能处理，如小度技能
 */
public class ThirdPartyActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ThirdPartyActionGroup";

    /**
     * Icon key used as the title image on every card except weather, which uses a package
     * reference instead.
     */
    private static final String ICON_XIAODU = "icon_default";

    /**
     * Translation tap types, compared against the payload's action type in
     * handleTranslationResult.
     */
    private static final String TRANSLATION_SPEAK = "speak";

    private static final String TRANSLATION_COPY = "copy";

    /**
     * JSON key holding the answer text in single-text and date templates.
     */
    private static final String CONTENT = "content";

    private static final String ACTION_PAUSE = "pause";

    /**
     * Same value as TRANSLATION_COPY but used by the dialog-card switch, so the two can change
     * independently.
     */
    private static final String ACTION_COPY = "copy";

    private static final String ACTION_FINISH = "finish";

    private static final String ACTION_SHARE = "share";

    /**
     * Label attached to every clip this class puts on the clipboard.
     */
    private static final String MAGIC_VOICE_COPY = "magicVoiceCopy";

    /**
     * Template type strings matched in the DisplayXDCard dispatch; Java string switches compare
     * with equals, so case and spelling must match the payload exactly.
     */
    public interface XiaoduCardType {
        String RENDER_WEATHER = "weather";

        String TEXT_SINGLE_TEMPLATE = "text_single_template";

        String RENDER_DATE = "date";

        String SPORTS_INFO = "sportsInfo";

        String SPORTS_RANK = "sportsRank";

        String RENDER_STOCK = "stock";

        String RENDER_BAIKE = "encyclopedia_common";

        String RENDER_TRANSLATE = "translate";

        String TEXT_LIST_TEMPLATE = "text_list_template";

        String RENDER_IDIOM = "term";

        String RENDER_IDIOMS = "terms";

        String RENDER_CN_CHARACTER = "character";

        String RENDER_POEM = "poem";

        String RENDER_POEMS = "poems";

        String RENDER_CARD = "RenderCard";
    }

    /**
     * 处理百科卡片栏关联的点击事件
     *
     * @param payload 小度卡片数据
     * @return int
     */
    @Action(name = "BaikeCard_icon_baike", nameSpace = "UiOperator")
    public int displayXiaoduCard(XiaoduCard payload) {
        // Only a non-empty link triggers the jump; an empty value leaves the card and window
        // untouched.
        if (!TextUtils.isEmpty(payload.getEntryClickValue())) {
            MvLog.info(TAG, "jump to baike");
            // The exit type is recorded before leaving, so the report reflects this jump-out.
            CommonOperationReport.setExitType("9");
            startWithDeeplink(payload.getEntryClickValue());
            MvLog.info(TAG, "quitApp displayXiaoduCard");
            // After launching the link, the floating window is removed together with the app exit.
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        }
        return 0;
    }


    /**
     * 小度技能处理
     *
     * @param payload 小度技能字段
     * @return int
     */
    @Action(name = "DisplayXDCard",
            nameSpace = "UserInteraction")
    public int displayXiaoduCard(HispTemplatePayload payload) {
        // A null payload is ignored and still returns 0.
        if (payload == null) {
            return 0;
        }
        // The dialog result is set before dispatch, so it is recorded for every non-null payload,
        // including unknown types.
        CommonOperationReport.setDialogResult("1");
        String type = payload.getTemplateType();
        JsonObject templateContent = payload.getTemplateContent();
        MvLog.debug(TAG, "type: " + type + " templateContent: " + templateContent);
        // Several types share a card: "text_single_template" and "date" both build the plain text
        // card, and "sportsInfo" and "sportsRank" both build the sports card. "text_list_template"
        // opens a link instead of showing a card. For example, "term" leads to showIdiomCard and
        // "terms" to showIdiomsCard. Any other type is only logged.
        switch (type) {
            case XiaoduCardType.TEXT_SINGLE_TEMPLATE:
            case XiaoduCardType.RENDER_DATE:
                showXiaoduTextCard(templateContent);
                break;
            case XiaoduCardType.RENDER_WEATHER:
                showWeatherCard(templateContent);
                break;
            case XiaoduCardType.SPORTS_INFO:
            case XiaoduCardType.SPORTS_RANK:
                showSportsCard(templateContent);
                break;
            case XiaoduCardType.RENDER_STOCK:
                showStockCard(templateContent);
                break;
            case XiaoduCardType.RENDER_BAIKE:
                showBaikeCard(templateContent);
                break;
            case XiaoduCardType.TEXT_LIST_TEMPLATE:
                jumpBaidu(templateContent);
                break;
            case XiaoduCardType.RENDER_TRANSLATE:
                showTranslationCard(templateContent);
                break;
            case XiaoduCardType.RENDER_IDIOM:
                showIdiomCard(templateContent);
                break;
            case XiaoduCardType.RENDER_IDIOMS:
                showIdiomsCard(templateContent);
                break;
            case XiaoduCardType.RENDER_CN_CHARACTER:
                showCnCharacterCard(templateContent);
                break;
            case XiaoduCardType.RENDER_POEM:
                showPoemCard(templateContent);
                break;
            case XiaoduCardType.RENDER_POEMS:
                showPoemsCard(templateContent);
                break;
            default:
                MvLog.error(TAG, "xiaodu card type is invalid");
                break;
        }
        return 0;
    }

    /**
     * 处理翻译卡片的结果，如播放语音或复制
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "TranslationCard_translation", nameSpace = "UiOperator")
    public int handleTranslationResult(XiaoduCard payload) {
        // Both the action type and the text are required; if either is empty, nothing is spoken or
        // copied.
        if (TextUtils.isEmpty(payload.getActionType()) || TextUtils.isEmpty(
                payload.getEntryClickValue())) {
            return 0;
        }
        String actionType = payload.getActionType();
        String clickValue = payload.getEntryClickValue();
        switch (actionType) {
            case TRANSLATION_SPEAK:
                // Current speech and recognition are cancelled first, so the translated text
                // starts playback from a quiet state.
                PlatformAppMgr.SDK.cancelSpeak();
                PlatformAppMgr.SDK.cancelRecognize();
                if (!TextUtils.isEmpty(clickValue)) {
                    // 播放时标记为翻译播报
                    Intent intent = new Intent();
                    intent.putExtra("actionType", "translate");
                    PlatformAppMgr.SDK.textToSpeak(clickValue, intent);
                }
                break;
            case TRANSLATION_COPY:
                // Copies the translated text and shows the copy-success hint.
                clip(clickValue);
                break;
            default:
                MvLog.warn(TAG, "error action type");
                break;
        }
        return 0;
    }

    /**
     * 处理卡片的结果，如暂停、复制、分享
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "DialogCard_dialog", nameSpace = "UiOperator")
    public int handleDialogCardResult(XiaoduCard payload) {
        String actionType = payload.getActionType();
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handleDialogCardResult actionType:" + actionType
                + ",clickValue:" + clickValue);
        // Without an action type, nothing is done. The click value can be empty for pause and
        // finish, since only copy and share use it.
        if (TextUtils.isEmpty(actionType)) {
            return 0;
        }
        switch (actionType) {
            case ACTION_PAUSE:
                // Pause also cancels recognition before signalling completion; finish only signals
                // completion.
                PlatformAppMgr.SDK.cancelRecognize();
                onStreamDisplayComplete();
                break;
            case ACTION_COPY:
                clip(clickValue);
                break;
            case ACTION_SHARE:
                // Opens the system share chooser with the click value as plain text.
                share(clickValue);
                break;
            case ACTION_FINISH:
                onStreamDisplayComplete();
                break;
            default:
                MvLog.warn(TAG, "error action type");
                break;
        }
        return 0;
    }

    /**
     * 处理卡片的复制操作
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "BaseCard_copy", nameSpace = "UiOperator")
    public int handleCopyAction(XiaoduCard payload) {
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handleCopyAction clickValue:" + clickValue);
        // Copies the click value, then shows and announces the success hint.
        clip(clickValue);
        return 0;
    }


    /**
     * 处理赛事卡片更多赛事的跳转
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "SportsCard_moreInfo", nameSpace = "UiOperator")
    public int handleSportsCardResult(XiaoduCard payload) {
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handleIdiomsCardResult clickValue:" + clickValue);
        // startWithDeeplink skips an empty link, but removeFloatView on the next line still runs,
        // so a tap always reaches it.
        startWithDeeplink(clickValue);
        removeFloatView();
        return 0;
    }

    /**
     * 处理成语卡片的跳转
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "IdiomsCard_terms", nameSpace = "UiOperator")
    public int handleIdiomsCardResult(XiaoduCard payload) {
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handleIdiomsCardResult clickValue:" + clickValue);
        // Same flow as the sports tap: open the link if present, then remove the float view.
        startWithDeeplink(clickValue);
        removeFloatView();
        return 0;
    }

    /**
     * 处理汉字卡片的跳转
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "CnCharacterCard_character", nameSpace = "UiOperator")
    public int handleCnCharacterCardResult(XiaoduCard payload) {
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handleCnCharacterCardResult clickValue:" + clickValue);
        // Same link-then-remove flow for the Chinese character card.
        startWithDeeplink(clickValue);
        removeFloatView();
        return 0;
    }

    /**
     * 处理诗词卡片跳转
     *
     * @param payload XiaoduCard
     * @return int
     */
    @Action(name = "PoemCard_poem", nameSpace = "UiOperator")
    public int handlePoemCardResult(XiaoduCard payload) {
        String clickValue = payload.getEntryClickValue();
        MvLog.debug(TAG, "handlePoemCardResult clickValue:" + clickValue);
        // Same link-then-remove flow for the poem card.
        startWithDeeplink(clickValue);
        removeFloatView();
        return 0;
    }

    /**
     * 跳转百度
     *
     * @param textListTemplate 数据
     */
    private void jumpBaidu(JsonObject textListTemplate) {
        MvLog.info(TAG, "ListCard jumpBaidu");
        // The list template is parsed into RenderBaikeList. If parsing yields nothing, the error
        // is logged and no link is opened.
        Optional<RenderBaikeList> renderBaikeOptional = JsonUtil.jsonToBean(textListTemplate,
                RenderBaikeList.class);
        if (!renderBaikeOptional.isPresent()) {
            MvLog.error(TAG, "renderBaike.isPresent");
            return;
        }
        // Optional.map turns a null at any step (link, web or url) into empty, and orElse then
        // gives "". startWithDeeplink ignores "", so a partial template opens nothing.
        startWithDeeplink(renderBaikeOptional.map(RenderBaikeList::getLink)
                .map(RenderBaikeList.Link::getWeb).map(web -> web.getUrl()).orElse(""));
    }

    private void showXiaoduTextCard(JsonObject textTemplate) {
        // A missing "content" key falls back to "", which shows no card at all.
        String text = JsonUtil.getString(textTemplate, CONTENT, "");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MvLog.info(TAG, "TextCard showXiaoduTextCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // The attribute mapper binds view textView1 to the data key "content", and the data mapper
        // supplies the text for that key.
        DisplayCardPayload cardPayload =
                builder.setTemplateName("XiaoduTextCard")
                        .setCardTitle("问答")
                        .setCardTitleImg(ICON_XIAODU)
                        .addAttrMapper("textView1", "content")
                        .addDataMapper("content", text)
                        .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showBaikeCard(JsonObject baikeCard) {
        MvLog.info(TAG, "showBaikeCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // The template name plus the title id spell "BaikeCard_icon_baike", the Action name whose
        // handler above opens this card's link.
        builder.setTemplateName("BaikeCard")
                .setCardTitle("百科")
                .setCardTitleId("icon_baike")
                .setCardTitleImg(ICON_XIAODU);
        // The whole template JSON is passed as text; the card template reads its own fields from
        // it.
        builder.getTemplateData().setText(baikeCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    /**
     * 定位权限检测
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "LocationPermissionCheck", nameSpace = "Weather")
    public int locationPermissionCheck(Payload payload) {
        // Returns 1 when location is unavailable, after speaking and showing a prompt, and 0 when
        // both the service and the permission are present.
        MvLog.info(TAG, "locationPermissionCheck");
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // The service is checked before the permission, so when both are missing only the service
        // prompt is given, and no permission request is made on that call.
        if (!PositionUtil.getInstance().checkLocationServiceOn(appContext)) {
            MvLog.info(TAG, "request Location Service On.");
            String operationContent =
                    appContext.getString(R.string.brieftts_syscommon_gps_not_open);
            // The prompt is spoken as non-cancelable speech and also shown as the assistant's text
            // in the UI.
            sendTextToSpeakNotCancelable(operationContent, null);
            sendRobotContentToUi(operationContent);
            return 1;
        }
        // Only coarse location is checked and requested here.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionUtils.checkPermissions(appContext, permissions)) {
            MvLog.info(TAG, "request coarse permissions.");
            String operationContent =
                    appContext.getString(R.string.permission_access_coarse_location_tip);
            sendTextToSpeakNotCancelable(operationContent, null);
            sendRobotContentToUi(operationContent);
            // After the prompt, the permission request goes through ZiriUtil with this class's
            // tag.
            ZiriUtil.checkPermissions(
                    appContext,
                    TAG,
                    permissions,
                    true,
                    0);
            return 1;
        }
        // Both checks passed; the 0 result lets the weather handling continue.
        MvLog.info(TAG, "locationPermissionCheck is ok...");
        return 0;
    }

    private void showSportsCard(JsonObject sportsCard) {
        MvLog.info(TAG, "showSportsCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("SportsCard")
                .setCardTitle("赛事")
                .setCardTitleImg(ICON_XIAODU);
        // Sports payloads of both sports types land in the one SportsCard template.
        builder.getTemplateData().setText(sportsCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showWeatherCard(JsonObject weatherCard) {
        MvLog.info(TAG, "showWeatherCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // Unlike the other cards, the title image is a package reference rather than the shared
        // icon key.
        builder.setTemplateName("WeatherCard")
                .setCardTitle("天气")
                .setCardTitleImg("package:com.hihonor.android.totemweather");
        builder.getTemplateData().setText(weatherCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showStockCard(JsonObject stockCard) {
        MvLog.info(TAG, "showStockCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("StockCard")
                .setCardTitle("股票")
                .setCardTitleImg(ICON_XIAODU);
        // The raw stock JSON is rendered by the StockCard template.
        builder.getTemplateData().setText(stockCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    /**
     * Null or empty deep links are silently skipped; every caller relies on this instead of
     * checking first.
     */
    private void startWithDeeplink(String deeplink) {
        if (!TextUtils.isEmpty(deeplink)) {
            Uri uri = Uri.parse(deeplink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the start uses the application context rather than an
            // Activity. Combined with CLEAR_TASK, any existing task of the target is cleared
            // before the activity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Context context = IAssistantConfig.getInstance().getAppContext();
            // The start goes through KeyguardJumpLinkUtil rather than Context.startActivity
            // directly.
            KeyguardJumpLinkUtil.startActivity(context, intent, "");
        }
    }

    /**
     * 关闭魔法语音
     */
    public static void closeMagicVoice() {
        // Static, so it can be called without an action group instance. It sends a CONTROL UI
        // message with content "DialogFinished" to the dispatcher.
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("DialogFinished");
        PlatformAppMgr.DISPATCHER.onReceiveMsg(
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload));
    }

    private void showTranslationCard(JsonObject translationCard) {
        MvLog.info(TAG, "showTranslationCard");
        // Both cache entries are written before the card is sent, so they are already present when
        // the card is shown. An absent "dstLanguage" is stored as "zh-CN".
        MemoryCache.put("actionType", "translate");
        String dstLanguage = JsonUtil.getString(translationCard, "dstLanguage", "zh-CN");
        MemoryCache.put("dstLanguage", dstLanguage);
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("TranslationCard")
                .setCardTitle("翻译")
                .setCardTitleId("translation")
                .setCardTitleImg(ICON_XIAODU);
        builder.getTemplateData().setText(translationCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showIdiomCard(JsonObject idiomCard) {
        MvLog.info(TAG, "showIdiomCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("IdiomCard")
                .setCardTitle("成语")
                .setCardTitleImg(ICON_XIAODU);
        // The single-term payload goes to IdiomCard; the multi-term payload uses IdiomsCard below.
        builder.getTemplateData().setText(idiomCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showPoemsCard(JsonObject poemsCard) {
        MvLog.info(TAG, "showPoemsCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("PoemsCard")
                .setCardTitle("古诗")
                .setCardTitleImg(ICON_XIAODU);
        // The multi-poem payload is rendered by PoemsCard, which shares its title with the single
        // PoemCard.
        builder.getTemplateData().setText(poemsCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showIdiomsCard(JsonObject idiomsCard) {
        MvLog.info(TAG, "showTermsCard");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("IdiomsCard")
                .setCardTitle("成语")
                .setCardTitleImg(ICON_XIAODU);
        // This is the "terms" type; the log tag says TermsCard, but the template is IdiomsCard.
        builder.getTemplateData().setText(idiomsCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showCnCharacterCard(JsonObject cnCharacterCard) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("CnCharacterCard")
                .setCardTitle("汉字")
                .setCardTitleImg(ICON_XIAODU);
        MvLog.info(TAG, "zhangsanTest showWeatherCardCopy：" + cnCharacterCard.toString());
        // The JSON is set through setTemplateText here, rather than through
        // getTemplateData().setText as the other cards do.
        builder.setTemplateText(cnCharacterCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void showPoemCard(JsonObject poemCard) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("PoemCard")
                .setCardTitle("古诗")
                .setCardTitleImg(ICON_XIAODU);
        // The single-poem payload is passed whole to the PoemCard template.
        builder.getTemplateData().setText(poemCard.toString());
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void clip(String content) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object object = context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardManager clipboardManager = null;
        // The instanceof check also fails for null, so a missing service and an unexpected type
        // both end in the early return below.
        if (object instanceof ClipboardManager) {
            clipboardManager = (ClipboardManager) object;
        }
        if (clipboardManager == null) {
            MvLog.info(TAG, "clip clipboardManager is null");
            return;
        }
        // The clip is replaced as plain text; a null content is passed through unchanged.
        ClipData clipData = ClipData.newPlainText(MAGIC_VOICE_COPY, content);
        clipboardManager.setPrimaryClip(clipData);
        String hintCopyContent = context.getString(R.string.content_hint_copy_success);
        // The success hint is shown as a toast that can appear over the keyguard.
        ToastUtil.showCustomKeyguardToast(hintCopyContent, 2000);
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        // The accessibility announcement needs the floating window; without it, only the toast is
        // shown.
        if (floatWindowView != null) {
            floatWindowView.announceForAccessibility(hintCopyContent);
        }
    }

    private void share(String content) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        // A chooser wraps the send intent, so the user picks the target app each time.
        Intent chooseIntent = Intent.createChooser(sharingIntent, "Share");
        // NEW_TASK is required here because startActivity is called on the application context.
        chooseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = IAssistantConfig.getInstance().getAppContext();
        context.startActivity(chooseIntent);
    }

    private void onStreamDisplayComplete() {
        // With no intention executor, the call does nothing, so pause and finish taps have no
        // effect. Otherwise an empty Message is sent with the fixed code 307103.
        if (PlatformAppMgr.SDK.getIntentionExecutor() != null) {
            Message msg = new Message();
            PlatformAppMgr.SDK.getIntentionExecutor().sendMsg(msg, 307103);
        }
    }
}
