/*
 * Stand-in for iConnect's device manager service (package com.hihonor.iconnect, action
 * com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE) that the device manager SDK binds
 * through IDeviceManager. It keeps the device list the iConnect app knows, read from the local
 * file iconnect/devices.json (see README): it reports itself usable, lists the devices (one by
 * id or all), reads and writes a device's name as its "deviceInfo"/"devName" property and
 * deletes devices; calls it has no device for answer
 * NO_DEVICE_EXCEPTION, calls it does not serve UNSUPPORT_ERROR.
 */
package com.hihonor.iconnect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.OnlineStatus;
import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.ProductModel;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.SecurityLevel;
import com.hihonor.devicemanager.device.CharacteristicReadRequest;
import com.hihonor.devicemanager.device.CharacteristicWriteRequest;
import com.hihonor.devicemanager.device.DeviceControlRequest;
import com.hihonor.devicemanager.device.DeviceCreateRequest;
import com.hihonor.devicemanager.device.DeviceDeleteRequest;
import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceRefreshRequest;
import com.hihonor.devicemanager.device.DeviceUnwatchRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWakeUpRequest;
import com.hihonor.devicemanager.device.DeviceWatchRequest;
import com.hihonor.devicemanager.device.EventGetRequest;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;
import com.hihonor.devicemanager.ota.OtaControlRequest;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagerServiceStandIn extends Service {
    public static final String PACKAGE = "com.hihonor.iconnect";

    public static final String ACTION = "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE";

    public static final String DEVICES_FILE = "iconnect/devices.json";

    private final Map<String, JsonObject> devices = loadDevices();

    private final List<DeviceWatchRequest> watchers = new ArrayList<>();

    private final IDeviceManager.Stub binder = new IDeviceManager.Stub() {
        @Override
        public void controlDevice(DeviceControlRequest request) {
            request.setErrorCode(ErrorCode.UNSUPPORT_ERROR);
        }

        @Override
        public void createDevice(DeviceCreateRequest request) {
        }

        @Override
        public void deleteDevice(DeviceDeleteRequest request) {
            synchronized (devices) {
                for (String nodeId : request.getNodeIds()) {
                    devices.remove(nodeId);
                }
            }
        }

        @Override
        public void doOtaControl(OtaControlRequest request) {
        }

        @Override
        public List<Device> getDevice(DeviceGetRequest request) {
            String devId = request.getFilter() == null ? null : request.getFilter().getDevId();
            List<Device> result = new ArrayList<>();
            synchronized (devices) {
                for (Map.Entry<String, JsonObject> entry : devices.entrySet()) {
                    if (devId == null || devId.isEmpty() || devId.equals(entry.getKey())) {
                        result.add(toDevice(entry.getValue()));
                    }
                }
            }
            return result;
        }

        @Override
        public ProductModel getDeviceProductModel(String first, String second) {
            return null;
        }

        @Override
        public void getEvents(EventGetRequest request) {
        }

        @Override
        public Device getLocalDevice() {
            return null;
        }

        @Override
        public void getProperties(PropertyGetRequest request) {
            Map<String, List<Property>> result = new LinkedHashMap<>();
            synchronized (devices) {
                JsonObject device = devices.get(request.getNodeId());
                Map<String, List<String>> params = request.getRequestParams();
                if (device != null && params != null && params.containsKey("deviceInfo")) {
                    List<Property> properties = new ArrayList<>();
                    for (String id : params.get("deviceInfo")) {
                        if ("devName".equals(id)) {
                            properties.add(new Property("devName", device.get("deviceName").getAsString()));
                        }
                    }
                    result.put("deviceInfo", properties);
                }
            }
            request.setGetResult(result);
        }

        @Override
        public void getSimpleData(Bundle bundle) {
            if (bundle.containsKey("checkServiceUsableKey")) {
                bundle.putBoolean("checkServiceUsableKey", true);
            }
        }

        @Override
        public void readCharacteristic(CharacteristicReadRequest request) {
        }

        @Override
        public void refreshDevice(DeviceRefreshRequest request) {
        }

        @Override
        public void setSimpleData(Bundle bundle) {
        }

        @Override
        public void unwatchDevice(DeviceUnwatchRequest request) {
            synchronized (watchers) {
                watchers.clear();
            }
        }

        @Override
        public void updateDevice(DeviceUpdateRequest request) {
            synchronized (devices) {
                JsonObject device = devices.get(request.getNodeId());
                if (device == null) {
                    request.setErrorCode(ErrorCode.NO_DEVICE_EXCEPTION);
                    return;
                }
                List<Property> properties = request.getSvcIdProperties() == null ? null
                        : request.getSvcIdProperties().get("deviceInfo");
                if (properties == null) {
                    request.setErrorCode(ErrorCode.UNSUPPORT_ERROR);
                    return;
                }
                for (Property property : properties) {
                    if ("devName".equals(property.getPropertyId())) {
                        device.addProperty("deviceName", String.valueOf(property.getPropertyValue()));
                    }
                }
                request.setErrorCode(ErrorCode.SUCCESS);
            }
        }

        @Override
        public void wakeUpDevice(DeviceWakeUpRequest request) {
        }

        @Override
        public void watchDevice(DeviceWatchRequest request) {
            synchronized (watchers) {
                watchers.add(request);
            }
        }

        @Override
        public void writeCharacteristic(CharacteristicWriteRequest request) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A Device as the service sends it: written to a parcel in Device's own field order and read
     * back by its creator.
     */
    private static Device toDevice(JsonObject json) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(json.get("nodeId").getAsString());
            parcel.writeString(json.get("cloudId").getAsString());
            parcel.writeInt(json.get("devType").getAsInt());
            parcel.writeString(json.get("prodId").getAsString());
            parcel.writeString(json.get("deviceName").getAsString());
            parcel.writeParcelable(DeviceProductType.valueOf(json.get("productType").getAsString()), 0);
            List<OnlineType> types = new ArrayList<>();
            for (JsonElement type : json.getAsJsonArray("onlineTypes")) {
                types.add(OnlineType.valueOf(type.getAsString()));
            }
            parcel.writeList(types);
            parcel.writeParcelable(OnlineStatus.valueOf(json.get("onlineStatus").getAsString()), 0);
            parcel.writeString("");
            parcel.writeParcelable(SecurityLevel.valueOf(json.get("securityLevel").getAsString()), 0);
            parcel.writeString(json.get("partnerId").getAsString());
            parcel.setDataPosition(0);
            return Device.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static Map<String, JsonObject> loadDevices() {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        try (InputStream in = DeviceManagerServiceStandIn.class.getClassLoader().getResourceAsStream(DEVICES_FILE)) {
            if (in == null) {
                return map;
            }
            JsonArray list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("devices");
            for (JsonElement element : list) {
                JsonObject device = element.getAsJsonObject();
                map.put(device.get("nodeId").getAsString(), device);
            }
        } catch (Exception e) {
            return map;
        }
        return map;
    }
}
