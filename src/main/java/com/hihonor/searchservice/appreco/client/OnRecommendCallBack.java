/*
 * Receives the filtered list of recommended apps for one request.
 */
package com.hihonor.searchservice.appreco.client;

import com.hihonor.searchservice.appreco.client.model.AppInfo;

import java.util.List;

public interface OnRecommendCallBack {
    void onSearchAiAppResult(List<AppInfo> resultList);
}
