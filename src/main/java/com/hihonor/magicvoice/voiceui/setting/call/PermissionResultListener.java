package com.hihonor.magicvoice.voiceui.setting.call;

/**
 * 权限回调监听
 *
 */
public interface PermissionResultListener {
    /**
     * 权限申请结果回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限列表
     * @param grantResults 请求的权限列表对应的权限请求结果
     *                     询问用户后，根据数组对应索引权限列表的请求结果对权限进行分类 grantResults == 0 说明授权成功
     *                     grantResults != 0 说明授权失败
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
