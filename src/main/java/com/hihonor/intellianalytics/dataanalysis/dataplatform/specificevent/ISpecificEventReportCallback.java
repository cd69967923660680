package com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;

/**
 * Receives the platform's answer to a reported event.
 */
public interface ISpecificEventReportCallback {
    void onResult(IntelligentAccessResponse intelligentAccessResponse);
}
