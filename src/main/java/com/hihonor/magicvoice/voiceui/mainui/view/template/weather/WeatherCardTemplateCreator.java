/*
 * Provides template 201, named WeatherCard, in two halves: createTemplateViewEntry turns a
 * UiConversationCard into a WeatherViewEntry, and createViewHolder inflates va_card_weather and
 * wraps it in a WeatherCardViewHolder. The entry always carries the card itself. Weather data is
 * added only when the card's template data text is non-empty and JsonUtil maps it to a
 * WeatherTemplateContent; otherwise the entry is returned without weather info.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Optional;

public class WeatherCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 201;

    public static final String CARD_TEMPLATE_NAME = "WeatherCard";

    private static final String TAG = "WeatherCardTemplateCreator";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        WeatherViewEntry entry = new WeatherViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(uiConversationCard);
        // Parsing runs after setCard, so an entry comes back even when parsing yields nothing.
        parserWeatherInfo(uiConversationCard, entry);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(
            Context context,
            ViewGroup parent,
            ConversationViewInterface mainConversationViewInterface) {
        // Passing parent with attachToRoot false gives the view the parent's layout parameters
        // without adding it to the parent.
        final View view =
                LayoutInflater.from(context).inflate(R.layout.va_card_weather, parent, false);
        return new WeatherCardViewHolder(view, context);
    }

    private void parserWeatherInfo(UiConversationCard card, WeatherViewEntry viewEntry) {
        // The Optional chain turns a null card, null template data or null text into an empty
        // string, so all three end in the same early return.
        String templateDataText =
                Optional.ofNullable(card)
                        .map(c -> c.getTemplateData())
                        .map(c -> c.getText())
                        .orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }

        // An empty Optional from jsonToBean leaves the weather info unset on the entry.
        JsonUtil.jsonToBean(templateDataText, WeatherTemplateContent.class)
                .ifPresent(weatherInfo -> viewEntry.setWeatherInfo(weatherInfo));
    }

    @Override
    public void setCardBgBlur(View blurView) {}

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }
}
