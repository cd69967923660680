/*
 * String constants naming biz codes, of the kind HosManager.request takes as its bizCode argument.
 */
package com.hihonor.magicvoice.phonebase.hos;

/**
 * 外化常量
 */
public class HosConstant {
    public static final String BIZ_CODE_WELCOME_CHAT = "sms_yoyo_dialog";
    public static final String BIZ_CODE_RESOURCE = "sms_resource_serviceUid";
    public static final String BIZ_CODE_CHIPS = "sms_yoyo_chips";
}
