/*
 * No-op MapHandleInterface that MapHandleFactory returns for unrecognised package names. Every
 * action only logs an error under TAG and reads none of its arguments, so nulls are harmless.
 * preResponse and isAppVersionSupport both return false. There is no state, so instances need no
 * call order and destroy or reset release nothing.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectQueryBean;

import java.util.List;

/**
 * 描述: 伪装的地图操作类,不支持的地图使用
 */
public class PseudoMapHandle implements MapHandleInterface {
    private static final String TAG = "PseudoMapHandle";

    /**
     * Navigation never starts here; the caller gets no callback or result, only the error log.
     */
    @Override
    public void startNavi(PoiInfoBean start, PoiInfoBean end, List<PoiInfoBean> wayList, String mode) {
        MvLog.error(TAG, "startNavi error");
    }

    @Override
    public void routeQuery(PoiInfoBean start, PoiInfoBean end, String vendor, int type) {
        MvLog.error(TAG, "routeQuery error");
    }

    @Override
    public void locationQuery(String poiName, String currentPosition) {
        MvLog.error(TAG, "locationQuery error");
    }

    @Override
    public void transpotationQuery(String city1, String city2, int type) {
        MvLog.error(TAG, "transpotationQuery error");
    }

    @Override
    public void alongWayQuery(int alongWayLineInfo) {
        MvLog.error(TAG, "alongWayQuery error");
    }

    @Override
    public void howLongQuery(int queryType) {
        MvLog.error(TAG, "howLongQuery error");
    }

    @Override
    public void howFarQuery(int queryType) {
        MvLog.error(TAG, "howFarQuery error");
    }

    @Override
    public void preferenceUpdate(int preference) {
        MvLog.error(TAG, "preferenceUpdate error");
    }

    @Override
    public void volumeMute(int type) {
        MvLog.error(TAG, "volumeMute error");
    }

    @Override
    public void operateMapZoom(int type) {
        MvLog.error(TAG, "operateMapZoom error");
    }

    @Override
    public void operateTrafficStatus(int type) {
        MvLog.error(TAG, "operateTrafficStatus error");
    }

    @Override
    public void operateFullRoute(int type) {
        MvLog.error(TAG, "operateFullRoute error");
    }

    @Override
    public void operateBroadCastMode(int mode) {
        MvLog.error(TAG, "operateBroadCastMode error");
    }

    @Override
    public void operateRadarDetector(int type) {
        MvLog.error(TAG, "operateRadarDetector error");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        MvLog.error(TAG, "operateVolumeAdjust error");
    }

    @Override
    public void exitNavigation() {
        MvLog.error(TAG, "exitNavigation error");
    }

    @Override
    public void navigationRoadInfoQuery() {
        MvLog.error(TAG, "navigationRoadInfoQuery error");
    }

    @Override
    public void destroy() {
        MvLog.error(TAG, "destroy error");
    }

    @Override
    public void reset() {
        MvLog.error(TAG, "reset error");
    }

    /**
     * false tells the caller the operation cannot run, so the flow stops before redirectQuery or a
     * location query is attempted on this handle.
     */
    @Override
    public boolean preResponse(PreResponseBean preResponseDto) {
        MvLog.error(TAG, "preResponse error");
        return false;
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryDto) {
        MvLog.error(TAG, "redirectQuery error");
    }

    /**
     * Unlike the other methods this one does not log, so it can be called as a plain capability
     * check without producing error entries.
     */
    @Override
    public boolean isAppVersionSupport() {
        // 伪装直接返回不支持
        return false;
    }
}
