package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A note to delete: the Notes messenger's delete is not sent; the app finds Notes by its name (AppMapper) and
 * opens its notes page, saying the user deletes the note there.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesCommandTest {
    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void deletingANoteOpensTheNotesPageAndSaysSo() {
        rig.say("delete my shopping note", "Command", "Messenger", "{\"format\":\"Application\","
                + "\"packageName\":\"com.hihonor.notepad\",\"action\":\"com.hihonor.notepad.action.VOICE_SERVICE\","
                + "\"callParams\":{\"command\":\"memo.delete\",\"keyword\":\"shopping\"}}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(new ComponentName("com.hihonor.notepad", "com.hihonor.notes.NotePadActivity"),
                started.getComponent());
        assertTrue(rig.uiMessages().toString(),
                rig.uiShows(RuntimeEnvironment.getApplication().getString(R.string.notepad_delete), 100));
    }
}
