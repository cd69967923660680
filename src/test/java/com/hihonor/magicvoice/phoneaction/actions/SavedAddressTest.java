package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.assistant.PersonalSettingsProvider;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneApps;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Asked for a saved address, the assistant reads it from the phone's assistant settings (their
 * commute settings) and shows it on an address card; keys it does not keep and a phone without that provider show none.
 * Checking whether an address is saved lets the answer go on only for the addresses it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAddressTest {
    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
        System.clearProperty(PersonalSettingsProvider.SETTINGS_PROPERTY);
    }

    /**
     * The phone's assistant settings with the saved home address only.
     */
    private static void savedHomeAddress() {
        System.setProperty(PersonalSettingsProvider.SETTINGS_PROPERTY, "src/test/resources/phone/addresses.json");
        PhoneApps.savedAddresses();
    }

    @Test
    public void savedHomeAddressIsShownOnTheAddressCardAndOtherKeysShowNone() {
        savedHomeAddress();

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
        savedHomeAddress();

        rig.sayAll("is my home address saved",
                VoiceCommandRig.directive("VoiceMemo", "CheckStatus", "{\"key\":\"homeAddress\"}"),
                textCard("Your home address is saved"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Your home address is saved", Waits.ALLOWANCE_MS));
    }

    @Test
    public void addressCheckOfAKeyNotKeptStopsTheAnswer() {
        savedHomeAddress();

        rig.sayAll("is my parking place saved",
                VoiceCommandRig.directive("VoiceMemo", "CheckStatus", "{\"key\":\"parkingAddress\"}"),
                textCard("Your parking place is saved"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows("is my parking place saved", Waits.ALLOWANCE_MS));
        assertFalse(rig.uiMessages().toString(), rig.uiShows("Your parking place is saved", 3000));
    }
}
