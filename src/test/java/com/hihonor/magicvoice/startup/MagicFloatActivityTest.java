package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The float activity hosts the float window; back closes an open skill dialogue first and
 * then the window, and results of pages it started resume the pending step.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicFloatActivityTest {
    @Test
    public void backClosesTheSkillDialogueFirstThenTheWindow() {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yoyo://com.hihonor.magicvoice/skill?serviceId=s1"
                        + "&serviceName=Poet&sysAgentId=QA&query=Why")));
        MagicFloatActivity host = FloatWindowManager.getInstance().getMagicFloatActivity().get();
        View skill = window.findViewById(R.id.skill_dialogue);
        assertEquals(View.VISIBLE, skill.getVisibility());

        host.onBackPressed();
        FloatTestSupport.settle();
        assertEquals(View.GONE, skill.getVisibility());
        assertTrue(window.isAttachedToWindow());

        // then the window keeps the back key no longer and the host activity closes
        host.onBackPressed();
        FloatTestSupport.settle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aConfirmedResultStartsThePendingPageOnce() {
        Application app = FloatTestSupport.readyUser();
        FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        MagicFloatActivity host = FloatWindowManager.getInstance().getMagicFloatActivity().get();
        Intent pending = new Intent("com.example.EDIT");

        MemoryCacheEnhance.put("pendingIntent", pending);
        host.startActivityForResult(new Intent("com.example.CONFIRM"), 11);
        Shadows.shadowOf(app).getNextStartedActivity();
        Shadows.shadowOf(host).receiveResult(new Intent("com.example.CONFIRM"), Activity.RESULT_CANCELED, new Intent());
        assertNull("a cancelled result drops the pending page", Shadows.shadowOf(app).getNextStartedActivity());
        assertFalse(MemoryCacheEnhance.hasKey("pendingIntent"));

        MemoryCacheEnhance.put("pendingIntent", pending);
        host.startActivityForResult(new Intent("com.example.CONFIRM"), 10);
        Shadows.shadowOf(app).getNextStartedActivity();
        Shadows.shadowOf(host).receiveResult(new Intent("com.example.CONFIRM"), Activity.RESULT_OK, new Intent());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.EDIT", started == null ? null : started.getAction());
        assertFalse(MemoryCacheEnhance.hasKey("pendingIntent"));
    }
}
