package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 属性描述信息
 */
public class PropertyModel extends DeepCloneable implements Parcelable {
    /**
     * The JSON key is id, not propertyId. Likewise valueList below fills innerValidValues.
     */
    @JSONField(name = "id")
    private String propertyId;

    @JSONField(name = "defaultValue")
    private Object defaultValue;

    @JSONField(name = "valueList")
    private List<InnerValue> innerValidValues;

    @JSONField(name = "description")
    private String description;

    /**
     * The numeric fields are plain ints. A key absent from the JSON, or the no-argument
     * constructor, leaves them at 0, which cannot be told apart from an explicit 0.
     */
    @JSONField(name = "index")
    private int index;

    @JSONField(name = "access")
    private int access;

    @JSONField(name = "type")
    private String type;

    @JSONField(name = "minValue")
    private int minValue;

    @JSONField(name = "maxValue")
    private int maxValue;

    @JSONField(name = "maxLength")
    private int maxLength;

    /**
     * The Constructor.
     */
    public PropertyModel() {
    }

    /**
     * The Constructor.
     *
     * @param propertyId     The input propertyId.
     * @param defaultValue   The default value.
     * @param innerValidValues The pid validValues.
     * @param description    The description of the property.
     * @param index          The index of property.
     * @param access         The access of property.
     * @param type           The type of property.
     * @param minValue       The min value.
     * @param maxValue       The max value.
     * @param maxLength      The max length.
     */
    public PropertyModel(String propertyId, Object defaultValue, List<InnerValue> innerValidValues, String description, int index, int access, String type, int minValue, int maxValue, int maxLength) {
        // The valid-value list is stored as given, without copying.
        this.propertyId = propertyId;
        this.defaultValue = defaultValue;
        this.innerValidValues = innerValidValues;
        this.description = description;
        this.index = index;
        this.access = access;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.maxLength = maxLength;
    }

    /**
     * The Constructor.
     *
     * @param in The input parcel.
     */
    protected PropertyModel(Parcel in) {
        // Order must match writeToParcel. The valid-value list is read before defaultValue, which
        // differs from the constructor's parameter order.
        propertyId = in.readString();
        // May yield null if a null list was written. getValidValues copes with that;
        // getInnerValidValues returns the null as is.
        innerValidValues = in.readArrayList(InnerValue.class.getClassLoader());
        // Uses this class's loader so that a default value of an app-defined Parcelable type can
        // be recreated.
        defaultValue = in.readValue(getClass().getClassLoader());
        description = in.readString();
        index = in.readInt();
        access = in.readInt();
        type = in.readString();
        minValue = in.readInt();
        maxValue = in.readInt();
        maxLength = in.readInt();
    }

    /**
     * The constant CREATOR
     */
    public static final Creator<PropertyModel> CREATOR = new Creator<PropertyModel>() {
        @Override
        public PropertyModel createFromParcel(Parcel in) {
            return new PropertyModel(in);
        }

        @Override
        public PropertyModel[] newArray(int size) {
            return new PropertyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        dest.writeList(innerValidValues);
        dest.writeValue(defaultValue);
        dest.writeString(description);
        dest.writeInt(index);
        dest.writeInt(access);
        dest.writeString(type);
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
        dest.writeInt(maxLength);
    }

    /**
     * The get values and descriptions
     *
     * @return The list of InnerValue
     */
    public List<InnerValue> getInnerValidValues() {
        // Returns the live list, which may be null. InnerValue is private, so code outside this
        // class cannot name the element type.
        return innerValidValues;
    }

    /**
     * The get property id
     *
     * @return The propertyId
     */
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * The set property id
     *
     * @param propertyId The input value of property id.
     */
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * The get default value
     *
     * @return The defaultValue
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * The set default value
     *
     * @param defaultValue The input value of default value.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The get valid values
     *
     * @return The list of object
     */
    public List<Object> getValidValues() {
        // Keeps only each entry's value and drops its description. For example, entries (0, "off")
        // and (1, "on") give [0, 1]. A null list gives an immutable empty list.
        return innerValidValues != null ? innerValidValues.stream().map(v -> v.value).collect(Collectors.toList()) : Collections.emptyList();
    }

    /**
     * The get description
     *
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The set description
     *
     * @param description The input description of property.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The get index
     *
     * @return The index
     */
    public int getIndex() {
        return index;
    }

    /**
     * The set index
     *
     * @param index The index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The get access
     *
     * @return The access
     */
    public int getAccess() {
        return access;
    }

    /**
     * The set access
     *
     * @param access The input access.
     */
    public void setAccess(int access) {
        this.access = access;
    }

    /**
     * The get type
     *
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * The set type
     *
     * @param type The input type of property.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The get min value
     *
     * @return The minValue
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * The set min value
     *
     * @param minValue The minValue.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * The get max value
     *
     * @return The maxValue
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * The set max value
     *
     * @param maxValue The maxValue.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The get max length
     *
     * @return The maxLength
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * The set max length
     *
     * @param maxLength The maxLength.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public String toString() {
        return "PropertyModel{" + "propertyId='" + propertyId + '\'' + ", defaultValue=" + defaultValue + ", innerValidValues=" + innerValidValues + ", description='" + description + '\'' + ", index=" + index + ", access=" + access + ", type='" + type + '\'' + ", minValue=" + minValue + ", maxValue=" + maxValue + ", maxLength=" + maxLength + '}';
    }

    /**
     * The set innerValidValues
     *
     * @param innerValidValues The innerValidValues.
     */
    public void setInnerValidValues(List<InnerValue> innerValidValues) {
        this.innerValidValues = innerValidValues;
    }

    /**
     * One allowed value of a property, paired with its description, as read from valueList.
     */
    private static class InnerValue extends DeepCloneable implements Parcelable {
        @JSONField(name = "value")
        Object value;

        @JSONField(name = "description")
        String description;

        /**
         * The Constructor.
         *
         * @param value       The input value of Object.
         * @param description The description of value.
         */
        public InnerValue(Object value, String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * The Constructor.
         */
        public InnerValue() {
        }

        /**
         * The Constructor.
         *
         * @param in The input parcel.
         */
        protected InnerValue(Parcel in) {
            // Order matches writeToParcel: value, then description.
            value = in.readValue(getClass().getClassLoader());
            description = in.readString();
        }

        /**
         * The constant CREATOR
         */
        public static final Creator<InnerValue> CREATOR = new Creator<InnerValue>() {
            @Override
            public InnerValue createFromParcel(Parcel in) {
                return new InnerValue(in);
            }

            @Override
            public InnerValue[] newArray(int size) {
                return new InnerValue[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(value);
            dest.writeString(description);
        }

        /**
         * The get property's value
         *
         * @return object
         */
        public Object getValue() {
            return value;
        }

        /**
         * The set value
         *
         * @param value The value.
         */
        public void setValue(Object value) {
            this.value = value;
        }

        /**
         * The get property's description
         *
         * @return string
         */
        public String getDescription() {
            return description;
        }

        /**
         * The set description
         *
         * @param description The description.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return "InnerValue{" + "value=" + value + ", description='" + description + '\'' + '}';
        }
    }
}
