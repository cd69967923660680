/*
 * Exposes one shared preferences store whose file name is the app package name plus "_js_card".
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.storage.SpStorage;

/**
 * js card 存储
 */
public class JsCardStorageMgr {
    // 文件名
    private static final String JS_CARD_SHARE_NAME = "_js_card";
    /**
     * Resolved once, when the class is first loaded, so the app context must already be available
     * by then.
     */
    private static final Context CONTEXT = IAssistantConfig.getInstance().getAppContext();

    /**
     * sp
     */
    public static final SpStorage INSTRUCTION_SHARE = SpStorage.create(CONTEXT,
            CONTEXT.getPackageName() + JS_CARD_SHARE_NAME);


    private JsCardStorageMgr() {
    }

}
