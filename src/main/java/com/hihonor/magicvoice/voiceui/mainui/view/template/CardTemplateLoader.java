/*
 * Keeps the registry that maps template names to numeric ids and ids to card creators; load fills
 * it and CardTemplateFactory reads it. Each id first holds a creator Class. The first
 * getTemplateCreatorById for that id builds an instance through ClassUtils and writes it back into
 * the same map, so later lookups reuse one object per id. Names and ids live in two separate maps
 * joined only by addTemplate, and both stay empty until load has run.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template;

import android.util.ArrayMap;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ClassUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.mainui.view.template.appselectlist.AppSelectListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.atomic.AtomicCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.calendar.CalendarStreamTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.chatrecorddatemsg.ChatRecordDateMsgCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.chips.ChipsCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter.CnCharacterCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.contact.ContactListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.customvoice.CustomVoiceCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.DialogCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.edittext.EditTextCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.fuzzyintention.FuzzyIntentionCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.historyrecord.HistoryRecordCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.humanmsg.HumanMsgCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiom.IdiomCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist.IdiomsListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.loading.LoadingCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.music.MusicCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.navigate.NavigateInfoTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.notepad.NotepadListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poem.PoemCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist.PoemsCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.render.RenderBaikeTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.robotmsg.RobotMsgCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.seekbar.SeekBarCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.singletext.SingleTextCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.sms.SmsListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.sports.SportsCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.stock.StockCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.subviewcontainer.SubViewContainerCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.swtichlist.SwitchListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.textbf.TextBfCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist.TextSelectListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist.TextSelectPageListCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.timer.TimerCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.translate.TranslationCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.welcome.WelcomeCardTemplateCreator;
import com.hihonor.magicvoice.voiceui.mainui.view.template.xiaodutext.XiaoduTextCardTemplateCreator;

import java.util.Map;

/**
 * Package-private, so only classes in this package can build or query it.
 */
class CardTemplateLoader {

    private static final String TAG = "CardTemplateLoader";
    /**
     * Typed Object because a value is either a creator Class not yet used or, after the first
     * lookup, the object built from it.
     */
    private final Map<Integer, Object> tlId2Creator = new ArrayMap<>();
    /**
     * Each name maps to one id; adding a name again overwrites its earlier id.
     */
    private final Map<String, Integer> tlName2Id = new ArrayMap<>();

    public CardTemplateLoader() {
    }

    /**
     * Ids need not be contiguous and are listed out of numeric order; order has no effect on
     * lookups. A repeated id or name would replace the earlier entry, since both maps use put.
     */
    private void configTemplates() {
        // Ids 1 and 2 get an extra non-empty-text check in
        // CardTemplateFactory.getTemplateViewEntry before their creator is used.
        addTemplate(1, "HumanMsgCard", HumanMsgCardTemplateCreator.class);
        addTemplate(2, "RobotMsgCard", RobotMsgCardTemplateCreator.class);
        // Id 0 and "Footer" match FooterCardCreator's CARD_TEMPLATE_ID and CARD_TEMPLATE_NAME. The
        // creator's getters are not consulted here, so the two places must be kept equal by hand.
        addTemplate(0, "Footer", FooterCardCreator.class);
        addTemplate(3, "ChatRecordDateMsgCard", ChatRecordDateMsgCardTemplateCreator.class);
        addTemplate(204, "DialogCard",
                DialogCardTemplateCreator.class);
        addTemplate(126, "CustomVoiceCard", CustomVoiceCardTemplateCreator.class);
        addTemplate(102, "TextSelectListCard", TextSelectListCardTemplateCreator.class);
        addTemplate(103, "TextBfCard", TextBfCardTemplateCreator.class);
        addTemplate(104, "ChipsCard", ChipsCardTemplateCreator.class);
        addTemplate(105, "EditTextCard", EditTextCardTemplateCreator.class);
        addTemplate(108, "SeekBarCard", SeekBarCardTemplateCreator.class);
        addTemplate(106, "SwitchListCard", SwitchListCardTemplateCreator.class);
        addTemplate(107, "TimerCard", TimerCardTemplateCreator.class);
        addTemplate(111, "SingleTextCard", SingleTextCardTemplateCreator.class);
        addTemplate(48,
                "TextSelectListScroll", TextSelectPageListCardTemplateCreator.class);
        addTemplate(60, "SubViewContainerCard", SubViewContainerCardTemplateCreator.class);
        addTemplate(109, "MusicCard", MusicCardTemplateCreator.class);
        addTemplate(112, "NavigateInfoCard",
                NavigateInfoTemplateCreator.class);
        addTemplate(201, "WeatherCard", WeatherCardTemplateCreator.class);
        addTemplate(222, "SportsCard", SportsCardTemplateCreator.class);
        addTemplate(202, "StockCard", StockCardTemplateCreator.class);
        addTemplate(49, "TranslationCard", TranslationCardTemplateCreator.class);
        addTemplate(113,
                "TwoLineTextFuncsListCard", NotepadListCardTemplateCreator.class);
        addTemplate(116, "ContactListCard", ContactListCardTemplateCreator.class);
        addTemplate(120, "SmsListCard", SmsListCardTemplateCreator.class);
        addTemplate(125, "AppSelectListCard",
                AppSelectListCardTemplateCreator.class);
        addTemplate(115, "AtomicViewCard", AtomicCardTemplateCreator.class);
        addTemplate(203, "BaikeCard", RenderBaikeTemplateCreator.class);
        addTemplate(205, "IdiomsCard", IdiomsListCardTemplateCreator.class);
        addTemplate(209, "IdiomCard", IdiomCardTemplateCreator.class);
        addTemplate(206, "CnCharacterCard", CnCharacterCardTemplateCreator.class);
        addTemplate(207, "PoemCard", PoemCardTemplateCreator.class);
        addTemplate(210, "PoemsCard", PoemsCardTemplateCreator.class);
        addTemplate(199, "JsCard", JsCardTemplateCreator.class);
        addTemplate(211, "HistoryRecordCard", HistoryRecordCardTemplateCreator.class);
        addTemplate(114, "XiaoduTextCard", XiaoduTextCardTemplateCreator.class);
        addTemplate(300, "LoadingCard", LoadingCardTemplateCreator.class);
        addTemplate(212, "CalendarStreamViewCard", CalendarStreamTemplateCreator.class);
        addTemplate(213, "FuzzyIntentionCard", FuzzyIntentionCardTemplateCreator.class);
        addTemplate(401, "WelcomeCard", WelcomeCardTemplateCreator.class);
    }

