/*
 * Joins the byte arrays written to it into one sequential stream. write wraps each array as its
 * own input stream on a concurrent queue, and read drains these streams oldest first, moving on
 * when one is used up. read returns -1 when nothing is queued, and a later write makes more data
 * readable again; release drops everything not yet read. Both sides check their arguments the same
 * way, so a null array, an empty array or a bad range throws instead of being queued.
 */
package com.hihonor.intelligent.player;

import com.hihonor.intelligent.util.FileUtils;
import com.hihonor.intelligent.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 流数据操作。
 */
public class SequentialByteStream implements ByteStream {
    /**
     * 日志tag。
     */
    private static final String TAG = "ByteStreamContainer";
    /**
     * 读取结束标志。
     */
    private static final int READ_END_CODE = -1;
    /**
     * 流的队列。
     */
    private Queue<InputStream> streams = new ConcurrentLinkedQueue<>();
    /**
     * 流。
     */
    private InputStream currentStream;

    /**
     * 读取流数据。
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @return 读取的长度
     */
    @Override
    public int read(byte[] buffer, int offset, int length) {
        checkArguments(buffer, offset, length);
        // The first read, or a read after the queue ran dry, picks up the oldest waiting stream.
        if (currentStream == null) {
            nextStream();
        }
        try {
            while (currentStream != null) {
                // One read never spans two arrays. With arrays of 300 and 200 bytes and a length
                // of 432, the first read returns 300 and the next returns 200.
                int readLen = currentStream.read(buffer, offset, length);
                if (readLen > 0) {
                    LogUtil.info(TAG, "read new buf: " + readLen);
                    return readLen;
                }
                // A used-up stream is closed and replaced. When the queue is empty, currentStream
                // becomes null and the loop ends with -1.
                nextStream();
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "stream read error");
        }
        return READ_END_CODE;
    }

    /**
     * 获取下一个流数据。
     * @return 下一个流数据
     */
    private InputStream nextStream() {
        if (currentStream != null) {
            FileUtils.close(currentStream);
        }
        currentStream = streams.poll();
        return currentStream;
    }

    /**
     * 写数据。
     * @param buffer buffer
     * @param offset offset
     * @param length length
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        checkArguments(buffer, offset, length);
        LogUtil.info(TAG, "input new buf: " + buffer.length);
        // ByteArrayInputStream wraps the caller's array without copying it, so the array must stay
        // unchanged until it has been read.
        streams.offer(new ByteArrayInputStream(buffer, offset, length));
    }

    /**
     * 关闭数据流。
     */
    @Override
    public void release() {
        for (InputStream in : streams) {
            FileUtils.close(in);
        }
        streams.clear();
        // The stream being read is dropped too, so the next read starts with whatever is written
        // after release.
        currentStream = null;
    }

    /**
     * 数据检查。
     * @param buffer buffer
     * @param offset offset
     * @param length length
     */
    private void checkArguments(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException();
        } else if (buffer.length < 1) {
            throw new IllegalArgumentException("empty bytes array");
        } else if (offset < 0 || offset > buffer.length) {
            // Example: for a 10-byte buffer, offset 4 allows a length from 1 to 6. A length of 0
            // is rejected, so even a request for zero bytes throws.
            throw new IllegalArgumentException("offset not legal");
        } else if (length < 1 || length > buffer.length - offset) {
            throw new IllegalArgumentException("length not legal");
        }
    }
}
