package com.hihonor.magicvoice.phoneaction.navigation;

import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectQueryBean;

import java.util.List;

/**
 * 名字: MapHandleInterface
 * 描述: 地图操作方法统一接口类
 */
public interface MapHandleInterface {
    /**
     * 名字: startNavi
     * 描述: 开启导航
     * 复杂度: 没有复杂度
     * @param start   起点，从哪里出发
     * @param end     终点，准备去哪里
     * @param wayList 途经点，需要途径的点
     * @param mode    导航路线
     */
    void startNavi(PoiInfoBean start, PoiInfoBean end, List<PoiInfoBean> wayList, String mode);

    /**
     * 名字: routeQuery
     * 描述: 路线查询
     * 复杂度: 没有复杂度
     *
     * @param start  起点，从哪里出发
     * @param end    终点，准备去哪里
     * @param vendor 第三方地图
     * @param type   路线类型
     **/
    void routeQuery(PoiInfoBean start, PoiInfoBean end, String vendor, int type);

    /**
     * 名字: transpotationQuery
     * 描述: 路径查询
     * 复杂度: 没有复杂度
     *
     * @param city1 城市
     * @param city2 城市
     * @param type  类型，地铁或者公交
     */
    void transpotationQuery(String city1, String city2, int type);

    /**
     * 名字: alongWayQuery
     * 描述: 沿途查询
     * 复杂度: 没有复杂度
     *
     * @param alongWayLineInfo 沿途查询类型
     */
    void alongWayQuery(int alongWayLineInfo);

    /**
     * 名字: locationQuery
     * 描述: 地址查询定位
     * 复杂度: 没有复杂度
     *
     * @param poiName         名字
     * @param currentPosition 当前位置
     */
    void locationQuery(String poiName, String currentPosition);

    /**
     * 名字: howFarQuery
     * 描述: 查询距离
     * 复杂度: 没有复杂度
     *
     * @param queryType 查询类型
     */
    void howFarQuery(int queryType);

    /**
     * 名字: howLongQuery
     * 描述: 查询时间
     * 复杂度: 没有复杂度
     *
     * @param queryType 查询类型
     */
    void howLongQuery(int queryType);

    /**
     * 名字: preferenceUpdate
     * 描述: 偏好修改
     * 复杂度: 无复杂操作
     *
     * @param preference 偏好设置
     */
    void preferenceUpdate(int preference);

    /**
     * 名字: volumeMute
     * 描述: 静音
     * 复杂度: 无复杂操作
     *
     * @param type 类型
     */
    void volumeMute(int type);

    /**
     * 名字: operateMapZoom
     * 描述: 地图缩放
     * 复杂度: 无复杂操作
     *
     * @param type 地图缩放类型
     */
    void operateMapZoom(int type);

    /**
     * 名字: operateTrafficStatus
     * 描述: 实时路况
     * 复杂度: 无复杂操作
     *
     * @param type 实时路况
     */
    void operateTrafficStatus(int type);

    /**
     * 名字: operateFullRoute
     * 描述: 全览
     * 复杂度: 无复杂度
     *
     * @param type 类型
     */
    void operateFullRoute(int type);

    /**
     * 名字: operateBroadCastMode
     * 描述: 播报模式
     * 复杂度: 无复杂度
     *
     * @param mode 播报模式
     */
    void operateBroadCastMode(int mode);

    /**
     * 名字: operateRadarDetector
     * 描述: 雷达检测
     * 复杂度: 无复杂度
     *
     * @param type 播报类型
     */
    void operateRadarDetector(int type);

    /**
     * 名字: operateVolumeAdjust
     * 描述: 音量调整
     * 复杂度: 无复杂度
     *
     * @param type 调整类型
     */
    void operateVolumeAdjust(int type);

    /**
     * 描述: 退出导航
     * 复杂度: 无复杂度
     */
    void exitNavigation();

    /**
     * 导航路况
     * 复杂度: 无复杂度
     */
    void navigationRoadInfoQuery();

    /**
     * 描述: 销毁地图
     * 复杂度: 无复杂度
     */
    void destroy();

    /**
     * 描述: 重置host本地操作
     * 复杂度: 无复杂度
     */
    void reset();

    /**
     * 描述: 预执行定位地址前正常返回
     * 复杂度: 无复杂度
     *
     * @param preResponseDto 预返回拦截信息
     * @return 可执行操作为true,不可执行为false
     */
    boolean preResponse(PreResponseBean preResponseDto);

    /**
     * 描述: 重定向查询
     * 复杂度: 无复杂度
     *
     * @param redirectQueryDto 重定向查询信息
     */
    void redirectQuery(RedirectQueryBean redirectQueryDto);

    /**
     * App version is supported
     *
     * @return boolean
     */
    boolean isAppVersionSupport();
}
