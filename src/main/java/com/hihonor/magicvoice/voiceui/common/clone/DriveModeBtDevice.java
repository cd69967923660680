/*
 * Carries drive-mode Bluetooth address lists between devices. getBluetoothDevices exports two
 * name/value rows whose values are the encoded lists stored under the car and no-disturb keys.
 * addBluetoothDevices stores an incoming value verbatim under a staging key instead of overwriting
 * the live list. updateCloneBtDeviceAddress later decodes both staged lists, merges them into the
 * live lists, deletes the staging keys, and sets the update flag. The merge is therefore valid
 * only after the imports have been written.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArraySet;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;

/**
 * provides the drive mode bt device data for device clone.
 */
class DriveModeBtDevice {
    static final int URI_CODE = 5;

    static final String URI_PATH = "drivemode_bt_device";

    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    private static final String FIELD_NAME_DEVICE_ADDRESS_NAME = "dev_addr_name";

    private static final String FIELD_NAME_DEVICE_ADDRESS_VALUE = "dev_addr_value";

    /**
     * Column order of the exported cursor: the key name comes first and its stored value second.
     */
    private static final String[] COLUMNS = {FIELD_NAME_DEVICE_ADDRESS_NAME, FIELD_NAME_DEVICE_ADDRESS_VALUE};

    private static final String CAR_BT_ADDR_KEY = "car_bluetooth_addr";

    private static final String CAR_NO_DISTURB_ADDR_KEY = "car_no_disturb_bluetooth_addr";

    private static final String KEY_DRIVE_MODE_BT_AUTO_ENTER_SWITCH = "drive_mode_bt_auto_enter_switch";

    /**
     * Staging keys for imported values. They stay apart from the live keys until
     * updateCloneBtDeviceAddress merges them.
     */
    private static final String OLD_CAR_BT_ADDR_KEY = "clone_car_bluetooth_addr";

    private static final String OLD_CAR_NO_DISTURB_ADDR_KEY = "clone_no_disturb_bluetooth_addr";

    private static final String KEY_IS_DATA_NEED_UPDATE = "is_data_need_update";

    private static final String DRIVE_MODE_PREF_NAME = "drive_mode";

    private static final String TAG = CloneProvider.class.getSimpleName();

    private DriveModeBtDevice() {
    }

    static boolean isNeedCloneDriveModeBtDevice() {
        // An unset switch counts as on, so cloning proceeds by default.
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean(KEY_DRIVE_MODE_BT_AUTO_ENTER_SWITCH, true);
    }

    static Optional<Cursor> getBluetoothDevices() {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        // Values are exported as the raw encoded strings, and a missing key exports "". That value
        // is decoded on import as an empty list.
        matrixCursor.addRow(new String[] {CAR_BT_ADDR_KEY, CloneProviderUtil.getString(DRIVE_MODE_PREF_NAME,
                CAR_BT_ADDR_KEY)});
        matrixCursor.addRow(new String[] {CAR_NO_DISTURB_ADDR_KEY,
                CloneProviderUtil.getString(DRIVE_MODE_PREF_NAME, CAR_NO_DISTURB_ADDR_KEY)});
        return Optional.of(matrixCursor);
    }

    static Optional<Uri> addBluetoothDevices(ContentValues values) {
        String keyName = values.getAsString(FIELD_NAME_DEVICE_ADDRESS_NAME);
        // A missing or empty name rejects the row with an empty Optional. Unknown names are logged
        // but still return the URI, as success.
        if (TextUtils.isEmpty(keyName)) {
            MvLog.error(TAG, "addBluetoothDevices, invalid data");
            return Optional.empty();
        }
        switch (keyName) {
            case CAR_BT_ADDR_KEY:
                CloneProviderUtil.putString(DRIVE_MODE_PREF_NAME, OLD_CAR_BT_ADDR_KEY,
                        values.getAsString(FIELD_NAME_DEVICE_ADDRESS_VALUE));
                break;
            case CAR_NO_DISTURB_ADDR_KEY:
                CloneProviderUtil.putString(DRIVE_MODE_PREF_NAME, OLD_CAR_NO_DISTURB_ADDR_KEY,
                        values.getAsString(FIELD_NAME_DEVICE_ADDRESS_VALUE));
                break;
            default:
                MvLog.info(TAG, "unknown key name:" + keyName);
                break;
        }
        MvLog.info(TAG, "addBluetoothDevices end");
        return Optional.of(URI);
    }

    /**
     * Returns early when both staged lists are empty, including after a previous merge has cleared
     * them. Each live list first drops the addresses the other staged list claims, then adds its
     * own staged addresses. Example: live car {A,B}, staged no-disturb {B}, staged car {C} gives
     * car {A,C}. Live no-disturb {C,D} then gives {D,B}. An address moved to one list therefore
     * leaves the other.
     */
    static void updateCloneBtDeviceAddress() {
        ArraySet<String> cloneCarNotDisturbBtAddress = CloneProviderUtil.getBtAddressFromSharePref(
                OLD_CAR_NO_DISTURB_ADDR_KEY);
        ArraySet<String> cloneCarBtAddress = CloneProviderUtil.getBtAddressFromSharePref(
                OLD_CAR_BT_ADDR_KEY);
        if (cloneCarNotDisturbBtAddress.isEmpty() && cloneCarBtAddress.isEmpty()) {
            MvLog.info(TAG, "updateCloneBtDeviceAddress data is empty");
            return;
        }
        ArraySet<String> drivemodeBtAddress =
                CloneProviderUtil.getBtAddressFromSharePref(CAR_BT_ADDR_KEY);
        drivemodeBtAddress.removeAll(cloneCarNotDisturbBtAddress);
        drivemodeBtAddress.addAll(cloneCarBtAddress);
        CloneProviderUtil.saveBtAddrList(CAR_BT_ADDR_KEY, drivemodeBtAddress);
        // The staging key is removed right after its merge is saved, so running again does not
        // re-apply this clone data.
        CloneProviderUtil.clearSharePreference(DRIVE_MODE_PREF_NAME, OLD_CAR_BT_ADDR_KEY);

        ArraySet<String> drivemodeNotDisturbBtAddr =
                CloneProviderUtil.getBtAddressFromSharePref(CAR_NO_DISTURB_ADDR_KEY);
        drivemodeNotDisturbBtAddr.removeAll(cloneCarBtAddress);
        drivemodeNotDisturbBtAddr.addAll(cloneCarNotDisturbBtAddress);
        CloneProviderUtil.saveBtAddrList(CAR_NO_DISTURB_ADDR_KEY, drivemodeNotDisturbBtAddr);
        CloneProviderUtil.clearSharePreference(DRIVE_MODE_PREF_NAME,
                OLD_CAR_NO_DISTURB_ADDR_KEY);
        // Set only when a merge happened, to mark the stored data as changed.
        PlatformAppMgr.Storage.APP_SHARE.set(KEY_IS_DATA_NEED_UPDATE, true);
    }
}
