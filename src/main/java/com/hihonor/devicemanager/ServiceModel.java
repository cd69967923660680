package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * One service of a product model: its id and the properties and actions it offers.
 */
public class ServiceModel extends DeepCloneable implements Parcelable {
    public static final Creator<ServiceModel> CREATOR = new Creator<ServiceModel>() {
        @Override
        public ServiceModel createFromParcel(Parcel in) {
            return new ServiceModel(in);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };

    @JSONField(name = "sid")
    private String serviceId;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "propertyList")
    private List<PropertyModel> propertyModelList = new ArrayList<>();

    @JSONField(name = "actionList")
    private List<ActionModel> actionModelList = new ArrayList<>();

    public ServiceModel() {
    }

    public ServiceModel(String serviceId) {
        this.serviceId = serviceId;
    }

    protected ServiceModel(Parcel in) {
        serviceId = in.readString();
        description = in.readString();
        propertyModelList = in.createTypedArrayList(PropertyModel.CREATOR);
        actionModelList = in.createTypedArrayList(ActionModel.CREATOR);
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PropertyModel> getPropertyModelList() {
        return propertyModelList;
    }

    public void setPropertyModelList(List<PropertyModel> propertyModelList) {
        this.propertyModelList = propertyModelList;
    }

    public List<ActionModel> getActionModelList() {
        return actionModelList;
    }

    public void setActionModelList(List<ActionModel> actionModelList) {
        this.actionModelList = actionModelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(description);
        dest.writeTypedList(propertyModelList);
        dest.writeTypedList(actionModelList);
    }
}
