/*
 * Holds one SpStorage named visible_operate, created once at class load from the module's
 * application context; the private constructor prevents instances.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

import com.hihonor.magicvoice.app.VisibleOperateModuleApplication;
import com.hihonor.magicvoice.common.storage.SpStorage;

public class VisibleOperateMgr {
    private static final String OPERATE_SHARE_NAME = "visible_operate";

    public static final SpStorage OPERATE_SHARE = SpStorage.create(VisibleOperateModuleApplication.getAppContext(), OPERATE_SHARE_NAME);

    private VisibleOperateMgr() {}
}
