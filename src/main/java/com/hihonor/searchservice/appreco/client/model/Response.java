package com.hihonor.searchservice.appreco.client.model;

import java.util.List;

/**
 * The recommendation engine's answer: the request it answers and its pages of apps.
 */
public class Response {
    private String requestId;
    private List<PageInfo> result;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<PageInfo> getResult() {
        return result;
    }

    public void setResult(List<PageInfo> result) {
        this.result = result;
    }

    /**
     * One page of recommended apps.
     */
    public static class PageInfo {
        private List<AppInfo> appList;

        public List<AppInfo> getAppList() {
            return appList;
        }

        public void setAppList(List<AppInfo> appList) {
            this.appList = appList;
        }
    }
}
