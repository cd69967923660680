package com.hihonor.intelligent.player;

/**
 * 流数据接口。
 */
public interface ByteStream {
    /**
     * 读流数据。
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @return 读取的长度
     */
    int read(byte[] buffer, int offset, int length);

    /**
     * 写流数据。
     * @param buffer buffer
     * @param offset offset
     * @param length length
     */
    void write(byte[] buffer, int offset, int length);

    /**
     * 释放资源。
     */
    void release();
}
