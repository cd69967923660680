package com.hihonor.magicvoice.phone;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's MediaCodec takes its callback until it starts, after configure too (Android refuses it only
 * while executing), and then runs asynchronously; Robolectric's decides at configure and otherwise never calls
 * back. Named in robolectric.properties, so every test's device has it.
 */
@Implements(MediaCodec.class)
public class PhoneMediaCodec extends ShadowMediaCodec {
    @Implementation
    @Override
    protected void native_setCallback(MediaCodec.Callback callback) {
        super.native_setCallback(callback);
        ReflectionHelpers.setField(ShadowMediaCodec.class, this, "isAsync", callback != null);
    }
}
