/*
 * Copies a byte array into an anonymous shared-memory MemoryFile and returns a duplicated
 * ParcelFileDescriptor for it, so the data can be handed to another process. Reflection reaches
 * MemoryFile's getFileDescriptor. The duplicate keeps the memory reachable after the MemoryFile is
 * closed in the finally block. Null or empty input, and any failure, give null.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedMemoryUtil {

    private static final String TAG = "SharedMemoryUtil";

    /**
     * 通过byte数组创建ParcelFileDescriptor对象
     * @param data 需要拷贝的数据
     * @return ParcelFileDescriptor 返回的pfd
     */
    public static ParcelFileDescriptor getParcelFileDescriptor(byte[] data) {
        if (data == null || data.length <= 0) {
            MvLog.error(TAG, "data is empty");
            return null;
        }
        ParcelFileDescriptor ptd = null;
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile("com.hihonor.magicvoice", data.length);
            memoryFile.writeBytes(data, 0, 0, data.length);
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            // Invokes getFileDescriptor once to check the type of the result and a second time to
            // get the descriptor passed to dup.
            if (method.invoke(memoryFile) instanceof FileDescriptor) {
                ptd = ParcelFileDescriptor.dup((FileDescriptor) method.invoke(memoryFile));
            }
        } catch (IOException | IllegalAccessException | InvocationTargetException | NoSuchMethodException exp) {
            MvLog.error(TAG, "getParcelFileDescriptor failed", exp);
        } finally {
            if (memoryFile != null) {
                // Closing releases the MemoryFile's own descriptor; the duplicated descriptor
                // stays open and belongs to the caller, who must close it.
                memoryFile.close();
            }
        }
        return ptd;
    }

}
