package com.hihonor.devicemanager;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.Objects;

/**
 * 设备属性
 * 属性名称   | 类型   | 描述
 * ---------| ------ | ---
 * propertyId     |  string | 属性ID
 * propertyValue | object | 属性值
 */
public class Property extends DeepCloneable implements ISimpleGettableData {

    @JSONField(name = "propertyId")
    private String propertyId;

    @JSONField(name = "propertyValue")
    private Object propertyValue;

    /**
     * The Constructor.
     *
     * @param propertyId The input propertyId.
     */
    public Property(String propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * The Constructor.
     *
     * @param propertyId    The input propertyId.
     * @param propertyValue The input propertyValue.
     */
    public Property(String propertyId, Object propertyValue) {
        this.propertyId = propertyId;
        this.propertyValue = propertyValue;
    }

    /**
     * The Constructor.
     *
     * @param in The input parcel.
     */
    protected Property(Parcel in) {
        propertyId = in.readString();
        // Must mirror writeToParcel: the id first, then the value. writeValue records the value's
        // type, so an Integer or String comes back as the same type.
        propertyValue = in.readValue(null);
    }

    /**
     * The Constructor.
     */
    public Property() {
    }

    /**
     * The constant CREATOR
     */
    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        dest.writeValue(propertyValue);
    }

    /**
     * Get property id
     *
     * @return The propertyId
     */
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * Set property id
     *
     * @param propertyId The input value of property id.
     */
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * Get property value
     *
     * @return The propertyValue
     */
    public Object getPropertyValue() {
        return propertyValue;
    }

    /**
     * Set property value
     *
     * @param propertyValue The input value of property value.
     */
    public void setPropertyValue(Object propertyValue) {
        this.propertyValue = propertyValue;
    }

    /**
     * Check two property values equal
     *
     * @param obj The input property value.
     * @return If two property id and property value are equal, return true, otherwise return false
     */
    @Override
    public boolean equal(ISimpleGettableData obj) {
        if (obj == null) {
            return false;
        }
        // Equal only when the ids match and the values match by Objects.equals. Two null values
        // count as equal, but Integer 1 and Long 1 do not.
        return this.propertyId.equals(obj.obtainId()) && Objects.equals(propertyValue, obj.obtainValue());
    }

    /**
     * toString
     *
     * @return propertyId and propertyValue
     */
    @Override
    public String toString() {
        // Only the value is passed through PrivacyPrintUtils. The id is printed as is.
        return "Property{" + "pid= " + propertyId + ", value= " + PrivacyPrintUtils.getPriPrint(Objects.toString(propertyValue)) + '}';
    }

    /**
     * obtainId and obtainValue expose the same two fields so that equal can compare any
     * ISimpleGettableData.
     */
    @Override
    public String obtainId() {
        return propertyId;
    }

    @Override
    public Object obtainValue() {
        return propertyValue;
    }
}
