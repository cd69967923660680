package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelecomManager;


/**
 * The emergency call rule: an emergency number is dialled only after a countdown card the
 * user can cancel. (The placed call releases the voice session while a next test would run, so it runs last: NAME_ASCENDING.)
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class EmergencyCallTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // a phone without SIM: telephony answers for the no-card subscription with the default manager
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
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

    private ShadowTelecomManager telecom() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class));
    }

    @Test
    public void emergencyCallIsPlacedAfterTheCountdownCard() throws Exception {
        engine.send("Communication", "VoiceCall", "{\"phoneNumber\":\"112\",\"contactName\":\"Emergency\","
                + "\"isEmergency\":true}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("TextBfCard", Waits.ALLOWANCE_MS));
        assertTrue(telecom().getAllOutgoingCalls().isEmpty());
        assertTrue(DirectiveTestSupport.waitFor(() -> !telecom().getAllOutgoingCalls().isEmpty(), Waits.ALLOWANCE_MS));
        assertEquals("112", digits(telecom().getOnlyOutgoingCall().address.getSchemeSpecificPart()));
    }

    @Test
    public void emergencyCardTappedForATwoWordServiceDialsItsNumber() throws Exception {
        engine.send("Communication", "VoiceCall", "{\"phoneNumber\":\"119\",\"contactName\":\"Fire Brigade\","
                + "\"isEmergency\":true}");
        assertTrue(engine.uiShows("TextBfCard", Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "TextBfCard_emergencycall",
                "{\"clickResult\":\"call\",\"titleId\":\"emergencycall\",\"callTypeNumber\":\"Fire Brigade 119\"}");

        assertTrue(DirectiveTestSupport.waitFor(() -> !telecom().getAllOutgoingCalls().isEmpty(), Waits.ALLOWANCE_MS));
        assertEquals("119", digits(telecom().getOnlyOutgoingCall().address.getSchemeSpecificPart()));
    }

    @Test
    public void cancellingTheEmergencyCountdownPlacesNoCall() throws Exception {
        engine.send("Communication", "VoiceCall", "{\"phoneNumber\":\"112\",\"contactName\":\"Emergency\","
                + "\"isEmergency\":true}");
        assertTrue(engine.uiShows("TextBfCard", Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "TextBfCard_emergencycall", "{\"clickResult\":\"cancel\",\"titleId\":\"emergencycall\"}");

        String cancelled = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.robot_has_been_cancel);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(cancelled, Waits.ALLOWANCE_MS));
        // the countdown (3 s) has long run out
        assertFalse(DirectiveTestSupport.waitFor(() -> !telecom().getAllOutgoingCalls().isEmpty(), 3000));
    }
}
