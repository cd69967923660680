package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The number readers of JsonUtil give the default for a member that holds no number.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    @Test
    public void aTextThatIsNoNumberGivesTheDefault() {
        JsonObject json = JsonUtil.parseJson("{\"volume\":\"loud\"}");

        assertEquals(7, JsonUtil.getInt(json, "volume", 7));
        assertEquals(7L, JsonUtil.getLong(json, "volume", 7L));
        assertEquals(Integer.MIN_VALUE, JsonUtil.getIntegerElement(json, "volume"));
    }
}
