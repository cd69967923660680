package com.hihonor.magicvoice.phoneaction.serviceexecutor;

import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sms.SmsMessageSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS sender's error path: without the SEND_SMS permission nothing is sent (the sending itself
 * is tested from the directive in CommunicationActionGroupTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsMessageSenderTest {
    private final List<String> outcomes = new ArrayList<>();

    private Application app;

    private SmsMessageSender sender;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        // a phone that can send SMS
        com.hihonor.magicvoice.phone.PhoneSim.install(app);
        sender = new SmsMessageSender(app);
        sender.setStatusListener(new SmsMessageSender.SmsStatusListener() {
            @Override
            public void onSent() {
                outcomes.add("sent");
            }

            @Override
            public void onDelivered() {
                outcomes.add("delivered");
            }

            @Override
            public void onError(int errorCode) {
                outcomes.add("error " + errorCode);
            }
        });
    }

    private static Intent sms(String number, String body) {
        Intent intent = new Intent();
        intent.putExtra(SmsMessageSender.EXTRA_SMS_BODY, body);
        intent.putExtra(SmsMessageSender.EXTRA_SMS_RECIPIENT_NUMBER, number);
        return intent;
    }

    private static ShadowSmsManager shadowSms() {
        return Shadows.shadowOf(SmsManager.getDefault());
    }


    @Test
    public void withoutPermissionNothingIsSent() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        shadowSms().clearLastSentTextMessageParams();

        sender.sendSms(sms("13800000000", "hello"));

        assertNull(shadowSms().getLastSentTextMessageParams());
        sender.destroy();
    }

}
