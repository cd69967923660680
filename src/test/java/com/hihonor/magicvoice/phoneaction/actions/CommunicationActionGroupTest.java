package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.IntentionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

/**
 * Job phoneaction-9 through the engine: Communication.VoiceCall naming a contact goes through
 * IntentionExecutor to CommunicationActionGroup, which reads the contact's number from the contacts
 * store and places the call with telecom.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationActionGroupTest {
    /**
     * The phone's contacts store holding one contact (id 12) with one number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && Arrays.asList(args).contains("12")) {
                cursor.addRow(new Object[] {"+14155550123", "12", "", "Anna"});
            }
            return cursor;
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

    private IntentionExecutor executor;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // a phone without SIM: telephony answers for the no-card subscription with the default manager
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        executor = new IntentionExecutor();
        executor.init();
    }

    @After
    public void tearDown() {
        executor.destroy();
    }

    @Test
    public void voiceCallToAContactDialsTheContactsNumber() throws Exception {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"Communication\",\"name\":\"VoiceCall\"},"
                + "\"payload\":{\"contactId\":\"12\",\"phoneNumberId\":\"0\",\"contactName\":\"Anna\"}}]}";
        executor.sendMsg(GsonUtils.toBean(json, VoiceKitMessage.class), 304101);

        ShadowTelecomManager telecom = Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class));
        assertTrue(ClockTestSupport.waitFor(() -> !telecom.getAllOutgoingCalls().isEmpty(), 30000));
        Uri dialed = telecom.getOnlyOutgoingCall().address;
        assertEquals("tel", dialed.getScheme());
        assertEquals("+14155550123", android.telephony.PhoneNumberUtils.stripSeparators(dialed.getSchemeSpecificPart()));
    }
}
