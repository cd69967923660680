/*
 * Callbacks for a download-then-install task, each keyed by an integer task id and package name;
 * failures add an error code and message, progress adds byte counts and a float value, and
 * onServiceShutdown has no task context.
 */
package com.hihonor.dlinstall;

public interface DownloadInstallListener {

    void onDownloadStart(int taskId, String packageName);

    void onDownloadWaiting(int taskId, String packageName);

    void onDownloadFail(int taskId, String packageName, int errorCode, String errorMsg);

    void onDownloadSuccess(int taskId, String packageName);

    void onDownloadPause(int taskId, String packageName);

    void onDownloadProgress(int taskId, String packageName, long downloadedSize, long totalSize, float progress);

    void onInstallStart(int taskId, String packageName);

    void onInstallSuccess(int taskId, String packageName);

    void onInstallFail(int taskId, String packageName, int errorCode, String errorMsg);

    void onServiceShutdown();
}
