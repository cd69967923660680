// Stand-in for the request interface of the Amap (Gaode) data-service SDK (what
// DataProtocolManager.getServiceAPI() returns), which no registry serves.
package com.autonavi.data.service.api;

import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;

/**
 * Requests the map app serves; each answers through its callback (which may be null).
 */
public interface IServiceAPI {
    void startNavi(IProtocolCallBack callBack);

    void exitNavi(IProtocolCallBack callBack);

    void requestRoute(RequestRouteModel model, IProtocolCallBack callBack);

    void requestRoutePlan(RoutePlanModel model, IProtocolCallBack callBack);

    void requestRouteFootNavi(PoiModel endPoi, IProtocolCallBack callBack);

    void requestRouteRideNavi(RouteRideNaviModel model, IProtocolCallBack callBack);

    void execVoiceQuery(VoiceQueryModel model, IProtocolCallBack callBack);

    void searchBusLine(String lineName, String cityName, IProtocolCallBack callBack);

    void searchSubwayLine(String cityName, IProtocolCallBack callBack);

    void searchAlong(int type, IProtocolCallBack callBack);

    void operateMap(int scaleLevel, IProtocolCallBack callBack);

    void setRouteParams(int preference, IProtocolCallBack callBack);

    void setTraffic(boolean isShow, IProtocolCallBack callBack);

    void previewMap(boolean isPreview, IProtocolCallBack callBack);

    void getAmapStatus(IProtocolCallBack callBack);
}
