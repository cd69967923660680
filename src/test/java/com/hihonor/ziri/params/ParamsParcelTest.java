package com.hihonor.ziri.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call-control parameters cross the process boundary as parcels.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsParcelTest {
    @Test
    public void commandWithContactSurvivesTheParcel() {
        ParamsFromUi sent = new ParamsFromUi(3, 1, new Contact("Alice", "10086", "mobile", 2));
        ParamsFromUi received = roundTrip(sent);
        assertEquals(3, received.getCmdType());
        assertEquals(1, received.getSelectItemIndex());
        assertEquals("Alice", received.getContact().getName());
        assertEquals("10086", received.getContact().getNumber());
        assertEquals(2, received.getContact().getIndex());
    }

    @Test
    public void commandWithoutContactArrivesWithAnEmptyOne() {
        ParamsFromUi received = roundTrip(new ParamsFromUi(5));
        assertEquals(5, received.getCmdType());
        assertNotNull(received.getContact());
        assertNull(received.getContact().getName());
        assertEquals(0, received.getContact().getIndex());
    }

    private static ParamsFromUi roundTrip(ParamsFromUi params) {
        Parcel parcel = Parcel.obtain();
        try {
            params.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return ParamsFromUi.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
