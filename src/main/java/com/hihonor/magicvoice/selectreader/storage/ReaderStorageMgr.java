/*
 * Holds one shared preferences store named "reader", created from the application context when the
 * class is first loaded. The private constructor keeps the class a static holder.
 */
package com.hihonor.magicvoice.selectreader.storage;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.common.storage.SpStorage;

/**
 * 存储模块的管理类
 *
 */
public class ReaderStorageMgr {
    /** SharePreferences文件名称 */
    private static final String READER_SHARE_NAME = "reader";

    /** SharePreferences实例 */
    public static final SpStorage READER_SHARE =
            SpStorage.create(ReaderModuleApplication.getAppContext(), READER_SHARE_NAME);

    private ReaderStorageMgr() {}
}
