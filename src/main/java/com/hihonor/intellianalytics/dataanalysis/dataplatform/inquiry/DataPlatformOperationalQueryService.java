package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;

/**
 * Operational queries to the data platform; the city code of the device's area is asked once and kept.
 */
public final class DataPlatformOperationalQueryService {
    private static final String TAG = "DataPlatformQuery";

    private static final String CITY_CODE_PATH = "/aicloud/dataplatform/v1/operational/citycode";

    private static final String GATEWAY = "dataPlatformGateway";

    private static final int DATA_PLATFORM_GATEWAY = 2;

    private static final long TIMEOUT_MS = 3000L;

    private static final String SUCCESS = "0";

    private static final DataPlatformOperationalQueryService INSTANCE = new DataPlatformOperationalQueryService();

    private volatile CityCodeResponse cityCode;

    private DataPlatformOperationalQueryService() {
    }

    public static DataPlatformOperationalQueryService getInstance() {
        return INSTANCE;
    }

    /**
     * City code of the device's area, asked on the caller's thread the first time.
     *
     * @param context context
     * @param callerInfo who asks
     * @return the answer, empty when the platform gave none
     */
    public Optional<CityCodeResponse> queryCityCode(Context context, CallerInfo callerInfo) {
        if (cityCode != null) {
            return Optional.of(cityCode);
        }
        if (context == null || callerInfo == null) {
            return Optional.empty();
        }
        IntelligentAccessService service = IntelligentAccessService.getInstance();
        if (!service.isInit()) {
            service.init(new IntelligentAccessConf.Builder(context).setRequestGateWay(DATA_PLATFORM_GATEWAY).build());
        }
        JsonObject body = new JsonObject();
        body.addProperty("business", callerInfo.getBusiness());
        body.addProperty("scene", callerInfo.getScene());
        IntelligentAccessResponse response = service.requestSync(new IntelligentAccessContext(
            new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI).setRequestGateWay(GATEWAY)
                .setPath(CITY_CODE_PATH).setTimeout(TIMEOUT_MS)), body.toString());
        if (response.getCode() != 0 || TextUtils.isEmpty(response.getResponseBody())) {
            RunLog.w(TAG, "queryCityCode fail " + response.getCode());
            return Optional.empty();
        }
        Optional<CityCodeResponse> result =
            GsonUtils.parseStrToObject(response.getResponseBody(), CityCodeResponse.class);
        if (result.isPresent() && SUCCESS.equals(result.get().getCode())
                && !TextUtils.isEmpty(result.get().getCityCode())) {
            cityCode = result.get();
            return result;
        }
        return Optional.empty();
    }
}
