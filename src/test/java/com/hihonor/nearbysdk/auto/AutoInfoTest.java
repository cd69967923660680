package com.hihonor.nearbysdk.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.hihonor.nearbysdk.LinkAutoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A car found by the nearby service crosses binder with its protocol and link types,
 * and the service's connect requests reach the app's callback (or -1 without one).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoInfoTest {
    @Test
    public void autoInfoKeepsItsTypesAcrossAParcel() {
        AutoInfo info = new AutoInfo("00:11:22:33:44:55", "Car", "DIRECT-car", -40,
                LinkAutoAdapter.AutoProtocolType.CARLIFE, LinkAutoAdapter.AutoConnectType.WIFI, true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AutoInfo read = AutoInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertSame(LinkAutoAdapter.AutoProtocolType.CARLIFE, read.getAutoProtocolType());
        assertSame(LinkAutoAdapter.AutoConnectType.WIFI, read.getAutoConnectType());
        assertEquals("00:11:22:33:44:55", read.getBtMac());
        assertEquals(LinkAutoAdapter.AutoConnectType.UNKNOWN, LinkAutoAdapter.AutoConnectType.fromNumber(99));
    }

    @Test
    public void connectRequestsReachTheCallback() throws Exception {
        List<String> calls = new ArrayList<>();
        AutoInfo info = new AutoInfo(LinkAutoAdapter.AutoProtocolType.HONOR_AUTO,
                LinkAutoAdapter.AutoConnectType.BLUETOOTH, false);
        ReportHonorAutoCallbackTransport transport = new ReportHonorAutoCallbackTransport(new ReportHonorAutoCallback() {
            @Override
            public void onConnectAuto(AutoInfo autoInfo) {
                calls.add("connect " + autoInfo.getAutoConnectType());
            }

            @Override
            public void onCancelConnectAuto(AutoInfo autoInfo) {
                calls.add("cancel");
            }
        });
        assertEquals(0, transport.onConnectAuto(info));
        assertEquals(0, transport.onCancelConnectAuto(info));
        assertEquals(List.of("connect BLUETOOTH", "cancel"), calls);
        assertEquals(-1, new ReportHonorAutoCallbackTransport(null).onConnectAuto(info));
    }
}
