/*
 * Holds the positionInfo part of LaunchInfoModel as two ints. Primitive ints default to 0, so an
 * unset expectIndex reads as 0, the same as an explicit 0.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * 广播hos中positionInfo的数据类型
 */
public class PositionInfoModel {
    private int expectIndex;
    private int indexWeight;

    public int getExpectIndex() {
        return expectIndex;
    }

    public void setExpectIndex(int expectIndex) {
        this.expectIndex = expectIndex;
    }

    public int getIndexWeight() {
        return indexWeight;
    }

    public void setIndexWeight(int indexWeight) {
        this.indexWeight = indexWeight;
    }
}
