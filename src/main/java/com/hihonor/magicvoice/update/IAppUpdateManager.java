package com.hihonor.magicvoice.update;

/**
 * APP更新管理器。检查应用升级、下载升级包并自动安装。
 */
public interface IAppUpdateManager {

    /**
     * 检查升级，如果需要升级，则弹出对话框让用户确认
     * 用户点击确认后就下载升级包，并自动升级。
     */
    void checkAppUpdate();


    /**
     * 立即下载升级包，并安装、升级应用
     *
     * @param appUpdateInfo 升级信息
     */
    void startAppUpdateAndInstall(AppUpdateInfo appUpdateInfo);
}
