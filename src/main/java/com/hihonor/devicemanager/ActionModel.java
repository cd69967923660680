/*
 * Describes an action by index, id and description, plus two lists of integers named inDataList
 * and outDataList. fastjson reads and writes it through the @JSONField names, and Android passes
 * it between processes as a Parcelable. The no-arg constructor leaves the strings and lists null
 * and the index 0, so callers must allow for null lists.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.List;

public class ActionModel extends DeepCloneable implements Parcelable {

    @JSONField(name = "index")
    private int index;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "inDataList")
    private List<Integer> inDataList;
    @JSONField(name = "outDataList")
    private List<Integer> outDataList;

    public ActionModel() {
    }

    /**
     * The given lists are stored themselves, not copied.
     */
    public ActionModel(int index, String id, String description, List<Integer> inDataList, List<Integer> outDataList) {
        this.index = index;
        this.id = id;
        this.description = description;
        this.inDataList = inDataList;
        this.outDataList = outDataList;
    }

    protected ActionModel(Parcel in) {
        index = in.readInt();
        id = in.readString();
        description = in.readString();
        // A null loader means the default class loader, which is enough for the Integer elements
        // that writeList stores; a list written as null comes back as null.
        inDataList = in.readArrayList(null);
        outDataList = in.readArrayList(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: index, id, description, then the two lists.
        dest.writeInt(index);
        dest.writeString(id);
        dest.writeString(description);
        dest.writeList(inDataList);
        dest.writeList(outDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionModel> CREATOR = new Creator<ActionModel>() {
        @Override
        public ActionModel createFromParcel(Parcel in) {
            return new ActionModel(in);
        }

        @Override
        public ActionModel[] newArray(int size) {
            return new ActionModel[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getInDataList() {
        return inDataList;
    }

    public void setInDataList(List<Integer> inDataList) {
        this.inDataList = inDataList;
    }

    public List<Integer> getOutDataList() {
        return outDataList;
    }

    public void setOutDataList(List<Integer> outDataList) {
        this.outDataList = outDataList;
    }
}
