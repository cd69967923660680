/*
 * Turns conversation cards into displayable entries and view holders. It resolves a card's
 * template name to a numeric id through CardTemplateLoader, then asks that id's creator to build
 * the entry or holder. init must run first: until the registry is loaded, every name resolves to
 * ERROR_TEMPLATE_ID and every id has no creator, so every card is dropped.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Optional;

public class CardTemplateFactory {
    /**
     * Sentinel for an unregistered name, package-visible so CardTemplateLoader can return the same
     * value.
     */
    static final int ERROR_TEMPLATE_ID = -1;
    private final ConversationViewInterface conversation;
    private final CardTemplateLoader templateLoader;

    public CardTemplateFactory(ConversationViewInterface conversation) {
        this.conversation = conversation;
        // Each factory owns its own registry, which stays empty until init calls load.
        templateLoader = new CardTemplateLoader();
    }

    /**
     * 为卡片对象创建持有者的ViewEntity，用于显示在聊天界面中,
     *
     * @param cardBase 卡片对象
     * @return Optional<ViewEntry> 持有者的ViewEntity
     */
    public Optional<ViewEntry> getTemplateViewEntry(UiConversationCard cardBase) {
        if (cardBase == null) {
            return Optional.empty();
        }

        // 根据模板名称获取模板ID
        String tlName = cardBase.getTemplateName();
        // Example: "WeatherCard" resolves to 201, while an unregistered or misspelled name
        // resolves to -1 and the card is skipped.
        final int tlId = templateLoader.getTemplateIdByName(tlName);
        if (tlId == ERROR_TEMPLATE_ID) {
            return Optional.empty();
        }

        // 特殊模板特殊处理
        if (tlId == 1
                && (cardBase.getTemplateData() == null || TextUtils.isEmpty(cardBase.getTemplateData().getText()))) {
            // Template 1 (registered as HumanMsgCard) is shown only when its template data has
            // non-empty text; missing data or empty text drops the card.
            return Optional.empty();
        }

        // Template 2 (RobotMsgCard) follows the same non-empty-text rule.
        if (tlId == 2
                && (cardBase.getTemplateData() == null || TextUtils.isEmpty(cardBase.getTemplateData().getText()))) {
            return Optional.empty();
        }

        // 根据模板ID获取模板视图创建器
        final CardTemplateCreatorInterface tlCreator = templateLoader.getTemplateCreatorById(tlId);
        if (tlCreator == null) {
            return Optional.empty();
        }

        // 通过模板创建器创建模板的可用于在聊天界面显示的ViewEntity
        return Optional.of(tlCreator.createTemplateViewEntry(cardBase));
    }

    /**
     * 通过模板名称获取模板ID
     *
     * @param tlName 模板名称
     * @return 模板ID
     */
    public int getTemplateId(String tlName) {
        return templateLoader.getTemplateIdByName(tlName);
    }

    /**
     * 通过模板ID获取模板的视图持有者
     *
     * @param parent     视图父容器
     * @param viewType   模板ID
     * @param appContext 上下文
     * @return 视图持有者
     */
    public BaseViewHolder getViewHolder(Context appContext, ViewGroup parent, int viewType) {
        // viewType must be a template id like those getTemplateViewEntry resolves; an unknown id
        // returns null instead of a holder.
        final CardTemplateCreatorInterface tlCreator = templateLoader.getTemplateCreatorById(viewType);
        if (tlCreator == null) {
            return null;
        }

        // 通过模板创建器创建模板视图持有者
        BaseViewHolder cvh = tlCreator.createViewHolder(appContext, parent, conversation);

        // 设置卡片模糊背景
        tlCreator.setCardBgBlur(cvh.itemView);

        return cvh;
    }

    /**
     * 模板工厂初始化
     */
    public void init() {
        // Calling this again re-registers the classes, so creators are built anew on their next
        // lookup.
        templateLoader.load();
    }

    /**
     * 查询模板在无效时是否需要设置成GONE
     *
     * @param tmplId 模板id
     * @return 是否需要GONE
     */
    public boolean needGoneWhenInvalid(int tmplId) {
        // This lookup may create the creator, like the other lookups; an unknown id answers false.
        CardTemplateCreatorInterface creator = templateLoader.getTemplateCreatorById(tmplId);
        if(creator == null) {
            return false;
        }
        return creator.needGoneWhenInvalid();

    }
}
