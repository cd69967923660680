/*
 * Static helpers for the wake-up code. They convert PCM byte buffers to and from little-endian
 * 16-bit samples, build 32-bit ints from bytes and split them back, read two on/off values from
 * Settings.Secure, and check the class name of the foreground activity. The methods hold no state
 * and call each other in one place only: isActivityRunTop relies on activityRunTop returning an
 * empty string when no top activity is known.
 */
package com.hihonor.wakeupengine.soundfree.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.util.DmVaUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonUtils {
    private static final Logger LOGGER = Logger.getLogger(CommonUtils.class.getSimpleName());

    /**
     * Settings.Secure key read by isSoundFreeOn; only the value SOUNDFREE_TRIGGER_STATUS_ON counts
     * as on.
     */
    private static final String KEY_SOUNDFREE_SWITCH = "hn_freewakeup_enabled";

    private static final int SOUNDFREE_TRIGGER_STATUS_ON = 1;

    /**
     * Bit shifts for the second, third and fourth byte of a 32-bit value; the OFFSET_INDEX
     * constants below are the matching byte positions.
     */
    private static final int OFFSET_1 = 8;

    private static final int OFFSET_2 = 16;

    private static final int OFFSET_3 = 24;

    private static final int OFFSET_INDEX_1 = 1;

    private static final int OFFSET_INDEX_2 = 2;

    private static final int OFFSET_INDEX_3 = 3;

    /**
     * byte to short
     *
     * @param data byte[]
     * @return short[]
     */
    public static short[] byte2Short(byte[] data) {
        // Each sample takes two bytes, so an odd-length buffer loses its last byte; little-endian
        // means {0x34, 0x12} becomes the sample 0x1234.
        short[] ret = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(ret);
        return ret;
    }

    /**
     * short to byte
     *
     * @param data short[]
     * @return byte[]
     */
    public static byte[] short2byte(short[] data) {
        // Inverse of byte2Short: sample 0x1234 is written as 0x34 then 0x12, so the result is
        // always twice the input length.
        byte[] ret = new byte[data.length * 2];
        ByteBuffer.wrap(ret).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
        return ret;
    }

    /**
     * activity is running top or not
     *
     * @param activityName class name
     * @param exactlyMatch matching class name exactly or class name contains the assigned string.
     * @return true if the activity in the top position,
     */
    public static boolean isActivityRunTop(String activityName, boolean exactlyMatch) {
        String topActivity = CommonUtils.activityRunTop();
        LOGGER.log(Level.INFO, "topActivity run:" + topActivity);
        // activityRunTop yields an empty string rather than null when no component is known, so
        // this check covers that case.
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        if (exactlyMatch) {
            return topActivity.equals(activityName);
        }
        // Substring match: "Main" matches a top class named "a.b.MainActivity".
        return topActivity.contains(activityName);
    }

    /**
     * @param context context
     * @return boolean
     */
    public static boolean isVprEnabled(Context context) {
        if (context == null) {
            LOGGER.log(Level.WARNING, "get vpr switch value: context is null.");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting reads as 0, and only the exact value 1 counts as enabled, so 2 returns
        // false.
        int swtich = Settings.Secure.getInt(contentResolver, "hw_voiceprint_sensitivity", 0);
        LOGGER.log(Level.INFO, "hw_voiceprint_sensitivity Switch: " + (swtich == 1));
        return swtich == 1;
    }

    /**
     * isSoundFreeOn
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSoundFreeOn(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int swtich = Settings.Secure.getInt(contentResolver, KEY_SOUNDFREE_SWITCH, 0);
        return swtich == SOUNDFREE_TRIGGER_STATUS_ON;
    }

    /**
     * 将字节型转换为int型
     *
     * @param array  byte[]
     * @param offset offset
     * @return int
     */
    public static int byteToInt(byte[] array, int offset) {
        int value;
        // Little-endian: array[offset] is the lowest byte, so {0x01, 0x02, 0x03, 0x04} gives
        // 0x04030201. Masking with 0xff stops a negative byte from sign-extending into the higher
        // bits, and a top byte of 0x80 gives a negative int. offset + 3 must be inside the array,
        // or an ArrayIndexOutOfBoundsException is thrown.
        value = (array[offset] & 0xff) |
                ((array[offset + OFFSET_INDEX_1] & 0xff) << OFFSET_1) |
                ((array[offset + OFFSET_INDEX_2] & 0xff) << OFFSET_2) |
                ((array[offset + OFFSET_INDEX_3] & 0xff) << OFFSET_3);
        return value;
    }

    /**
     * 使用系统提供的方法获取当前运行的Activity
     *
     * @return activity
     */
    private static String activityRunTop() {
        Optional<ComponentName> cName = DmVaUtils.getTopActivityComponentName();
        // An absent Optional maps to an empty string, so callers test for emptiness.
        return cName.isPresent() ? cName.get().getClassName() : "";
    }

    /**
     * intToByteArray
     *
     * @param value int
     * @return byte[]
     */
    public static byte[] intToByteArray(int value) {
        byte[] data = new byte[4];  //byte占一个字节
        // Big-endian, the reverse of byteToInt's order: 0x01020304 becomes {0x01, 0x02, 0x03,
        // 0x04}, so passing this result to byteToInt yields 0x04030201.
        data[0] = (byte) ((value >> OFFSET_3) & 0xff);
        data[1] = (byte) ((value >> OFFSET_2) & 0xff);
        data[OFFSET_INDEX_2] = (byte) ((value >> OFFSET_1) & 0xff);
        data[OFFSET_INDEX_3] = (byte) (value & 0xff);
        return data;
    }
}
