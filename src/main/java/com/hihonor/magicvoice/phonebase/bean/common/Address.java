package com.hihonor.magicvoice.phonebase.bean.common;

/**
 * 用户画像中的地址（家、公司等）：名称、详细地址、描述、序号、距离和经纬度
 *
 */
public class Address {
    private String name;
    private String detailAddress;
    private String desc;
    private int index;
    private String distance;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public String getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
