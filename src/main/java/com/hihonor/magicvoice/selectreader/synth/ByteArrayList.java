/*
 * Collects audio chunks in arrival order and keeps a running total of their byte lengths, so
 * sizeAll needs no loop. Null chunks are ignored; empty arrays count as chunks of length 0.
 */
package com.hihonor.magicvoice.selectreader.synth;

import java.util.ArrayList;
import java.util.List;

class ByteArrayList {
    private final List<byte[]> mDataList = new ArrayList<>();
    private int mAllSize;

    public void add(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        mDataList.add(bytes);
        mAllSize += bytes.length;
    }

    public byte[] get(int index) {
        return mDataList.get(index);
    }

    public int size() {
        return mDataList.size();
    }

    public int sizeAll() {
        return mAllSize;
    }

    @Override
    public String toString() {
        // Gives the chunk count, then the total bytes; three 100-byte chunks print as 3-300.
        return size() + "-" + sizeAll();
    }
}
