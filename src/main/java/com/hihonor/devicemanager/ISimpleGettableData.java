package com.hihonor.devicemanager;

import android.os.Parcelable;

/**
 * 提供简单数据描述接口
 *
 */
public interface ISimpleGettableData extends Parcelable {
    /**
     * Compares id and value with another data item
     *
     * @param other other
     * @return true if id and value both match
     */
    boolean equal(ISimpleGettableData other);

    /**
     * obtain id
     *
     * @return id
     */
    String obtainId();

    /**
     * obtain value
     *
     * @return value
     */
    Object obtainValue();
}
