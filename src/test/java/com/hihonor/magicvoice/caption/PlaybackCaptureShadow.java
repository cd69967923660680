package com.hihonor.magicvoice.caption;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a device the audio policy service registers the playback-capture mix that a MediaProjection
 * allows, and the record reads the other apps' playback; the host has no audio policy service. Here
 * the capture record is a submix record of the requested format (it reads the host's audio source).
 */
@Implements(AudioRecord.Builder.class)
public class PlaybackCaptureShadow {
    @RealObject
    private AudioRecord.Builder builder;

    @Implementation
    protected AudioRecord buildAudioPlaybackCaptureRecord() {
        AudioFormat format = ReflectionHelpers.getField(builder, "mFormat");
        int size = ReflectionHelpers.getField(builder, "mBufferSizeInBytes");
        return new AudioRecord(MediaRecorder.AudioSource.REMOTE_SUBMIX, format.getSampleRate(),
            format.getChannelMask(), format.getEncoding(), size);
    }
}
