/*
 * Wraps a device object from the underlying library, passing its identifiers and name straight
 * through. Its product type, online status and online channels are translated into this package's
 * own enums, and any value that is not matched falls back to an Unknown constant. Service and
 * property lookups wrap the returned objects in Service and Property and pass null through as
 * null. Library exceptions are rethrown as this package's DeviceException.
 */
package com.hihonor.android.magicx.connect.dm;

import com.hihonor.devicemanager.DeviceProductType;

import java.util.List;
import java.util.stream.Collectors;

public class Device {

    /**
     * Set only by the package-private constructor, so instances come from code in this package
     * such as DeviceManager.
     */
    private final com.hihonor.devicemanager.Device impl;

    Device(final com.hihonor.devicemanager.Device impl) {
        this.impl = impl;
    }

    public String getNodeId() {
        return this.impl.getNodeId();
    }

    public String getCloudId() {
        return this.impl.getCloudId();
    }

    public String getProdId() {
        return this.impl.getProdId();
    }

    public String getDeviceName() {
        return this.impl.getDeviceName();
    }

    public ProductType getProductType() {
        DeviceProductType deviceProductType = this.impl.getDeviceProductType();
        // Library values other than the four named cases become ProductType.Unknown.
        return switch (deviceProductType) {
            case TV -> ProductType.TV;
            case Phone -> ProductType.Phone;
            case Watch -> ProductType.Watch;
            case Pad -> ProductType.Pad;
            default -> ProductType.Unknown;
        };
    }

    public OnlineStatus getOnlineStatus() {
        com.hihonor.devicemanager.OnlineStatus onlineStatus = this.impl.getOnlineStatus();
        return switch (onlineStatus) {
            case Online -> OnlineStatus.Online;
            case Offline -> OnlineStatus.Offline;
            default -> OnlineStatus.Unknown;
        };
    }

    public List<OnlineType> getOnlineType() {
        // Maps each channel one to one, so the result keeps the library list's order and size.
        // Unmatched channels all become UNKNOWN, so that constant can appear more than once.
        return this.impl.getOnlineType().stream()
                .map(v -> switch (v) {
                    case AP_ONLINE -> OnlineType.AP_ONLINE;
                    case COAP_ONLINE -> OnlineType.COAP_ONLINE;
                    case MQTT_ONLINE -> OnlineType.MQTT_ONLINE;
                    case BLE_ONLINE -> OnlineType.BLE_ONLINE;
                    case WIFI_ONLINE -> OnlineType.WIFI_ONLINE;
                    case BR_ONLINE -> OnlineType.BR_ONLINE;
                    default -> OnlineType.UNKNOWN;
                })
                .collect(Collectors.toList());
    }

    public Service getService(final String id) throws DeviceException {
        try {
            final com.hihonor.devicemanager.Service service = this.impl.getService(id);
            // A missing service yields null rather than an exception.
            return service == null ? null : new Service(service);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public Property getProperty(final String serviceRef, final String propertyId) throws DeviceException {
        try {
            final com.hihonor.devicemanager.Property property = this.impl.getProperty(serviceRef, propertyId);
            return property == null ? null : new Property(property);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }
}
