/*
 * One entry of an action's input or output, addressed either by a numeric index or by a property
 * id, with an untyped value. fastjson maps index and value but skips propertyId, whereas the
 * Parcel form carries all three, so propertyId survives binder calls but not JSON.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

public class ActionData extends DeepCloneable implements Parcelable {

    @JSONField(name = "index")
    private int index;
    @JSONField(deserialize = false, serialize = false)
    private String propertyId = "";
    @JSONField(name = "value")
    private Object value;

    public ActionData() {
    }

    public ActionData(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public ActionData(String propertyId, Object value) {
        this.propertyId = propertyId;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    protected ActionData(Parcel in) {
        index = in.readInt();
        propertyId = in.readString();
        // readValue needs a class loader to rebuild Parcelable or Serializable values; the loader
        // of this class is used.
        value = in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(propertyId);
        // writeValue accepts only the value types Parcel supports and throws RuntimeException for
        // any other type.
        dest.writeValue(value);
    }

    @Override
    public String toString() {
        return "ActionData{"
                + "index=" + index
                + ", propertyId='" + propertyId + '\''
                + ", value=" + value
                + '}';
    }

    public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
        @Override
        public ActionData createFromParcel(Parcel param) {
            return new ActionData(param);
        }

        @Override
        public ActionData[] newArray(int size) {
            return new ActionData[size];
        }
    };
}
