/*
 * Decodes the fixed header that precedes a payload. parseHead checks the bounds, then reads four
 * little-endian ints in order: magic, sequence, flags and payload length. It returns an immutable
 * Packet, or null when the bytes cannot form a valid header. The public int constants give names
 * to flag values.
 */
package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Packet {

    public static final int MAGIC_NUMBER = 0xBABEFACE;

    public static final int FLAG_BYTES = 0x00;

    public static final int FLAG_ACK = 0x01;

    public static final int FLAG_MESSAGE = 0x02;

    public static final int FILE_FIRST_FRAME = 0x03;

    public static final int FILE_ONGOINE_FRAME = 0x04;

    public static final int FILE_LAST_FRAME = 0x05;

    public static final int FILE_ONLYONE_FRAME = 0x06;

    public static final int FILE_ALLFILE_SENT = 0x07;

    public static final int FLAG_ASYNC_MESSAGE = 0x08;
    public static final int FLAG_SET_LOW_LATENCY = 0x09;

    public static final int FLAG_CMD = 0x0A;
    public static final int FLAG_AUDIO = 0x0B;
    public static final int FLAG_VIDEO = 0x0C;

    /**
     * Four 4-byte ints: magic, seq, flags, dataLen.
     */
    public static final int PACKET_HEAD_SIZE = 16;

    private static final String TAG = "Packet";

    private int seq;

    private int flags;

    private int dataLen;

    /**
     * count must cover at least the 16 header bytes; the payload is not checked here. For example,
     * offset 0 and count 16 in a 16-byte array pass the check.
     */
    public static Packet parseHead(byte[] data, int offset, int count) {
        // The check for (offset + count) <= 0 catches int overflow. For example, offset 1 with
        // count Integer.MAX_VALUE wraps to a negative sum and is rejected.
        if ((data == null) || (offset < 0) || (count < PACKET_HEAD_SIZE)
            || ((offset + count) <= 0) || ((offset + count) > data.length)) {
            LogUtil.e(TAG, "data=" + data + " offset=" + offset + " length=" + count);
            LogUtil.e(TAG, "parseHead: invalid parm");
            return null;
        }

        ByteBuffer byteBuf = ByteBuffer.wrap(data, offset, PACKET_HEAD_SIZE);
        // A ByteBuffer is big-endian by default, so the order must be set before the first getInt.
        byteBuf.order(ByteOrder.LITTLE_ENDIAN);
        int magicNumber = byteBuf.getInt();
        // A mismatch means data does not start on a header at offset.
        if (magicNumber != MAGIC_NUMBER) {
            LogUtil.e(TAG, "parseHead: magicNumber=" + magicNumber);
            return null;
        }

        int secSeq = byteBuf.getInt();
        int flags = byteBuf.getInt();
        int dataLen = byteBuf.getInt();
        // Zero and negative lengths are rejected, so every returned Packet has dataLen of at least
        // 1.
        if (dataLen <= 0) {
            LogUtil.e(TAG, "parseHead: dataLen=" + dataLen);
            return null;
        }
        return new Packet(secSeq, flags, dataLen);
    }

    private Packet(int seq, int flags, int dataLen) {
        this.seq = seq;
        this.flags = flags;
        this.dataLen = dataLen;
    }

    public int getSeq() {
        return seq;
    }

    public int getFlags() {
        return flags;
    }

    public int getDataLen() {
        return dataLen;
    }
}
