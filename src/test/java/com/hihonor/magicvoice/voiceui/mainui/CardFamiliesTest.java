package com.hihonor.magicvoice.voiceui.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.app.PhoneContacts;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherCardTemplateCreator;

import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * Each card family renders the payload of its template in the conversation of the
 * float window, reached through the engine's answer to a typed utterance.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFamiliesTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    private static FloatWindowView open() {
        Application app = FloatTestSupport.readyUser();
        return FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Today's weather in Shenzhen, 18 to 27 degrees, with the given hourly forecasts. */
    private static void answerWeather(long day, String hourlyWeathers) throws Exception {
        FloatTestSupport.answer("weather", "UserInteraction", "DisplayXDCard",
                "{\"templateType\": \"weather\", \"templateContent\": {\"weatherPeriodRange\": \"daily\","
                        + "\"askingDate\": " + day + ", \"city\": {\"name\": \"Shenzhen\"},"
                        + "\"condition\": {\"temperature\": 24, \"weatherDesc\": \"Sunny\"},"
                        + "\"dailys\": {\"dailyweathers\": [{\"maxtemp\": 27, \"mintemp\": 18,"
                        + "\"conditionDay\": {\"weatherDesc\": \"Sunny\"}, \"publictime\": " + day + "}]},"
                        + "\"hourlys\": {\"hourlyweathers\": [" + hourlyWeathers + "]}}}");
    }

    @Test
    public void weatherCardShowsCityTemperatureAndRange() throws Exception {
        long day = 1700000000000L;
        answerWeather(day, "{\"weatherDesc\": \"Sunny\", \"temp\": 22, \"date\": " + (day + 3600000L) + "}");
        FloatWindowView window = open();
        FloatTestSupport.say("weather");
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("Shenzhen"));
        assertTrue(texts.toString(), texts.contains("24"));
        assertTrue(texts.toString(), texts.contains("18°/27°"));
    }

    @Test
    public void weatherCardWithoutHourlyForecastStillShowsToday() throws Exception {
        answerWeather(1700000000000L, "");
        FloatWindowView window = open();
        FloatTestSupport.say("weather");
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("Shenzhen"));
        assertTrue(texts.toString(), texts.contains("18°/27°"));
    }

    @Test
    public void weatherCardReboundInTheOtherModeTakesTheHeightOfItsNewContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        WeatherCardTemplateCreator creator = new WeatherCardTemplateCreator();
        BaseViewHolder holder = creator.createViewHolder(activity, parent, null);
        parent.addView(holder.itemView);
        View card = holder.itemView.findViewById(R.id.ll_weather);
        holder.bindEntry(creator.createTemplateViewEntry(weatherCard("weekly")));
        ShadowLooper.idleMainLooper();
        int chartHeight = card.getHeight();
        // the same holder now shows today's weather, without the chart
        holder.bindEntry(creator.createTemplateViewEntry(weatherCard("daily")));
        parent.requestLayout();
        ShadowLooper.idleMainLooper();
        assertTrue(chartHeight + " -> " + card.getHeight(), card.getHeight() < chartHeight);
    }

    private static UiConversationCard weatherCard(String range) {
        long day = 1700000000000L;
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText("{\"weatherPeriodRange\": \"" + range + "\", \"askingDate\": " + day
                + ", \"city\": {\"name\": \"Shenzhen\"}, \"dailys\": {\"dailyweathers\": [{\"maxtemp\": 27,"
                + "\"mintemp\": 18, \"conditionDay\": {\"weatherDesc\": \"Sunny\"}, \"publictime\": " + day + "}]},"
                + "\"hourlys\": {\"hourlyweathers\": []}}");
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(WeatherCardTemplateCreator.CARD_TEMPLATE_NAME);
        card.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
        card.setTemplateData(data);
        return card;
    }

    @Test
    public void smsListCardOfAContactQueryShowsNumberedRows() throws Exception {
        FloatWindowView window = open();
        FloatTestSupport.say("你好");
        // a message-list card for a contact query, two rows, numbered
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("SmsListCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setDataList(Collections.singletonMap("name", "Alice"));
        data.setDataList(Collections.singletonMap("name", "Bob"));
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setCardTitleId("querycontact");
        attrs.setIsNeedShowIndex(true);
        attrs.setFields(Collections.singletonMap("textView1", "name"));
        card.setTemplateAttrs(attrs);
        card.setTemplateData(data);
        com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload payload =
                new com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload();
        payload.setCard(card);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload));
        FloatTestSupport.settle();
        FloatTestSupport.scrollToLast(window);
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("Alice"));
        assertTrue(texts.toString(), texts.contains("Bob"));
        assertTrue(texts.toString(), texts.contains("2"));
    }

    @Test
    public void poemCardWithoutVerseLinesShowsItsTitleAndPoet() throws Exception {
        FloatTestSupport.answer("poem", "UserInteraction", "DisplayXDCard",
                "{\"templateType\": \"poem\", \"templateContent\": {\"title\": \"Quiet Night\","
                        + "\"author\": \"Li Bai\", \"dynasty\": \"Tang\"}}");
        FloatWindowView window = open();
        FloatTestSupport.say("poem");
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("Quiet Night"));
        assertTrue(texts.toString(), texts.contains("[Tang]Li Bai"));
    }

    @Test
    public void contactCardListsTheMatchingContacts() throws Exception {
        Application app = FloatTestSupport.readyUser();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts contacts = PhoneContacts.install(app);
        long alice = contacts.add("Alice", "13800000001");
        long bob = contacts.add("Bob", "13800000002");
        FloatTestSupport.answer("call", "Communication", "ContactSelect",
                "{\"contactList\": [{\"contactId\": \"" + alice + "\", \"name\": \"Alice\"},"
                        + "{\"contactId\": \"" + bob + "\", \"name\": \"Bob\"}]}");
        FloatWindowView window = open();
        FloatTestSupport.say("call");
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("Alice"));
        assertTrue(texts.toString(), texts.contains("Bob"));
    }

    @Test
    public void aiChatCardRendersTheStreamedMarkdownAnswer() throws Exception {
        FloatWindowView window = open();
        FloatTestSupport.say("你好");
        // the engine's final streamed chunk, as the stream action hands it to the UI dispatcher
        DisplayCardPayload chunk = new DisplayCardPayload();
        chunk.setCard("{\"templateName\": \"DialogCard\", \"templateAttrs\": {\"cardTitle\": \"chat\","
                + "\"fields\": {\"textView1\": \"content\", \"textView4\": \"llmStatus\"}},"
                + "\"templateData\": {\"dataMap\": {\"content\": \"Hello **world**\","
                + "\"llmStatus\": \"GENERATING_FINAL\"}}}");
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_STREAM_DISPLAY, chunk));
        FloatTestSupport.settle();
        FloatTestSupport.scrollToLast(window);

        // the Markdown is rendered: the markers are gone and the bold part carries a bold span
        TextView answer = FloatTestSupport.findText(window, "Hello world");
        assertNotNull(FloatTestSupport.texts(window).toString(), answer);
        Spanned text = (Spanned) answer.getText();
        StrongEmphasisSpan[] spans = text.getSpans(0, text.length(), StrongEmphasisSpan.class);
        assertEquals(1, spans.length);
        assertEquals("world", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void contactSearchFindingTwoContactsShowsTheChoiceCard() throws Exception {
        Application app = FloatTestSupport.readyUser();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts contacts = PhoneContacts.install(app);
        long chen = contacts.add("Alice Chen", "13800000001");
        long wang = contacts.add("Alice Wang", "13800000002");
        FloatTestSupport.answer("find Alice", "Communication", "DisplayContactSearchResult",
                "{\"contactList\": [{\"contactId\": \"" + chen + "\", \"name\": \"Alice Chen\"},"
                        + "{\"contactId\": \"" + wang + "\", \"name\": \"Alice Wang\"}]}");
        FloatWindowView window = open();
        FloatTestSupport.say("find Alice");
        List<String> texts = FloatTestSupport.awaitText(window, "Alice Wang");
        // numbered rows, one for each contact found
        assertEquals(texts.toString(), texts.indexOf("Alice Chen") - 1, texts.indexOf("1"));
        assertEquals(texts.toString(), texts.indexOf("Alice Wang") - 1, texts.indexOf("2"));
        assertTrue(texts.toString(), texts.contains("Alice Chen"));
    }

    @Test
    public void streamAnswerWithAFormulaShowsItsCardWithTheFormula() throws Exception {
        // the card as the answer file writes it, an object, with an inline formula
        FloatTestSupport.answer("area of a circle", "UiDisplay", "cardStreamDisplay",
                "{\"card\": {\"templateName\": \"DialogCard\", \"templateAttrs\": {\"cardTitle\": \"chat\","
                        + "\"fields\": {\"textView1\": \"content\", \"textView4\": \"llmStatus\"}},"
                        + "\"templateData\": {\"dataMap\": {\"content\": \"Area $\\\\pi r^2$\","
                        + "\"llmStatus\": \"GENERATING_FINAL\"}}}}");
        FloatWindowView window = open();
        FloatTestSupport.say("area of a circle");
        FloatTestSupport.scrollToLast(window);

        TextView answer = FloatTestSupport.findText(window, "Area $\\pi r^2$");
        assertNotNull(FloatTestSupport.texts(window).toString(), answer);
        // the formula is set as a LaTeX drawable over its source
        Spanned text = (Spanned) answer.getText();
        JLatexAsyncDrawableSpan[] formulas = text.getSpans(0, text.length(), JLatexAsyncDrawableSpan.class);
        assertEquals(1, formulas.length);
        assertEquals("$\\pi r^2$", text.subSequence(text.getSpanStart(formulas[0]), text.getSpanEnd(formulas[0])).toString());
    }

    private static void streamChunk(String status, String content) {
        DisplayCardPayload chunk = new DisplayCardPayload();
        chunk.setCard("{\"templateName\": \"DialogCard\", \"templateAttrs\": {\"cardTitle\": \"chat\","
                + "\"fields\": {\"textView1\": \"content\", \"textView4\": \"llmStatus\"}},"
                + "\"templateData\": {\"dataMap\": {\"content\": \"" + content + "\","
                + "\"llmStatus\": \"" + status + "\"}}}");
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_STREAM_DISPLAY, chunk));
        FloatTestSupport.settle();
    }

    private static int chatCards(FloatWindowView window) {
        RecyclerView list = window.findViewById(R.id.lv_message_list);
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 204) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void streamChunksMakeACardOnlyOnceThereIsText() throws Exception {
        FloatWindowView window = open();
        FloatTestSupport.say("你好");
        // the model still starting or working, a stop with no card shown yet, a partial chunk without text
        streamChunk("INITING", "x");
        streamChunk("WORKING", "x");
        streamChunk("GENERATING_STOP", "x");
        streamChunk("GENERATING_PARTIAL", "");
        assertEquals(0, chatCards(window));
        streamChunk("GENERATING_PARTIAL", "Hello");
        assertEquals(1, chatCards(window));
    }

    @Test
    public void stockCardShowsThePriceAndItsChange() throws Exception {
        FloatWindowView window = open();
        FloatTestSupport.say("你好");
        // a stock at 12.5, up 0.5 (4%) on the day, its day's high 12.8
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("StockCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText("{\"items\": [{\"name\": \"ABC\", \"code\": \"600000\", \"marketName\": \"SH\","
                + "\"marketPrice\": 12.5, \"changeInPrice\": 0.5, \"changeInPercentage\": 0.04,"
                + "\"dayHighPrice\": 12.8, \"marketStatus\": \"Open\"}]}");
        card.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
        card.setTemplateData(data);
        com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload payload =
                new com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload();
        payload.setCard(card);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload));
        FloatTestSupport.settle();
        FloatTestSupport.scrollToLast(window);
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("12.5"));
        assertTrue(texts.toString(), texts.contains("0.5"));
        assertTrue(texts.toString(), texts.contains("+4.0%"));
    }

    @Test
    public void smsListCardOfAContactChoiceShowsTheRecentCallTag() throws Exception {
        FloatWindowView window = open();
        FloatTestSupport.say("你好");
        // a message-list card to choose a contact, the one called lately tagged
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("SmsListCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        java.util.Map<String, String> alice = new java.util.HashMap<>();
        alice.put("name", "Alice");
        alice.put("tag", "Recent");
        data.setDataList(alice);
        data.setDataList(Collections.singletonMap("name", "Bob"));
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setCardTitleId("contactselect");
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        fields.put("textView1", "name");
        fields.put("textTag", "tag");
        attrs.setFields(fields);
        card.setTemplateAttrs(attrs);
        card.setTemplateData(data);
        com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload payload =
                new com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload();
        payload.setCard(card);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload));
        FloatTestSupport.settle();
        FloatTestSupport.scrollToLast(window);
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.containsAll(List.of("Alice", "Recent", "Bob")));
    }
}
