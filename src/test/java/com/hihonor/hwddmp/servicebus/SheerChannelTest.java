package com.hihonor.hwddmp.servicebus;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.hihonor.hwddmp.sessionservice.NstackxNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A soft-bus channel handed over by the nearby service sends through the transport
 * once enabled, and refuses to send once closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SheerChannelTest {
    private static SheerChannel received(long channelId) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(channelId);
        parcel.writeString("voice");
        parcel.writeString("peer-voice");
        parcel.writeString("peer-device-1234");
        parcel.writeString("group");
        parcel.setDataPosition(0);
        SheerChannel channel = SheerChannel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return channel;
    }

    @Test
    public void enabledChannelSendsAndAClosedOneRefuses() {
        SheerChannel channel = received(7L);
        assertEquals(-1, channel.sendBytes("hello".getBytes()));
        assertEquals(0, channel.enable());
        assertEquals(0, channel.sendBytes("hello".getBytes()));
        assertEquals(List.of("0:5"), NstackxNative.sentMessages.get(7L));

        assertEquals(0, channel.close(false));
        assertEquals(-1, channel.close(false));
        assertEquals(-1, channel.sendBytes("again".getBytes()));
        assertEquals(1, NstackxNative.sentMessages.get(7L).size());
    }
}
