package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.Locale;

/**
 * opus lib
 */
public class OpusLib {
    /**
     * Load failure is only logged, so the class still initialises. Any later native call then
     * throws UnsatisfiedLinkError.
     */
    private static final Logger LOG = LoggerFactoryImpl.getLogger(OpusLib.class);

    private static OpusLib sInstance = null;

    private static final int BIT_16 = 16;
    private static final int BIT_24 = 24;
    private static final int BIT_8 = 8;
    private static final int MASK = 0xff;

    static {
        try {
            System.loadLibrary("opus");
        } catch (UnsatisfiedLinkError e) {
            LOG.error(String.format(Locale.ROOT, "loadLibary err: %s", e.getMessage()));
        }
    }

    protected OpusLib() {
    }

    /**
     * get OpusLib instance
     *
     * @return OpusLib
     */
    public static OpusLib getInstance() {
        if (sInstance == null) {
            sInstance = new OpusLib();
        }
        return sInstance;
    }

    /**
     * Native function, init opus encoder
     *
     * @return native result code
     */
    public synchronized int initLibrary() {
        return nativeOpusInit();
    }

    /**
     * Native function, encode audio data
     *
     * @param bytes audio data before encoding
     * @return encoded data
     */
    public synchronized byte[] encodeAudio(byte[] bytes) {
        return nativeOpusEnc(bytes);
    }

    /**
     * Native function, free opus encoder
     *
     * @return native result code
     */
    public synchronized int destoryLibary() {
        return nativeOpusDestroy();
    }

    /**
     * Each native entry is reached only through a synchronized wrapper, so init, encode and
     * destroy on one instance never overlap.
     */
    private native int nativeOpusInit();

    private native byte[] nativeOpusEnc(byte[] bytes);

    private native int nativeOpusDestroy();

    /**
     * merge byte data
     *
     * @param values data to be merged
     * @return data merged
     */
    public byte[] byteMergerAll(byte[]... values) {
        // The total length is summed first so the result is allocated once. With no arguments the
        // result is an empty array, and a null element throws NullPointerException.
        int length = 0;
        for (byte[] value : values) {
            length += value.length;
        }
        byte[] allByte = new byte[length];
        int countLength = 0;
        for (byte[] b : values) {
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }

    /**
     * Integer to byteArray
     *
     * @param res int
     * @return byte[]
     */
    public byte[] intToByteArray(int res) {
        // Big-endian, most significant byte first. Example: 0x01020304 gives {1, 2, 3, 4}, and -1
        // gives four 0xff bytes.
        byte[] targets = new byte[4];
        targets[0] = (byte) ((res >> BIT_24) & MASK);
        targets[1] = (byte) ((res >> BIT_16) & MASK);
        targets[2] = (byte) ((res >> BIT_8) & MASK);
        targets[3] = (byte) (res & MASK);
        return targets;
    }
}
