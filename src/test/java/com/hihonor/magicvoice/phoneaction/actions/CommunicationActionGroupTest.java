package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.app.PhoneContacts;
import com.hihonor.magicvoice.phone.PhoneSmsRadio;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;


/**
 * Calls, contacts and SMS through the engine: Communication.* directives go through
 * IntentionExecutor to CommunicationActionGroup, which reads the contact's number from the contacts
 * store and places the call with telecom, shows the contact, or sends the confirmed SMS. (A placed call
 * releases the voice session while the next test runs, so the call test runs last: NAME_ASCENDING.)
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class CommunicationActionGroupTest {
    /** the contact id of Anna (+14155550123) in the phone's contacts store */
    private String anna;

    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // a phone without SIM: telephony answers for the no-card subscription with the default manager
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
        anna = String.valueOf(PhoneContacts.install(app).add("Anna", "+14155550123"));
        com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    private static String digits(String number) {
        return android.telephony.PhoneNumberUtils.stripSeparators(number);
    }

    @Test
    public void unknownContactIsAnsweredAsAnInvalidNumberAndNothingIsDialled() throws Exception {
        engine.send("Communication", "VoiceCall", "{\"contactId\":\"99\",\"phoneNumberId\":\"0\",\"contactName\":\"Nobody\"}");

        String invalid = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.number_invalid_text);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(invalid, Waits.ALLOWANCE_MS));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class))
                .getAllOutgoingCalls().isEmpty());
    }

    @Test
    public void voiceCallToAContactDialsTheContactsNumber() throws Exception {
        engine.send("Communication", "VoiceCall", "{\"contactId\":\"" + anna + "\",\"phoneNumberId\":\"0\",\"contactName\":\"Anna\"}");

        ShadowTelecomManager telecom = Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class));
        assertTrue(DirectiveTestSupport.waitFor(() -> !telecom.getAllOutgoingCalls().isEmpty(), Waits.ALLOWANCE_MS));
        Uri dialed = telecom.getOnlyOutgoingCall().address;
        assertEquals("tel", dialed.getScheme());
        assertEquals("+14155550123", digits(dialed.getSchemeSpecificPart()));
    }

    @Test
    public void contactSearchShowsTheContactsNumbers() throws Exception {
        engine.send("Communication", "DisplayContactSearchResult", "{\"contactList\":[{\"contactId\":\"" + anna + "\"}]}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("ContactListCard", Waits.ALLOWANCE_MS));
        String card = engine.getUiMessages().stream().filter(m -> m.contains("ContactListCard")).findFirst().get();
        assertTrue(card, card.contains("contactId=" + anna) && card.contains("Anna"));
    }

    @Test
    public void contactSearchWithoutContactsShowsNoCard() throws Exception {
        engine.send("Communication", "DisplayContactSearchResult", "{\"contactList\":[]}");

        assertFalse(engine.uiShows("ContactListCard", 3000));
    }

    private void confirmSms(String content) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        com.hihonor.magicvoice.phone.PhoneSim.smsService();
        Shadows.shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
        engine.send("Communication", "SmsConfirm", "{\"contactId\":\"" + anna + "\",\"phoneNumberId\":\"0\","
                + "\"contactName\":\"Anna\",\"content\":\"" + content + "\"}");
        assertTrue(engine.getUiMessages().toString(), engine.uiShows("EditTextCard", Waits.ALLOWANCE_MS));
    }

    @Test
    public void confirmedSmsIsSentToTheContactsNumberAndTheUserIsTold() throws Exception {
        confirmSms("running late");

        engine.send("Communication", "SendSms", "{}");

        ShadowSmsManager sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault());
        assertTrue(DirectiveTestSupport.waitFor(() -> sms.getLastSentTextMessageParams() != null, Waits.ALLOWANCE_MS));
        assertEquals("+14155550123", digits(sms.getLastSentTextMessageParams().getDestinationAddress()));
        assertEquals("running late", sms.getLastSentTextMessageParams().getText());
        String sent = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_sms_has_been_sent);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(sent, Waits.ALLOWANCE_MS));
    }

    private static String msisdnResponses() {
        return "{\"responses\":[{\"resultCode\":\"0\",\"commandInteractionDisplayText\":\"Your number is\","
                + "\"commandInteractionSpeak\":\"Your number is\"},{\"resultCode\":\"1\","
                + "\"commandInteractionDisplayText\":\"No number found\",\"commandInteractionSpeak\":\"No number found\"}]}";
    }

    @Test
    public void myNumberIsShownFromTheSimCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(app.getSystemService(android.telephony.SubscriptionManager.class)).setActiveSubscriptionInfoList(
                java.util.Collections.singletonList(org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).setNumber("+14155550100").buildSubscriptionInfo()));

        engine.send("Communication", "DisplayMSISDN", msisdnResponses());

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("Your number is", Waits.ALLOWANCE_MS));
        assertTrue(engine.getUiMessages().toString(), engine.uiShows("+14155550100", Waits.ALLOWANCE_MS));
    }

    @Test
    public void myNumberWithoutSimIsAnsweredThatNoneIsFound() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        engine.send("Communication", "DisplayMSISDN", msisdnResponses());

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("No number found", Waits.ALLOWANCE_MS));
    }

    @Test
    public void smsTheRadioCannotSendIsToldAsNoService() throws Exception {
        confirmSms("running late");
        // the radio reports it out of coverage
        PhoneSmsRadio.report(android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE);
        engine.send("Communication", "SendSms", "{}");

        String told = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_sms_sent_fail_no_service);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told, Waits.ALLOWANCE_MS));
    }

    @Test
    public void smsWithoutSentReportAsksToCheckIt() throws Exception {
        confirmSms("running late");
        // the radio never reports; the app gives up after 4 s
        PhoneSmsRadio.report(null);
        engine.send("Communication", "SendSms", "{}");
        ShadowSmsManager sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault());
        assertTrue(DirectiveTestSupport.waitFor(() -> sms.getLastSentTextMessageParams() != null, Waits.ALLOWANCE_MS));

        String told = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_check_send_message_state);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told, Waits.ALLOWANCE_MS));
    }

    @Test
    public void smsWithoutPermissionToSendAsksToCheckIt() throws Exception {
        confirmSms("running late");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        engine.send("Communication", "SendSms", "{}");

        String told = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_check_send_message_state);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told, Waits.ALLOWANCE_MS));
    }

    @Test
    public void aSecondSmsSentReportIsNotTakenForTheFirstStillPending() throws Exception {
        confirmSms("running late");
        // the radio never reports the first text; the app gives up on it after 4 s
        PhoneSmsRadio.report(null);
        engine.send("Communication", "SendSms", "{}");
        ShadowSmsManager sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault());
        assertTrue(DirectiveTestSupport.waitFor(() -> sms.getLastSentTextMessageParams() != null, Waits.ALLOWANCE_MS));
        confirmSms("on my way");
        engine.send("Communication", "SendSms", "{}");

        String told = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_check_send_message_state);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told, Waits.ALLOWANCE_MS));
    }

    @Test
    public void smsWithoutTextIsNotSent() throws Exception {
        confirmSms("");

        engine.send("Communication", "SendSms", "{}");

        String told = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_sms_sent_fail_null_body);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told, Waits.ALLOWANCE_MS));
        assertNull(Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
