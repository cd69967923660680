package com.hihonor.magicvoice.voiceui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.service.voice.VoiceInteractionService;
import android.service.voice.VoiceInteractionSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The app is offered to the system as a voice assistant and its session service opens
 * a session.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceInteractionServiceTest {
    @Test
    public void systemFindsTheAssistantServiceAndItsSessionServiceOpensASession() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = new Intent(VoiceInteractionService.SERVICE_INTERFACE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        ServiceInfo info = services.get(0).serviceInfo;
        assertEquals(MagicVoiceInteractionService.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_VOICE_INTERACTION, info.permission);
        assertNotNull(info.metaData);
        assertNotNull("voice_interaction xml", pm.getServiceInfo(new ComponentName(info.packageName, info.name),
                PackageManager.GET_META_DATA).metaData.get(VoiceInteractionService.SERVICE_META_DATA));

        MagicVoiceInteractionService service =
                Robolectric.buildService(MagicVoiceInteractionService.class).create().get();
        assertSame(service, MagicVoiceInteractionService.getService());

        MagicVoiceInteractionSessionService sessionService =
                Robolectric.buildService(MagicVoiceInteractionSessionService.class).create().get();
        VoiceInteractionSession session = sessionService.onNewSession(new Bundle());
        assertNotNull(session);
    }
}
