package com.hihonor.magicvoice.phoneaction.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;
import com.hihonor.magicvoice.wakeup.oneshot.OneShotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one-shot binder contract. A client in another process binds the ONESHOTSERVICE
 * action, takes the one-shot binder from the service's factory, registers its listener through
 * OneShotInterface, and hears the recording start and stop through OneShotListenerInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class OneShotInterfaceTest {
    /**
     * The binder as another process sees it: no local object, every call marshalled through a parcel.
     */
    private static IBinder remote(IBinder local) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void clientHearsTheOneShotRecordingStartAndStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        Intent bind = new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE");
        IBinder factoryBinder = Robolectric.buildService(OneShotService.class, bind).create().get().onBind(bind);
        com.hihonor.magicvoice.wakeup.IOneShotBinderFactory factory =
                com.hihonor.magicvoice.wakeup.IOneShotBinderFactory.Stub.asInterface(remote(factoryBinder));
        OneShotInterface oneShot = OneShotInterface.Stub.asInterface(remote(factory.getWakeupBinder(1)));
        List<String> heard = new CopyOnWriteArrayList<>();

        oneShot.startOneShot(new OneShotListenerInterface.Stub() {
            @Override
            public void onOneShotStart() {
                heard.add("start");
            }

            @Override
            public void onOneShotStop() {
                heard.add("stop");
            }
        });
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.START_RECORD, new UiPayload()));
        assertTrue(DirectiveTestSupport.waitFor(() -> heard.contains("start"), Waits.ALLOWANCE_MS));
        PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
        assertTrue(DirectiveTestSupport.waitFor(() -> heard.contains("stop"), Waits.ALLOWANCE_MS));

        assertEquals(java.util.Arrays.asList("start", "stop"), heard);
    }
}
