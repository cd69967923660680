/*
 * Models one device service: an id, a title, an error code and three maps of properties, events
 * and actions keyed by their ids. Each instance creates the three maps once and never replaces
 * them. The map setters merge into them, and the map getters hand out the live maps, so callers
 * share and can change this object's state. The service crosses Binder through the Parcel
 * constructor and writeToParcel, which must agree on field order, and it maps to JSON under the
 * annotated names.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务模型。
 * 服务是设备的功能抽象，由属性、事件和服务命令组成。
 *
 */
public class Service extends DeepCloneable implements Parcelable {

    /**
     * Unmarshals through the protected Parcel constructor, so that constructor's read order is the
     * one that counts.
     */
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * 设备属性Map
     */
    @JSONField(name = "properties")
    private final Map<String, Property> properties;

    /**
     * 设备事件Map
     */
    @JSONField(name = "events")
    private final Map<String, Event> events;

    /**
     * 设备命令Map
     */
    @JSONField(name = "actions")
    private final Map<String, Action> actions;

    /**
     * 设备服务ID
     */
    @JSONField(name = "serviceId")
    private String serviceId;

    /**
     * 设备服务名称
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 错误原因码
     */
    @JSONField(name = "errorCode")
    private int errorCode;

    /**
     * 构造函数
     */
    public Service() {
        this.properties = new HashMap<>();
        this.events = new HashMap<>();
        this.actions = new HashMap<>();
    }

    /**
     * 构造函数
     *
     * @param serviceId serviceId
     */
    public Service(String serviceId) {
        this.properties = new HashMap<>();
        this.events = new HashMap<>();
        this.actions = new HashMap<>();
        this.serviceId = serviceId;
    }

    /**
     * 构造函数
     *
     * @param source source
     */
    protected Service(Parcel source) {
        // The maps are allocated before readMap because readMap fills an existing map instead of
        // returning a new one.
        this.properties = new HashMap<>();
        this.events = new HashMap<>();
        this.actions = new HashMap<>();
        // Reads run serviceId, title, properties, events, actions, errorCode, exactly as
        // writeToParcel writes them; changing one side alone shifts every later read onto the
        // wrong bytes.
        this.serviceId = source.readString();
        this.title = source.readString();
        // The class loaders let readMap rebuild the Property, Event and Action values stored in
        // each map.
        source.readMap(this.properties, Property.class.getClassLoader());
        source.readMap(this.events, Event.class.getClassLoader());
        source.readMap(this.actions, Action.class.getClassLoader());
        this.errorCode = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the backing map itself, so entries a caller adds or removes also change what is
     * parceled and serialized.
     */
    public Map<String, Property> getProperties() {
        return properties;
    }

    /**
     * 配置属性
     *
     * @param list list
     */
    public void setProperties(List<Property> list) {
        // A null list is ignored and leaves the existing properties untouched.
        if (list == null) {
            return;
        }
        // Each property is keyed by its own getPropertyId() and null entries are skipped; if two
        // entries share an id, the later one wins, e.g. [p1=a, p1=b] leaves only b under "p1".
        list.forEach(property -> {
            if (property == null) {
                return;
            }
            properties.put(property.getPropertyId(), property);
        });
    }

    /**
     * Merges instead of replacing: keys missing from the argument keep their old entries, matching
     * keys are overwritten, and null does nothing.
     */
    public void setProperties(Map<String, Property> properties) {
        if (properties == null) {
            return;
        }
        this.properties.putAll(properties);
    }

    public Property obtainProperty(String pid) {
        return properties.get(pid);
    }

    /**
     * Unlike the list setter, the key comes from the caller and need not equal the property's own
     * id.
     */
    public void setProperty(String pid, Property property) {
        properties.put(pid, property);
    }

    public Map<String, Event> getEvents() {
        return events;
    }

    public void setEvents(Map<String, Event> events) {
        if (events == null) {
            return;
        }
        this.events.putAll(events);
    }

    /**
     * Copies the values into a new list, so later changes to the map are not reflected in it.
     */
    public List<Event> obtainEventList() {
        return new ArrayList<>(events.values());
    }

    public Event obtainEvent(String eventId) {
        return events.get(eventId);
    }

    public void setEvent(String eventId, Event event) {
        events.put(eventId, event);
    }

    public Map<String, Action> getActions() {
        return actions;
    }

    public void setActions(Map<String, Action> actions) {
        if (actions == null) {
            return;
        }
        this.actions.putAll(actions);
    }

    public List<Action> obtainActionList() {
        return new ArrayList<>(actions.values());
    }

    public Action obtainAction(String actionId) {
        return actions.get(actionId);
    }

    /**
     * Adds or overwrites a single action under actionId, unlike the map overload, which merges
     * many.
     */
    public void setActions(String actionId, Action action) {
        actions.put(actionId, action);
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Field order must match the Parcel constructor; the maps go through writeMap, which writes
     * the size and then each key and value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceId);
        dest.writeString(this.title);
        dest.writeMap(this.properties);
        dest.writeMap(this.events);
        dest.writeMap(this.actions);
        dest.writeInt(this.errorCode);
    }
}
