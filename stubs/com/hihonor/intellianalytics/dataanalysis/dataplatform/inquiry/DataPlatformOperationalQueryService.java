// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// The analytics service is not on this system: a query has no answer (empty).
package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry;

import android.content.Context;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;

import java.util.Optional;

public class DataPlatformOperationalQueryService {
    private static final DataPlatformOperationalQueryService INSTANCE = new DataPlatformOperationalQueryService();

    public static DataPlatformOperationalQueryService getInstance() {
        return INSTANCE;
    }

    public Optional<CityCodeResponse> queryCityCode(Context context, CallerInfo callerInfo) {
        return Optional.empty();
    }
}
