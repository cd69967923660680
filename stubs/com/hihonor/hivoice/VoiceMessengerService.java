// Stand-in part shared by the stand-ins of the apps (Notes, the video app) that serve the assistant's Messenger
// call: a message 272 asks, with the request's data, and the app answers the sender (replyTo) with a message 272
// whose "serviceReply" is its JSON answer. Each app's stand-in says how it answers a request.
package com.hihonor.hivoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONObject;

/**
 * An app's Messenger service: each message 272 with a replyTo is answered with the app's answer under
 * "serviceReply".
 */
public abstract class VoiceMessengerService {
    private static final int MSG_SERVICE = 272;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_SERVICE || msg.replyTo == null) {
                return;
            }
            Bundle reply = new Bundle();
            reply.putString("serviceReply", answer(msg.getData()).toString());
            Message answer = Message.obtain(null, MSG_SERVICE);
            answer.setData(reply);
            try {
                msg.replyTo.send(answer);
            } catch (RemoteException e) {
                // the asker is gone
            }
        }
    });

    /**
     * The app's answer to a request.
     *
     * @param request the message's data
     * @return the answer, sent as "serviceReply"
     */
    protected abstract JSONObject answer(Bundle request);

    public IBinder getBinder() {
        return messenger.getBinder();
    }
}
