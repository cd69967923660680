package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job phoneaction-29: asked for a saved address, the assistant reads it from the assistant settings' commute
 * provider and shows it on an address card; keys it does not keep and a phone without that provider show none.
 * Checking whether an address is saved lets the answer go on only for the addresses it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAddressTest {
    private VoiceCommandRig rig;

    /**
     * Test-only fake of the assistant settings app's commute provider: the saved home address only.
     */
    public static class CommuteProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle settings = new Bundle();
            if ("queryPersonalSettings".equals(method) && "commute".equals(arg)) {
                settings.putString("homeAddress",
                        "{\"address\":\"12 Garden Road\",\"latitude\":39.9,\"longitude\":116.4}");
            }
            return settings;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void savedHomeAddressIsShownOnTheAddressCardAndOtherKeysShowNone() {
        Robolectric.buildContentProvider(CommuteProvider.class).create("com.hihonor.assistant.yoyoBusiness");

        rig.say("where is my home", "VoiceMemo", "DisplayValueCard", "{\"key\":\"homeAddress\"}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("TextBfCard", Waits.ALLOWANCE_MS));
        assertTrue(rig.uiMessages().toString(), rig.uiShows("textView1=12 Garden Road", 100));
        assertTrue(rig.uiMessages().toString(), rig.uiShows("textView2=你的家", 100));

        // the parking place is not one of the keys the card shows
        rig.uiMessages().clear();
        rig.say("where did I park", "VoiceMemo", "DisplayValueCard", "{\"key\":\"parkingAddress\"}");

        assertFalse(rig.uiMessages().toString(), rig.uiShows("TextBfCard", 3000));
    }

    @Test
    public void withoutTheCommuteProviderNoAddressCardIsShown() {
        rig.say("where is my home", "VoiceMemo", "DisplayValueCard", "{\"key\":\"homeAddress\"}");

        assertFalse(rig.uiMessages().toString(), rig.uiShows("TextBfCard", 3000));
    }

    private static String textCard(String text) {
        return VoiceCommandRig.directive("UserInteraction", "DisplayXDCard",
                "{\"templateType\":\"text_single_template\",\"templateContent\":{\"content\":\"" + text + "\"}}");
    }

    @Test
    public void addressCheckOfAKeptAddressGoesOnWithTheAnswer() {
        Robolectric.buildContentProvider(CommuteProvider.class).create("com.hihonor.assistant.yoyoBusiness");

        rig.sayAll("is my home address saved",
                VoiceCommandRig.directive("VoiceMemo", "CheckStatus", "{\"key\":\"homeAddress\"}"),
                textCard("Your home address is saved"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Your home address is saved", Waits.ALLOWANCE_MS));
    }

    @Test
    public void addressCheckOfAKeyNotKeptStopsTheAnswer() {
        Robolectric.buildContentProvider(CommuteProvider.class).create("com.hihonor.assistant.yoyoBusiness");

        rig.sayAll("is my parking place saved",
                VoiceCommandRig.directive("VoiceMemo", "CheckStatus", "{\"key\":\"parkingAddress\"}"),
                textCard("Your parking place is saved"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows("is my parking place saved", Waits.ALLOWANCE_MS));
        assertFalse(rig.uiMessages().toString(), rig.uiShows("Your parking place is saved", 3000));
    }
}
