package com.hihonor.magicvoice.voiceui.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quick-app card of the media creation is rendered by the card engine inside the
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class JsCardTest {
    @Test
    public void mediaCardIsRenderedByTheCardEngine() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        FloatTestSupport.say("你好");
        // the card the media creation hands to the UI (MediaActionGroup.sendCardToUi)
        String result = "{\"yoyoData\": {\"cardUrl\": \"hap://card/com.example.media/video\","
                + "\"packageName\": \"com.example.media\", \"cardSize\": \"4x4\", \"cardType\": \"0\"}}";
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("JsCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setKeyValue("jsParameters", result);
        data.setKeyValue("jsTemplateId", "199");
        data.setKeyValue("cardUrl", "hap://card/com.example.media/video");
        data.setKeyValue("packageName", "com.example.media");
        data.setKeyValue("cardSize", "4x4");
        data.setKeyValue("cardType", "0");
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setCardTitleId("js-1");
        card.setTemplateAttrs(attrs);
        card.setTemplateData(data);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload));
        FloatTestSupport.settle();
        FloatTestSupport.scrollToLast(window);
        // the engine's card view sits in the card's container
        ViewGroup container = window.findViewById(R.id.media_container_ll);
        assertNotNull(container);
        assertEquals(1, container.getChildCount());
    }
}
