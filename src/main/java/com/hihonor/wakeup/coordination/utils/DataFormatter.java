/*
 * Converts between primitives and byte arrays and renders bytes as hex. The int and long
 * conversions use big-endian order, while float2Bytes and bytes2Float use little-endian order and
 * invert each other.
 */
package com.hihonor.wakeup.coordination.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DataFormatter {
    private static final int BITNUM_OF_ONE_BYTE = 8;
    private static final int BITNUM_OF_TWO_BYTES = 16;
    private static final int BITNUM_OF_THREE_BYTES = 24;

    private DataFormatter() {

    }

    /**
     * Reads the first four bytes big-endian, so {0,0,1,2} gives 258. Null gives 0, and arrays
     * shorter than four bytes throw ArrayIndexOutOfBoundsException.
     */
    public static int byteArray2Int(byte[] byteData) {
        int bitsOfFirstByte = 0xff;
        if (byteData == null) {
            return 0;
        }
        return (byteData[0] & bitsOfFirstByte) << BITNUM_OF_THREE_BYTES
                | (byteData[1] & bitsOfFirstByte) << BITNUM_OF_TWO_BYTES
                | (byteData[2] & bitsOfFirstByte) << BITNUM_OF_ONE_BYTE
                | (byteData[3] & bitsOfFirstByte);
    }

    /**
     * Writes the most significant byte first: the offset runs 56, 48, ... 0, so 1L becomes seven
     * zero bytes followed by 1.
     */
    static byte[] long2ByteArray(long value) {
        byte[] arr = new byte[8];
        int byteLengthForLong = 8;
        int byteOfNum = 8;
        for (int i = 0; i < byteLengthForLong; i++) {
            int offset = (byteOfNum - (i + 1)) * BITNUM_OF_ONE_BYTE;
            arr[i] = (byte) ((value >> offset) & 0xff);
        }
        return arr;
    }

    /**
     * Input fills the high-order bytes, so {1} gives 1L << 56. More than 8 bytes throws
     * BufferOverflowException. The Buffer cast keeps rewind() bound to Buffer's signature.
     */
    static long byteArray2Long(byte[] arr) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.put(arr, 0, arr.length);
        ((Buffer) bb).rewind();
        return bb.getLong();
    }

    /**
     * Writes lowercase two-digit hex per byte with the separator between bytes, and the final
     * substring cuts the trailing separator. For example, {0x0A, 0xFF} with ":" gives "0a:ff". The
     * separator must be non-null.
     */
    public static String byteArray2Hex(byte[] byteArray, String separator) {
        if (byteArray == null || byteArray.length <= 0) {
            return CoordinationConstants.EMPTY_STR;
        }

        int hexByteLength = 2;
        int byteDisplayLength = hexByteLength + separator.length();
        StringBuilder builder = new StringBuilder(byteArray.length * byteDisplayLength);
        for (byte tempByte : byteArray) {
            String str = Integer.toHexString(0xFF & tempByte);
            if (str.length() == 1) {
                builder.append("0");
            }
            builder.append(str);
            if (separator.length() > 0) {
                builder.append(separator);
            }
        }
        return builder.substring(0, builder.length() - separator.length());
    }

    /**
     * Writes the IEEE bits big-endian, then swaps the ends to give little-endian order; for
     * example, 1.0f (0x3F800000) becomes {0x00, 0x00, 0x80, 0x3F}.
     */
    static byte[] float2Bytes(float val) {
        int i = Float.floatToIntBits(val);
        byte[] source = new byte[4];
        int fixedLength = 4;
        int offset = 8;
        for (int shift, index = 0; index < fixedLength; index++) {
            shift = fixedLength * offset - offset * (index + 1);
            source[index] = (byte) (i >> shift);
        }

        byte[] target = new byte[fixedLength];
        System.arraycopy(source, 0, target, 0, fixedLength);
        int maxCycleCount = fixedLength / 2;
        for (int index = 0; index < maxCycleCount; index++) {
            byte temp = target[index];
            target[index] = target[fixedLength - index - 1];
            target[fixedLength - index - 1] = temp;
        }
        return target;
    }

    /**
     * Assembles little-endian bytes as the inverse of float2Bytes, and needs at least four bytes.
     */
    static float bytes2Float(byte[] b) {
        int accum = 0;
        accum = accum | (b[0] & 0xff) << 0;
        accum = accum | (b[1] & 0xff) << BITNUM_OF_ONE_BYTE;
        accum = accum | (b[2] & 0xff) << BITNUM_OF_TWO_BYTES;
        accum = accum | (b[3] & 0xff) << BITNUM_OF_THREE_BYTES;
        return Float.intBitsToFloat(accum);
    }

    /**
     * Writes big-endian as the inverse of byteArray2Int; for example, 258 gives {0, 0, 1, 2}.
     */
    public static byte[] int2ByteArray(int value) {
        final int byteNum = 4;
        byte[] result = new byte[byteNum];
        result[0] = (byte) ((value >> BITNUM_OF_THREE_BYTES) & 0xFF);
        result[1] = (byte) ((value >> BITNUM_OF_TWO_BYTES) & 0xFF);
        result[2] = (byte) ((value >> BITNUM_OF_ONE_BYTE) & 0xFF);
        result[3] = (byte) (value & 0xFF);
        return result;
    }
}
