/*
 * Requests download app info (package name, app name, icon URL and size) for a list of packages
 * from the remote service, under command 6, and turns the reply into an AppInfoList. onPreExecute
 * first checks that the context is still alive and that the versions match. If either check fails,
 * it posts a -1 failure result. buildRequestBundle sends the SDK version, the caller's package
 * name, the package list and a QueryListener binder. handleDownloadAppInfoResult parses the
 * listener's reply. Each path that delivers a result sets mResult.result before it runs
 * mResult.callback.
 */
package com.hihonor.dlinstall.ability;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.dlinstall.ability.base.AbstractAbility;
import com.hihonor.dlinstall.ability.base.ResponseData;
import com.hihonor.dlinstall.clone.AppInfo;
import com.hihonor.dlinstall.clone.AppInfoList;
import com.hihonor.dlinstall.ipc.IpcManager;
import com.hihonor.dlinstall.ipc.IpcStub;
import com.hihonor.dlinstall.page.DlLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadAppInfoGetAbility extends AbstractAbility<List<String>, AppInfoList> {
    private String callerPackageName = "";

    @Override
    public int commandFlag() {
        return 6;
    }

    @Override
    public String commandStr() {
        return "DownloadAppInfo";
    }

    public DownloadAppInfoGetAbility(Context context, List<String> packageNameList) {
        super(context, packageNameList, 10000L);
        // The package name is captured once, at construction, so building the request later does
        // not need the weakly held context.
        callerPackageName = context.getPackageName();
    }

    @Override
    public Bundle buildRequestBundle() {
        Bundle bundle = new Bundle();
        // The SDK version goes out as a long, so the receiver must read it with getLong.
        bundle.putLong("key_sdk_version", 6);
        bundle.putString("key_caller_package_name", callerPackageName);
        bundle.putStringArrayList("key_package_name_list", new ArrayList<>(params));
        bundle.putBinder("key_listener", new IpcStub.QueryListener() {
            @Override
            public void onQueryResult(Bundle bundle) {
                handleDownloadAppInfoResult(bundle);
            }
        });
        return bundle;
    }

    /**
     * Each failure path here reports code -1 with an empty AppInfo list, so a consumer never
     * receives a null list.
     */
    private void handleDownloadAppInfoResult(Bundle bundle) {
        if (bundle == null) {
            DlLogger.warn(logTag(), "handleDownloadAppInfoResult: data = null");
            AppInfoList appInfoList = new AppInfoList(-1, "handleDownloadAppInfoResult: data = null",
                    new ArrayList<AppInfo>());
            ResponseData<AppInfoList> result = new ResponseData<>(appInfoList, -1,
                    "handleDownloadAppInfoResult: data = null");
            mResult.result = result;
            mResult.callback.run();
            return;
        }
        ArrayList<Bundle> statusBundleList = bundle.getParcelableArrayList("key_download_app_info_list");
        String appInfoListMsg = bundle.getString("key_app_info_list_msg");
        int appInfoListCode = bundle.getInt("key_app_info_list_code");
        // An empty list is treated the same as a missing one, so the reply's own code and message
        // are dropped in that case.
        if (statusBundleList == null || statusBundleList.size() == 0) {
            DlLogger.warn(logTag(), "handleDownloadAppInfoResult: statusBundleList = null");
            AppInfoList appInfoList = new AppInfoList(-1, "handleDownloadAppInfoResult: statusBundleList = null",
                    new ArrayList<AppInfo>());
            ResponseData<AppInfoList> result = new ResponseData<>(appInfoList, -1,
                    "handleDownloadAppInfoResult: statusBundleList = null");
            mResult.result = result;
            mResult.callback.run();
            return;
        }
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        for (Bundle statusBundle : statusBundleList) {
            String packageName = statusBundle.getString("key_pkg_name");
            // Entries without a package name are skipped. For example, three status bundles where
            // one has an empty key_pkg_name yield two AppInfo entries.
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            String appName = statusBundle.getString("key_app_name");
            String iconUrl = statusBundle.getString("key_icon_url");
            String size = statusBundle.getString("key_app_size");
            AppInfo info = new AppInfo(packageName, appName, iconUrl, size);
            appInfos.add(info);
        }
        // The server's code and message are passed through unchanged, even when filtering has left
        // appInfos empty.
        AppInfoList appInfoList = new AppInfoList(appInfoListCode, appInfoListMsg,
                appInfos);
        ResponseData<AppInfoList> result = new ResponseData<>(appInfoList, appInfoListCode, appInfoListMsg);
        mResult.result = result;
        mResult.callback.run();
    }

    @Override
    public boolean onPreExecute() {
        Context context = mWrfContext.get();
        boolean success = true;
        String errorMsg = "";
        if (context == null) {
            success = false;
            errorMsg = tag() + ": context is null";
        }
        // The version check runs only when the context is non-null. It reads the weak reference a
        // second time instead of reusing the local context.
        if (success && IpcManager.getInstance().isVersionMismatch(mWrfContext.get())) {
            success = false;
            errorMsg = tag() + ": version mismatch";
        }
        // errorMsg is non-empty exactly when a check failed, so this block delivers the failure
        // result before false is returned.
        if (!TextUtils.isEmpty(errorMsg)) {
            AppInfoList appInfoList = new AppInfoList(-1, errorMsg, new ArrayList<AppInfo>());
            ResponseData<AppInfoList> result = new ResponseData<>(appInfoList, -1,
                    errorMsg);
            mResult.result = result;
            mResult.callback.run();
            DlLogger.info(logTag(), errorMsg);
        }
        return success;
    }
}
