package com.hihonor.magicvoice.phoneaction.serviceexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.magicvoice.phoneaction.serviceexecutor.smartrecommend.SmartRecommendProvider;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.smartrecommend.SmartRecommendProvider.SmartRecommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The smart-recommend provider other apps read and write, reached through its
 * manifest authority.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRecommendProviderTest {
    private Map<String, Integer> readAll(ContentResolver resolver) {
        Map<String, Integer> rows = new HashMap<>();
        try (Cursor cursor = resolver.query(SmartRecommend.SMART_RECOMMEND_URI, null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(cursor.getColumnIndexOrThrow(SmartRecommend.SMART_RECOMMEND_TYPE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(SmartRecommend.SMART_RECOMMEND_VALUE)));
            }
        }
        return rows;
    }

    @Test
    public void anotherAppReadsTheSeededRowsAndUpdatesOne() {
        Robolectric.setupContentProvider(SmartRecommendProvider.class, SmartRecommend.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Map<String, Integer> rows = readAll(resolver);
        assertEquals(Integer.valueOf(0), rows.get("clock"));
        assertEquals(Integer.valueOf(0), rows.get("phone"));

        ContentValues values = new ContentValues();
        values.put(SmartRecommend.SMART_RECOMMEND_VALUE, 3);
        int count = resolver.update(SmartRecommend.SMART_RECOMMEND_URI, values,
                SmartRecommend.SMART_RECOMMEND_TYPE + " = ?", new String[] {"clock"});

        assertEquals(1, count);
        assertEquals(Integer.valueOf(3), readAll(resolver).get("clock"));
        assertEquals(Integer.valueOf(0), readAll(resolver).get("phone"));
    }

    @Test
    public void unknownPathIsNotServed() {
        Robolectric.setupContentProvider(SmartRecommendProvider.class, SmartRecommend.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri other = Uri.withAppendedPath(SmartRecommend.CONTENT_URI, "other");

        assertNull(resolver.query(other, null, null, null, null));
        assertNull(resolver.insert(other, new ContentValues()));
        assertEquals(0, resolver.delete(other, null, null));
    }
}
