/*
 * Pairs a result code with the list of PoiInfoBean results. The code is zero unless set, while the
 * list has no default and stays null until it is set.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import java.util.List;

/**
 * POI 搜索结果 类
 */
public class PoiResultBean {
    private int resultCode = 0;
    private List<PoiInfoBean> poiInfoBeanList;

    public List<PoiInfoBean> getPoiInfoBeanList() {
        return poiInfoBeanList;
    }

    public void setPoiInfoBeanList(List<PoiInfoBean> poiInfoBeanList) {
        this.poiInfoBeanList = poiInfoBeanList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
