/*
 * Moves data between processes through SharedMemory using one layout: a 4-byte int length followed
 * by that many payload bytes. writeIndexDataList and readIndexDataList use UTF-8 strings with this
 * layout, and writeObject and readObject use SerializeUtils bytes; each reader expects the layout
 * its writer produced. Each method maps a buffer and unmaps it in finally. writeObject hands a
 * still-open region to the caller, who releases it with releaseMemory.
 */
package com.hihonor.searchservice.tools;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.smartsearch.dev.util.SerializeUtils;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 共享内存工具类
 *
 */
public final class SharedMemoryTool {
    /**
     * 普通数据最大阈值
     */
    public static final int SEARCH_NORMAL_THRESHOLD = 100;

    /**
     * 大阈值20Mb
     */
    public static final int LARGE_THRESHOLD = 20 * 1024 * 1024;

    /**
     * SEARCH数据阈值：150KB
     */
    public static final int NORMAL_THRESHOLD = 150 * 1024;

    /**
     * SEARCH数据共享内存
     */
    public static final String SHAREDMEMORY_SEARCHDATA = "SearchDataSharedMemory";

    /**
     * The log tag names SharedMemoryHelper, not this class, so log searches need that string.
     */
    private static final String TAG = "SharedMemoryHelper";

    /**
     * 解除映射并关闭共享内存
     *
     * @param sharedMemory 共享内存
     */
    public static void releaseMemory(SharedMemory sharedMemory) {
        if (sharedMemory == null) {
            return;
        }
        try {
            // The region is mapped read-only only so it can be unmapped, and the close in finally
            // runs even when the mapping fails.
            SharedMemory.unmap(sharedMemory.mapReadOnly());
        } catch (ErrnoException e) {
            DSLog.et(TAG, "release sharedMemory failure." + e.getMessage());
        } finally {
            sharedMemory.close();
        }
    }

    /**
     * 写共享内存
     *
     * @param indexDatas   写入数据
     * @param sharedMemory 共享内存
     * @return 写入后缓冲区的位置，参数无效时为0
     * @throws BufferOverflowException 缓存异常
     * @throws ErrnoException          错误码异常
     */
    public static int writeIndexDataList(String indexDatas, SharedMemory sharedMemory)
        throws BufferOverflowException, ErrnoException {
        // A null or empty string, or a null region, returns 0 without writing, so 0 also means
        // "nothing written".
        if (indexDatas == null || TextUtils.isEmpty(indexDatas) || sharedMemory == null) {
            DSLog.et(TAG, "writeIndexDatalist indexDatas or sharedMemory is null.");
            return 0;
        }
        ByteBuffer writeBuffer = sharedMemory.mapReadWrite();
        try {
            // Writing always starts at offset 0, overwriting any earlier contents; for "abc" the
            // length 3 goes in bytes 0 to 3, the data in bytes 4 to 6, and the returned position
            // is 7.
            writeBuffer.position(0);
            byte[] writeData = indexDatas.getBytes(StandardCharsets.UTF_8);
            writeBuffer.putInt(writeData.length);
            // A payload larger than the region minus its 4-byte header throws
            // BufferOverflowException after the length has been written; the finally block still
            // unmaps the buffer.
            writeBuffer.put(writeData);
            return writeBuffer.position();
        } finally {
            SharedMemory.unmap(writeBuffer);
        }
    }

    /**
     * 从共享内存中读IndexDataList
     *
     * @param sharedMemory 共享内存
     * @return 读取的字符串，共享内存为null时为null
     * @throws ErrnoException 错误码异常
     */
    public static String readIndexDataList(SharedMemory sharedMemory) throws ErrnoException {
        if (sharedMemory == null) {
            DSLog.et(TAG, "readIndexDataList failed: sharedMemory is null");
            return null;
        }
        ByteBuffer readBuffer = sharedMemory.mapReadOnly();
        try {
            // A fresh mapping starts at position 0, so this reads the header that
            // writeIndexDataList placed there.
            int readDataLength = readBuffer.getInt();
            // The length must fit in the bytes left after the header: in a 100-byte region 96
            // bytes remain, so a stored length of 120 is rejected.
            if (readDataLength < 0 || readDataLength > readBuffer.remaining()) {
                DSLog.et(TAG, "readIndexDataList failed: invalid data length " + readDataLength);
                // BufferUnderflowException is unchecked and is not declared in the throws clause,
                // so callers must catch it on their own.
                throw new BufferUnderflowException();
            }
            byte[] readData = new byte[readDataLength];
            readBuffer.get(readData, 0, readDataLength);
            return new String(readData, StandardCharsets.UTF_8);
        } finally {
            SharedMemory.unmap(readBuffer);
        }
    }

    /**
     * 读共享内存
     *
     * @param sharedMemory 共享内存
     * @param <T>          入参泛型
     * @return 反序列化后的泛型对象
     * @throws ErrnoException         错误码异常
     * @throws IOException            IO异常
     * @throws ClassNotFoundException 类定义异常
     */
    public static <T> T readObject(SharedMemory sharedMemory) throws ErrnoException, IOException, ClassNotFoundException {
        if (sharedMemory == null) {
            // Unlike readIndexDataList, a null region here throws an IOException instead of
            // returning null.
            throw new IOException("read object failed: sharedMemory is null");
        }
        ByteBuffer readBuffer = sharedMemory.mapReadOnly();
        try {
            int readDataLength = readBuffer.getInt();
            // This is the same length check as readIndexDataList, but it reports a bad header as
            // an IOException.
            if (readDataLength < 0 || readDataLength > readBuffer.remaining()) {
                throw new IOException("read object failed: invalid data length " + readDataLength);
            }
            byte[] readData = new byte[readDataLength];
            readBuffer.get(readData, 0, readDataLength);
            // The generic return type is not checked here, so a payload of another type fails only
            // when the caller uses the result.
            return SerializeUtils.deserialize(readData);
        } finally {
            SharedMemory.unmap(readBuffer);
        }
    }

    /**
     * 写对象到共享内存
     *
     * @param shared 写入对象
     * @param name   共享内存的名字
     * @param <T>    序列化对象
     * @return 写入了对象的共享内存
     * @throws BufferOverflowException 缓存异常
     * @throws ErrnoException          错误码异常
     * @throws IOException             IO异常
     */
    public static <T> SharedMemory writeObject(T shared, String name) throws BufferOverflowException, ErrnoException, IOException {
        if (shared == null || name == null) {
            throw new IOException("write object  or sharedMemory is null.");
        }
        // The region is created at the full LARGE_THRESHOLD size no matter how small the
        // serialized object is.
        SharedMemory sharedMemory = SharedMemory.create(name, LARGE_THRESHOLD);
        boolean isWritten = false;
        ByteBuffer writeBuffer = null;
        try {
            writeBuffer = sharedMemory.mapReadWrite();
            writeBuffer.position(0);
            byte[] writeData = SerializeUtils.serialize(shared);
            // A serialized payload over 20971516 bytes does not fit after the 4-byte header and
            // throws BufferOverflowException.
            writeBuffer.putInt(writeData.length);
            writeBuffer.put(writeData);
            isWritten = true;
        } finally {
            if (writeBuffer != null) {
                SharedMemory.unmap(writeBuffer);
            }
            // The flag is set only after both writes succeed, so any failure closes the region,
            // while on success the caller owns it and must release it.
            if (!isWritten) {
                sharedMemory.close();
            }
        }
        return sharedMemory;
    }
}
