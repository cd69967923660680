package com.hihonor.magicvoice;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * The system's screen-capture consent (MediaProjectionManager.createScreenCaptureIntent): the runner's phone
 * agrees, as a person tapping "Start now" would, and hands the asking activity this answer with a granted
 * projection. Tests that need a consent given take the same answer.
 */
public final class ScreenCaptureConsent {
    private ScreenCaptureConsent() {
    }

    /** The consent dialog's answer (with RESULT_OK): a granted projection. */
    public static Intent agreed() {
        IMediaProjection.Stub projection = new IMediaProjection.Stub() {
            @Override
            public void start(IMediaProjectionCallback callback) {
            }

            @Override
            public void stop() {
            }

            @Override
            public boolean canProjectAudio() {
                return true;
            }

            @Override
            public boolean canProjectVideo() {
                return true;
            }

            @Override
            public boolean canProjectSecureVideo() {
                return false;
            }

            @Override
            public int applyVirtualDisplayFlags(int flags) {
                return flags;
            }

            @Override
            public void registerCallback(IMediaProjectionCallback callback) {
            }

            @Override
            public void unregisterCallback(IMediaProjectionCallback callback) {
            }

            @Override
            public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
                return null;
            }

            @Override
            public int getTaskId() {
                return -1;
            }

            @Override
            public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
            }

            @Override
            public void setTaskId(int taskId) {
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void notifyVirtualDisplayCreated(int displayId) {
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection.asBinder());
        return new Intent().putExtras(extras);
    }
}
