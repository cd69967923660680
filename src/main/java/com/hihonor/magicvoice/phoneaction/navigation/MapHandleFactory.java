/*
 * Picks the map handle for a package name, falling back to a no-op handle for unrecognised names.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

/**
 * 地图操作封装类工厂
 */
public class MapHandleFactory {
    private MapHandleFactory() {
    }

    /**
     * 名字: getMapHandle
     * 描述: 取得地图操作方法封装类
     * 复杂度: 没有复杂操作
     *
     * @param callBack 回调
     * @param pkgName  地图包名
     * @return 地图操作封装类
     */
    public static MapHandleInterface getMapHandle(MapCommManager.ExecuteTtsCallBack callBack, String pkgName) {
        MapHandleInterface mapHandle;
        // A switch on a String calls hashCode, so a null pkgName throws NullPointerException
        // instead of reaching the default branch.
        switch (pkgName) {
            case "com.autonavi.minimap":
                mapHandle = new GaodeMapHandle(callBack);
                break;
            case "com.baidu.BaiduMap":
                mapHandle = new BaiduMapHandle(callBack);
                break;
            default:
                // PseudoMapHandle takes no callback, so callBack is dropped for unrecognised
                // packages.
                mapHandle = new PseudoMapHandle();
                break;
        }
        return mapHandle;
    }
}
