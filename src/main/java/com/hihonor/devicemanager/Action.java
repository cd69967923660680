/*
 * Data holder for an action: an id, a name, a description, an error code, and two lists of
 * ActionData for input and output. fastjson maps it through the @JSONField names, and Android
 * passes it between processes as a Parcelable; the two encodings are separate and each must be
 * kept in step with the fields on its own. The *Properties methods convert between these
 * ActionData lists and lists of Property, keyed by property id and value.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.ArrayList;
import java.util.List;

public class Action extends DeepCloneable implements Parcelable {
    @JSONField(name = "inData")
    private List<ActionData> inData;
    @JSONField(name = "outData")
    private List<ActionData> outData;
    @JSONField(name = "errcode")
    private int errcode;
    @JSONField(name = "actionId")
    private String actionId;
    @JSONField(name = "actionName")
    private String actionName;
    @JSONField(name = "actionDescription")
    private String actionDescription;

    /**
     * Every constructor starts both lists empty, so the *Properties getters work on a new object
     * until a setter stores null.
     */
    public Action() {
        this.inData = new ArrayList<>();
        this.outData = new ArrayList<>();
    }

    public Action(String actionId) {
        this.inData = new ArrayList<>();
        this.outData = new ArrayList<>();
        this.actionId = actionId;
    }

    public Action(int errcode, String actionId) {
        this.inData = new ArrayList<>();
        this.outData = new ArrayList<>();
        this.errcode = errcode;
        this.actionId = actionId;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, description, inData,
     * outData, errcode.
     */
    protected Action(Parcel in) {
        // readTypedList fills the list it is given rather than returning one, so both lists must
        // exist before the reads.
        this.inData = new ArrayList<>();
        this.outData = new ArrayList<>();
        this.actionId = in.readString();
        this.actionName = in.readString();
        this.actionDescription = in.readString();
        in.readTypedList(this.inData, ActionData.CREATOR);
        in.readTypedList(this.outData, ActionData.CREATOR);
        this.errcode = in.readInt();
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public List<ActionData> getInData() {
        return inData;
    }

    /**
     * The caller's list itself is stored, not a copy, so later changes to it show through this
     * object.
     */
    public void setInData(List<ActionData> inData) {
        this.inData = inData;
    }

    public List<ActionData> getOutData() {
        return outData;
    }

    public void setOutData(List<ActionData> outData) {
        this.outData = outData;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Builds a new Property for each input entry from its propertyId and value; the index is not
     * carried over. Entries that came from JSON give an empty propertyId, because ActionData keeps
     * that field out of JSON.
     */
    public List<Property> getInDataProperties() {
        List<Property> datas = new ArrayList<>();
        for (ActionData data : inData) {
            datas.add(new Property(data.getPropertyId(), data.getValue()));
        }
        return datas;
    }

    /**
     * Replaces inData with a new list and skips null entries; for example [p1, null, p2] yields
     * two ActionData objects, each with index 0. A null argument throws NullPointerException from
     * the loop.
     */
    public void setInDataProperties(List<Property> inPropertiesData) {
        List<ActionData> datas = new ArrayList<>();
        for (Property property : inPropertiesData) {
            if (property != null) {
                datas.add(new ActionData(property.getPropertyId(), property.getPropertyValue()));
            }
        }
        this.inData = datas;
    }

    public List<Property> getOutDataProperties() {
        List<Property> datas = new ArrayList<>();
        for (ActionData data : outData) {
            datas.add(new Property(data.getPropertyId(), data.getValue()));
        }
        return datas;
    }

    /**
     * Same conversion as setInDataProperties, applied to outData.
     */
    public void setOutDataProperties(List<Property> inPropertiesData) {
        List<ActionData> datas = new ArrayList<>();
        for (Property property : inPropertiesData) {
            if (property != null) {
                datas.add(new ActionData(property.getPropertyId(), property.getPropertyValue()));
            }
        }
        this.outData = datas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must go at the same position in the Parcel constructor; a mismatch
        // misreads every later value without any error.
        dest.writeString(actionId);
        dest.writeString(actionName);
        dest.writeString(actionDescription);
        dest.writeTypedList(inData);
        dest.writeTypedList(outData);
        dest.writeInt(errcode);
    }

    @Override
    public String toString() {
        return "Action{"
                + "actionId='" + actionId + '\''
                + ", actionName='" + actionName + '\''
                + ", actionDescription='" + actionDescription + '\''
                + ", inData=" + inData
                + ", outData=" + outData
                + ", errcode=" + errcode
                + '}';
    }

    /**
     * Android looks up this field by name when it rebuilds an Action from a Parcel.
     */
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel param) {
            return new Action(param);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
