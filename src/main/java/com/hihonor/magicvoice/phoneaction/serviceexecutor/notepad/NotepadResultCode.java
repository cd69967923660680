/*
 * Lists notepad outcomes, and NotepadReportUtils maps each one to a dialog result code from "1" to
 * "4".
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad;

public enum NotepadResultCode {
    /**
     * 创建记事本成功
     */
    NOTEPAD_RESULT_OK,
    /**
     * 记事本没有获取隐私权限
     */
    NOTEPAD_NOT_PRIVACY_PERMISSION,

    /**
     * 记事本没有删除跳应用
     */
    NOTEPAD_DELETE_JUMP_APP,

    /**
     * 记事本服务bind失败
     */
    NOTEPAD_BIND_FAIL,

}
