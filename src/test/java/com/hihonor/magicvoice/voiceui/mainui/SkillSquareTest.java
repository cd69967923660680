package com.hihonor.magicvoice.voiceui.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The skill square lists the app's skills; tapping a question skill opens its skill
 * dialogue with the skill's prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillSquareTest {
    @Test
    public void skillSquareListsSkillsAndATapOpensTheSkill() {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        window.findViewById(R.id.mic_bottom_right_click).performClick();
        FloatTestSupport.settle();
        List<String> texts = FloatTestSupport.texts(window.findViewById(R.id.va_main_view_pager));
        assertTrue(texts.toString(), texts.containsAll(List.of("What is the weather today", "Why is the sky blue")));

        TextView skill = FloatTestSupport.findText(window.findViewById(R.id.va_main_view_pager), "Why is the sky blue");
        View item = skill;
        while (item != null && item.getId() != R.id.skill_item) {
            ViewParent parent = item.getParent();
            item = parent instanceof View ? (View) parent : null;
        }
        assertNotNull(item);
        // the card the user taps is the row around it
        ((View) item.getParent()).performClick();
        FloatTestSupport.settle();
        View dialogue = window.findViewById(R.id.skill_dialogue);
        assertEquals(View.VISIBLE, dialogue.getVisibility());
        assertTrue(FloatTestSupport.texts(dialogue).stream().anyMatch(t -> t.contains("Why is the sky blue")));
    }
}
