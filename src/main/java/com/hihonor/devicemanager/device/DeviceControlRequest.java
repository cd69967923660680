/*
 * Carries a control command for one node: a map from a service id to the list of actions for that
 * service, plus the calling package name. Instances come from the Builder or from a parcel. The
 * Builder hands its own map to the request, so both share one map. The parcel holds the node id,
 * the map and the package name. errorCode is not written, so a request read back from a parcel
 * starts with a null errorCode.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Action;
import com.hihonor.devicemanager.ErrorCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DeviceControlRequest
 */
public class DeviceControlRequest implements Parcelable {
    private String nodeId;

    private Map<String, List<Action>> controlProperties;

    private String callingPkgName;

    private ErrorCode errorCode;

    /**
     * Stores the given map itself, not a copy. Builder.build() passes its internal map here.
     */
    private DeviceControlRequest(String nodeId, Map<String, List<Action>> controlProperties, String callingPkgName) {
        this.nodeId = nodeId;
        this.controlProperties = controlProperties;
        this.callingPkgName = callingPkgName;
    }

    protected DeviceControlRequest(Parcel in) {
        nodeId = in.readString();
        controlProperties = new HashMap<>();
        // readMap fills the new HashMap. readFromParcel reaches the same state by replacing the
        // map with readHashMap.
        in.readMap(controlProperties, Action.class.getClassLoader());
        callingPkgName = in.readString();
    }

    /**
     * getNodeId
     *
     * @return nodeId
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * getAction
     *
     * @return Action
     */
    public Action getAction() {
        // Takes the first entry in HashMap iteration order. When several services are present,
        // which one is taken is not fixed. It returns the first action of that entry's list, so an
        // empty list throws IndexOutOfBoundsException.
        Iterator<Map.Entry<String, List<Action>>> iterator = controlProperties.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, List<Action>> actionEntry = iterator.next();
            return controlProperties.get(actionEntry.getKey()).get(0);
        }
        // With no entries at all, a new default Action is returned rather than null.
        return new Action();
    }

    /**
     * getActions
     *
     * @return List<Action>
     */
    public List<Action> getActions() {
        // Uses the same first-entry rule as getAction. An empty map yields an immutable empty
        // list.
        Iterator<Map.Entry<String, List<Action>>> iterator = controlProperties.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, List<Action>> actionEntry = iterator.next();
            return controlProperties.get(actionEntry.getKey());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * getActionMap
     *
     * @return Map<String, List<Action>
     */
    public Map<String, List<Action>> getActionMap() {
        // Returns the live map, so changes made by the caller alter this request.
        // getControlProperties returns the same object.
        return controlProperties;
    }

    /**
     * setAction
     *
     * @param actions Map<String, List<Action>
     */
    public void setAction(Map<String, List<Action>> actions) {
        // Merges the given entries into the map. A service id that is already present has its list
        // replaced, not extended.
        this.controlProperties.putAll(actions);
    }

    /**
     * getControlProperties
     *
     * @return controlProperties
     */
    public Map<String, List<Action>> getControlProperties() {
        return controlProperties;
    }

    public static final Creator<DeviceControlRequest> CREATOR = new Creator<DeviceControlRequest>() {
        @Override
        public DeviceControlRequest createFromParcel(Parcel in) {
            return new DeviceControlRequest(in);
        }

        @Override
        public DeviceControlRequest[] newArray(int size) {
            return new DeviceControlRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param dest dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        // Must stay in step with both readers: node id, then map, then package name.
        dest.writeMap(controlProperties);
        dest.writeString(callingPkgName);
    }

    public void readFromParcel(Parcel source) {
        nodeId = source.readString();
        controlProperties = source.readHashMap(Action.class.getClassLoader());
        callingPkgName = source.readString();
    }

    /**
     * getCallingPkgName
     *
     * @return callingPkgName
     */
    public String getCallingPkgName() {
        return callingPkgName;
    }

    /**
     * setCallingPkgName
     *
     * @param callingPkgName callingPkgName
     */
    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }

    /**
    * getErrorCode
    * @return errorCode
    */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * setErrorCode
     * @param errorCode errorCode
     */
    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Builder
     */
    public static final class Builder {
        private final String nodeId;

        /**
         * Each serviceId keeps one list, so calling setAction again for the same id replaces the
         * earlier actions.
         */
        private final Map<String, List<Action>> controlProperties = new HashMap<>();

        private final String callingPkgName;

        public Builder(String nodeId, String callingPkgName) {
            this.nodeId = nodeId;
            this.callingPkgName = callingPkgName;
        }

        public Builder setAction(String serviceId, Action action) {
            // singletonList is immutable, so the list stored for this service cannot be changed
            // later.
            controlProperties.put(serviceId, Collections.singletonList(action));
            return this;
        }

        public Builder setAction(String serviceId, List<Action> actions) {
            controlProperties.put(serviceId, actions);
            return this;
        }

        /**
         *setAction
         * @param actions actions
         */
        public Builder setAction(Map<String, List<Action>> actions) {
            controlProperties.putAll(actions);
            return this;
        }

        /**
         * build
         * @return DeviceControlRequest
         */
        public DeviceControlRequest build() {
            // Passes the builder's own map, so setAction calls made after build() also change
            // requests that were already built.
            return new DeviceControlRequest(nodeId, controlProperties, callingPkgName);
        }
    }
}
