/*
 * Holds the list of app-mapping entries and lets callers test whether a given name matches one of
 * them. Each entry pairs a package name with a name string that may hold several aliases separated
 * by '|'. getAppNameList splits those aliases, trims and lowercases them, and caches the result.
 * setAppName clears the cache so the next lookup rebuilds it. contains compares a lowercased
 * argument against that cached list.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 配置各渠道APP与App信息
 *
 */
public class AppMapperConfig {
    private List<AppMapperInfo> appMap;

    public List<AppMapperInfo> getAppMap() {
        return appMap;
    }

    public void setAppMap(List<AppMapperInfo> appMap) {
        this.appMap = appMap;
    }

    public static class AppMapperInfo {
        private String appName;

        private String packageName;

        private List<String> appNameList;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
            // Drops the cached alias list so it is rebuilt from the new name on the next lookup.
            this.appNameList = null;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * 从应用的多个名称（以|分隔）中获取小写的应用名称列表
         *
         * @return List of APP Names
         */
        private List<String> getAppNameList() {
            // An empty cached list is not reused, but a built list is never empty, because split
            // always yields at least one element.
            if (null != appNameList && !appNameList.isEmpty()) {
                return appNameList;
            }
            if (null == appName) {
                return appNameList;
            }
            // For example, "WeChat | 微信" splits into "WeChat " and " 微信", which are stored as
            // "wechat" and "微信".
            String[] names = appName.split("\\|");
            appNameList = new ArrayList<>(0);
            for (String name : names) {
                // APP名同时处理大小写
                appNameList.add(name.trim().toLowerCase(Locale.ROOT));
            }
            return appNameList;
        }

        /**
         * 应用名列表是否包含该名称（忽略大小写）
         *
         * @param appName 应用名
         * @return 是否包含
         */
        public boolean contains(String appName) {
            List<String> appNameList = getAppNameList();
            if (appNameList == null || appNameList.isEmpty()) {
                return false;
            }
            if (TextUtils.isEmpty(appName)) {
                return false;
            }
            // The argument is lowercased but not trimmed, so " wechat" does not match the alias
            // "wechat".
            return appNameList.contains(appName.toLowerCase(Locale.ROOT));
        }
    }
}
