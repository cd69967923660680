/*
 * Shared keys for the registration Intent extras, the two wakeup-mode values, and the negative
 * error codes passed to IWakeupEventListener.onError.
 */
package com.hihonor.magicvoice.wakeup.eventnotification;

public final class EventConstants {
    /** 正常唤醒模式 */
    public static final String NORMAL_WAKEUP = "normal_mode";

    /** 驾驶模式唤醒 */
    public static final String DRIVEMODE_WAKEUP = "drive_mode";

    /** 调用方包名 **/
    public static final String EXT_PKG_NAME = "package_name";

    /** 唤醒模式标识 **/
    public static final String EXT_WAKEUP_MODE = "wakeup_mode";

    /** vpr是否关闭 **/
    public static final String EXT_IS_VPR_CLOSE = "isVprClose";

    /** 体验计划是否开启 **/
    public static final String EXT_IS_EXPERIENCE_PLAN = "isExperiencePlanOn";

    static final int ERROR_REPEAT_INIT = -8;

    static final int ERROR_NO_USEWAKEUP_PERMISSION = -7;

    static final int ERROR_OTHER = -6;

    /**
     * Sent to a client that is replaced by a registration with a different id.
     */
    static final int ERROR_WAKEUP_SERVICE_PREEMPTED = -5;

    /**
     * 服务断开错误码
     */
     static final int ERROR_WAKEUP_SERVICE_DISCONNECTED = -4;

     /**
      * Sent when the registration Intent has no package name.
      */
     static final int ERROR_INPUT_PARAMETER = -3;

     /**
      * Sent when wakeup is switched off and the mode is not drive mode.
      */
     static final int ERROR_WAKEUP_DISABLE = -2;

     static final int ERROR_VERSION_NOT_MATCH = -1;

    private EventConstants() {
    }
}
