package com.hihonor.magicvoice.startup.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.floatview.SkillDialogueView;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A skill link opens the float window in that skill's dialogue with the link's query.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeManagerTest {
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void skillLinkWithAQueryStartsThatSkill() {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class,
                link("yoyo://com.hihonor.magicvoice/skill?serviceId=s1&serviceName=Poet"
                        + "&sysAgentId=TEXT_CREATION&query=Write%20a%20poem"));
        SkillDialogueView skill = window.findViewById(R.id.skill_dialogue);
        assertEquals(View.VISIBLE, skill.getVisibility());
        List<String> texts = FloatTestSupport.texts(skill);
        assertTrue(texts.toString(), texts.contains("Poet"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Write a poem")));
    }

    @Test
    public void linksAreCheckedForTheirPrefixPathAndPlaceholders() {
        FloatTestSupport.readyUser();
        SchemeManager manager = SchemeManager.getInstance();
        assertFalse(manager.parseDeeplink(link("other://com.hihonor.magicvoice/skill?serviceId=s1")));
        assertFalse(manager.parseDeeplink(link("yoyo://com.hihonor.magicvoice/unknown")));

        assertTrue(manager.parseDeeplink(link("yoyo://com.hihonor.magicvoice/open?page=defRecommend")));
        assertEquals("/open", manager.getAction());
        assertEquals("defRecommend", manager.getDstPage());

        // macro placeholders the link template left unfilled are not taken as name or query
        assertTrue(manager.parseDeeplink(link("yoyo://com.hihonor.magicvoice/agent?sysAgentId=QA"
                + "&serviceName=__AGENTSERVICENAME__&query=__QUERY__")));
        DeepLinkModel model = manager.getModel();
        assertEquals(1, model.getType());
        assertEquals("QA", model.getSysAgentId());
        assertNull(model.getServiceName());
        assertNull(model.getQuery());
    }
}