    /**
     * Only the Class is stored, so no creator is constructed at load time; construction waits for
     * the first lookup by id.
     */
    private void addTemplate(int templateId, String name, Class<?> creatorClass) {
        tlId2Creator.put(templateId, creatorClass);
        tlName2Id.put(name, templateId);
    }

    /**
     * 创建所有模板工厂
     */
    public void load() {
        // Times registration and logs the elapsed milliseconds.
        long start = System.currentTimeMillis();
        configTemplates();
        MvLog.info(TAG, "load end consume:%s", (System.currentTimeMillis() - start));
    }

    /**
     * 通过模板名称获取模板ID
     *
     * @param tlName 模板名字
     * @return 模板ID
     */
    public int getTemplateIdByName(final String tlName) {
        // The lookup is case-sensitive: "Footer" gives 0 but "footer" gives -1, as does any name
        // never registered.
        final Integer tlId = tlName2Id.get(tlName);
        if (tlId == null) {
            return CardTemplateFactory.ERROR_TEMPLATE_ID;
        }

        return tlId;
    }

    /**
     * 根据模板ID获取模板视图创建器
     *
     * @param tlId 模板id
     * @return 模板创建器
     */
    public CardTemplateCreatorInterface getTemplateCreatorById(final int tlId) {
        // An id never registered gives null, which fails the instanceof check below, so null is
        // returned.
        final Object templateCreatorObj = tlId2Creator.get(tlId);
        Object newTemplateCreatorObj = templateCreatorObj;
        // On the first lookup for an id, the stored value is still a Class, so an instance is
        // created and cached in its place. Example: id 201 holds WeatherCardTemplateCreator.class
        // until the first call, then holds the object that each later call returns.
        if (ClassUtils.isClass(templateCreatorObj)) {
            Class<?> templateCls = (Class<?>) templateCreatorObj;
            newTemplateCreatorObj = ClassUtils.newObject(templateCls);
            // replace only updates an existing key, and the key exists here because the Class came
            // from this same entry. Whatever newObject returns is written back, even if it is not
            // a creator.
            tlId2Creator.replace(tlId, newTemplateCreatorObj);
            MvLog.debug(TAG, "getTemplateCreatorById replace class2obj %s:%s", tlId, templateCls);
        }

        // Rejects null and any object that does not implement CardTemplateCreatorInterface,
        // logging the id.
        if (!(newTemplateCreatorObj instanceof CardTemplateCreatorInterface)) {
            MvLog.info(TAG, "getTemplateCreatorById not found %s", tlId);
            return null;
        }
        return (CardTemplateCreatorInterface) newTemplateCreatorObj;
    }
}
