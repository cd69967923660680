package com.hihonor.magicvoice.phone;

import android.content.ComponentName;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's media session service, as Android's keeps the sessions apps make: a MediaSession another app (the
 * media app, PhoneSoundApp) creates is recorded here; once active, its controller is among the active sessions the
 * MediaSessionManager lists, the latest first; what a controller asks (play, pause, seek, speed, next, previous, a
 * custom action) reaches the session's callback in its app; the state and metadata the app sets reach the controllers.
 * Robolectric's service answers a session with a proxy that does nothing. Registered in robolectric.properties.
 */
@Implements(MediaSessionManager.class)
public class PhoneMediaSessions extends ShadowMediaSessionManager {
    private static final List<Record> ACTIVE = new CopyOnWriteArrayList<>();

    @Resetter
    public static void reset() {
        ACTIVE.clear();
        ShadowMediaSessionManager.reset();
    }

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle sessionInfo) {
        return new Record(callback).session;
    }

    @Implementation
    @Override
    protected List<MediaController> getActiveSessions(ComponentName notificationListener) {
        List<MediaController> sessions = new ArrayList<>();
        for (Record record : ACTIVE) {
            sessions.add(0, record.listed);
        }
        sessions.addAll(super.getActiveSessions(notificationListener));
        return sessions;
    }

    /** A session an app made: the session's side (ISession) and the controllers' side (ISessionController). */
    private static final class Record {
        private final MediaSession.CallbackStub callback;

        private final IBinder binder = new Binder();

        private volatile MediaController listed;

        final ISession session = new ISession.Default() {
            @Override
            public ISessionController getController() {
                return controller;
            }

            @Override
            public void setActive(boolean active) {
                if (active && !ACTIVE.contains(Record.this)) {
                    if (listed == null) {
                        // the controller Android hands to other apps, of the session's app (its package)
                        listed = new MediaController(RuntimeEnvironment.getApplication(),
                                new MediaSession.Token(Process.myUid(), controller));
                        Shadows.shadowOf(listed).setPlaybackState(state);
                        Shadows.shadowOf(listed).setMetadata(metadata);
                    }
                    ACTIVE.add(Record.this);
                } else if (!active) {
                    ACTIVE.remove(Record.this);
                }
            }

            @Override
            public void setPlaybackState(PlaybackState state) {
                Record.this.state = state;
                if (listed != null) {
                    Shadows.shadowOf(listed).executeOnPlaybackStateChanged(state);
                }
            }

            @Override
            public void setMetadata(MediaMetadata metadata, long duration, String description) {
                Record.this.metadata = metadata;
                if (listed != null) {
                    Shadows.shadowOf(listed).executeOnMetadataChanged(metadata);
                }
            }

            @Override
            public void destroySession() {
                ACTIVE.remove(Record.this);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };

        private volatile PlaybackState state;

        private volatile MediaMetadata metadata;

        private final ISessionController controller = new ISessionController.Default() {
            @Override
            public void play(String caller) throws RemoteException {
                callback.onPlay(caller, Process.myPid(), Process.myUid());
            }

            @Override
            public void pause(String caller) throws RemoteException {
                callback.onPause(caller, Process.myPid(), Process.myUid());
            }

            @Override
            public void next(String caller) throws RemoteException {
                callback.onNext(caller, Process.myPid(), Process.myUid());
            }

            @Override
            public void previous(String caller) throws RemoteException {
                callback.onPrevious(caller, Process.myPid(), Process.myUid());
            }

            @Override
            public void seekTo(String caller, long position) throws RemoteException {
                callback.onSeekTo(caller, Process.myPid(), Process.myUid(), position);
            }

            @Override
            public void setPlaybackSpeed(String caller, float speed) throws RemoteException {
                callback.onSetPlaybackSpeed(caller, Process.myPid(), Process.myUid(), speed);
            }

            @Override
            public void sendCustomAction(String caller, String action, Bundle args) throws RemoteException {
                callback.onCustomAction(caller, Process.myPid(), Process.myUid(), action, args);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };

        Record(MediaSession.CallbackStub callback) {
            this.callback = callback;
        }
    }
}
