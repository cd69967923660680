package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.hihonor.magicvoice.caption.IHnAiCallListener;
import com.hihonor.magicvoice.caption.IHnAiCallService;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * A call on the phone (-Dcall=incoming:number or outgoing:number). Telephony reports each change of the call
 * state (TelephonyManager's state and listeners, the PHONE_STATE broadcast), and the phone's in-call screen,
 * with AI subtitles on (Settings.Secure call_subtitle_switch_status 1), binds the app's HnAiCallService and
 * drives it as during a call: it registers its listener, starts the AI, shows the AI call window and tells each
 * call state (telecom's: ringing or dialling, then active); when the call ends, the end (disconnected,
 * notifyCallEnd) and it unbinds. While the call is on, the phone app captures it (PhoneRecordings).
 */
public final class PhoneCall implements ServiceConnection {
    /** android.telecom.Call states the in-call screen tells. */
    private static final int DIALING = 1;

    private static final int RINGING = 2;

    private static final int ACTIVE = 4;

    private static final int DISCONNECTED = 7;

    /** Settings.Secure: AI call subtitles on (1) or off, as the caption settings' switch writes it. */
    private static final String SUBTITLE_SWITCH = "call_subtitle_switch_status";

    private final Application app;

    private final String number;

    private final boolean incoming;

    private IHnAiCallService service;

    /** What the AI call window told the in-call screen. */
    private final List<String> told = new ArrayList<>();

    private PhoneCall(Application app, String number, boolean incoming) {
        this.app = app;
        this.number = number;
        this.incoming = incoming;
    }

    /**
     * The call -Dcall describes comes in (it rings, then is answered) or goes out (it is dialled, then
     * answered); null when there is none.
     */
    public static PhoneCall begin(Application app, String call) {
        int colon = call.indexOf(':');
        if (colon < 0) {
            return null;
        }
        PhoneCall phoneCall = new PhoneCall(app, call.substring(colon + 1), call.startsWith("incoming"));
        phoneCall.telephony(phoneCall.incoming ? TelephonyManager.CALL_STATE_RINGING
                : TelephonyManager.CALL_STATE_OFFHOOK);
        // the in-call screen binds the AI call service only with AI call subtitles on (the caption settings' switch)
        if (Settings.Secure.getInt(app.getContentResolver(), SUBTITLE_SWITCH, 0) != 1) {
            return phoneCall;
        }
        app.bindService(new Intent().setComponent(new ComponentName(app, "com.hihonor.magicvoice.aicall.HnAiCallService")),
                phoneCall, Context.BIND_AUTO_CREATE);
        return phoneCall;
    }

    /** The other side answered, or the person answered the ringing call. */
    public void answer() {
        if (incoming) {
            telephony(TelephonyManager.CALL_STATE_OFFHOOK);
        }
        PhoneRecordings.call(app, true);
        inCall(() -> service.notifyCallState(ACTIVE));
    }

    /** The call ends: the in-call screen tells the end and unbinds; telephony is idle. */
    public List<String> end() {
        inCall(() -> {
            service.notifyCallState(DISCONNECTED);
            service.notifyCallEnd(number);
        });
        if (service != null) {
            app.unbindService(this);
        }
        PhoneRecordings.call(app, false);
        telephony(TelephonyManager.CALL_STATE_IDLE);
        return told;
    }

    private void telephony(int state) {
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, incoming ? number : null);
        String extra = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK
                : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incoming ? number : null));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IHnAiCallService.Stub.asInterface(binder);
        inCall(() -> {
            service.registerListener(new IHnAiCallListener.Stub() {
                @Override
                public void notifyIsMuted(boolean isMuted) {
                    told.add("muted " + isMuted);
                }

                @Override
                public void backInCallUI() {
                    told.add("back to the in-call screen");
                }

                @Override
                public void exitAiCallFloatWindow(boolean isByUser) {
                    told.add("AI call window closed" + (isByUser ? " by the user" : ""));
                }
            });
            service.startAi();
            service.showAiCallWindow(number, incoming ? RINGING : DIALING, 1);
            service.notifyCallState(incoming ? RINGING : DIALING);
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    private void inCall(Step step) {
        if (service == null) {
            return;
        }
        try {
            step.run();
        } catch (RemoteException e) {
            told.add("in-call screen failed: " + e);
        }
    }

    private interface Step {
        void run() throws RemoteException;
    }
}
