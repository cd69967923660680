/*
 * Carries a property read across a Binder call. The caller fills a node id, a map from service id
 * to the property ids wanted, its package name and an operator code. The answer comes back in a
 * second map from service id to Property objects, stored through setGetResult. The strings, both
 * maps and the int cross the parcel in one fixed order, which writeToParcel, the Parcel
 * constructor and readFromParcel must keep in step.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyGetRequest implements Parcelable {
    public static final Creator<PropertyGetRequest> CREATOR = new Creator<PropertyGetRequest>() {
        @Override
        public PropertyGetRequest createFromParcel(Parcel in) {
            return new PropertyGetRequest(in);
        }

        @Override
        public PropertyGetRequest[] newArray(int size) {
            return new PropertyGetRequest[size];
        }
    };
    private String nodeId;
    /**
     * Starts empty so getRequestParams on a request built from a node id alone returns a map;
     * setRequestParams replaces it by reference.
     */
    private Map<String, List<String>> serviceIdToPropertyIds = new HashMap<>();
    /**
     * Starts empty because Parcel.readMap adds entries into this existing instance rather than
     * creating one, so it has to exist before either read path runs.
     */
    private Map<String, List<Property>> serviceIdToProperties = new HashMap<>();
    private String callingPkgName;
    private int operator;

    protected PropertyGetRequest(Parcel in) {
        nodeId = in.readString();
        // readHashMap returns a new map that replaces the field, unlike the result map read on the
        // next line.
        serviceIdToPropertyIds = in.readHashMap(null);
        in.readMap(serviceIdToProperties, Property.class.getClassLoader());
        callingPkgName = in.readString();
        operator = in.readInt();
    }

    public PropertyGetRequest(String nodeId) {
        this.nodeId = nodeId;
    }

    public Map<String, List<Property>> getServiceIdToProperties() {
        return this.serviceIdToProperties;
    }

    /**
     * Stores the caller's map itself; a later readFromParcel adds parcelled entries into whatever
     * map was set here.
     */
    public void setGetResult(Map<String, List<Property>> serviceIdToProperties) {
        this.serviceIdToProperties = serviceIdToProperties;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public Map<String, List<String>> getRequestParams() {
        return serviceIdToPropertyIds;
    }

    public void setRequestParams(Map<String, List<String>> serviceIdToPropertyIds) {
        this.serviceIdToPropertyIds = serviceIdToPropertyIds;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getCallingPkgName() {
        return callingPkgName;
    }

    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeMap(serviceIdToPropertyIds);
        dest.writeMap(serviceIdToProperties);
        dest.writeString(callingPkgName);
        dest.writeInt(operator);
    }

    public void readFromParcel(Parcel in) {
        nodeId = in.readString();
        serviceIdToPropertyIds = in.readHashMap(null);
        // Adds the parcelled entries into the current result map, so keys already present and
        // absent from the parcel stay in it.
        in.readMap(serviceIdToProperties, Property.class.getClassLoader());
        callingPkgName = in.readString();
        operator = in.readInt();
    }
}
