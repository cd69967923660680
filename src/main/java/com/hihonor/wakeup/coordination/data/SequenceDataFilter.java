/*
 * Filters a batch of scanned device records in two passes. The first pass finds, for each device
 * id converted to an int, the largest sequence number in the batch. The second pass keeps only
 * records carrying that maximum that also pass a time check. The time check reads and overwrites a
 * static map of "seconds#sequence" strings, so its result depends on every earlier call, not just
 * the current batch. The map is emptied wholesale once it holds more than 50 devices.
 */
package com.hihonor.wakeup.coordination.data;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.utils.DataFormatter;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class of filter BLE data by sequence number
 *
 */
public class SequenceDataFilter {
    /**
     * Once the cache exceeds this count, it is cleared at the start of the next filter call, and
     * each device's next record then passes as a first sighting.
     */
    private static final int MAX_CACHED_SEQUENCE_SIZE = 50;
    /**
     * A record is rejected when its sequence advance differs from the elapsed seconds by 5 or more
     * in either direction.
     */
    private static final int SEQUENCE_TIME_THRESHOLD = 5;

    private static final String TAG = "SequenceDataFilter";

    // The key is device id int vaue, value is the sequence number with format like "lastReceivedDatatime#sequenceNumber"
    private static SparseArray<String> devSequenceNumbers = new SparseArray<>();

    private SequenceDataFilter() {
    }

    /**
     * Filter device data list using sequence number
     *
     * @param originalDatas original devices datas
     * @return list of data filtered by sequence number
     */
    public static List<DeviceData> filterDeviceData(List<DeviceData> originalDatas) {
        // The cache is trimmed before the empty-input check, so even a call with no data can clear
        // it.
        if (devSequenceNumbers.size() > MAX_CACHED_SEQUENCE_SIZE) {
            devSequenceNumbers.clear();
        }

        // Null or empty input gives a new empty list, never null.
        List<DeviceData> datas = new CopyOnWriteArrayList<>();
        if (originalDatas == null || originalDatas.isEmpty()) {
            Logger.info(TAG, "Device data list is null or empty!");
            return datas;
        }

        SparseIntArray maxSequenceNumbersByDevice = filterMostRecentData(originalDatas);

        datas = filterValidSequnceDatas(maxSequenceNumbersByDevice, originalDatas);
        return datas;
    }

    /**
     * Records whose device ids convert to the same int are grouped as one device.
     */
    private static SparseIntArray filterMostRecentData(List<DeviceData> originalDatas) {
        SparseIntArray maxSequenceNumbersByDevice = new SparseIntArray();
        if (originalDatas == null) {
            return maxSequenceNumbersByDevice;
        }

        for (DeviceData data : originalDatas) {
            if (data != null) {
                int devId = DataFormatter.byteArray2Int(data.getDeviceId());
                int sequence = data.getSequenceNumber();

                // Get the cached maximum
                int max = maxSequenceNumbersByDevice.get(devId);
                // Generate the new maximum of this device
                max = (sequence > max) ? sequence : max;
                maxSequenceNumbersByDevice.put(devId, max);
            }
        }

        return maxSequenceNumbersByDevice;
    }

    /**
     * Each record equal to its device's maximum is checked in turn. If a batch has two records
     * with sequence 10, the first stores "t#10", and the second computes 10-10-(t-t)=0 and is kept
     * too.
     */
    private static List<DeviceData> filterValidSequnceDatas(SparseIntArray maxSequenceNumbersByDevice,
        List<DeviceData> originalDatas) {
        List<DeviceData> datas = new CopyOnWriteArrayList<>();
        if (maxSequenceNumbersByDevice == null || originalDatas == null) {
            return datas;
        }

        for (DeviceData data : originalDatas) {
            if (data != null) {
                int devId = DataFormatter.byteArray2Int(data.getDeviceId());
                // The && short-circuits, so the stateful check runs, and updates the cache, only
                // for records holding the batch maximum.
                if (data.getSequenceNumber() == maxSequenceNumbersByDevice.get(devId)
                    && isSequenceNumberValid(data)) {
                    datas.add(data);
                }
            }
        }
        return datas;
    }

    /**
     * According sequence number to check if this device data has exceeded the time limit
     *
     * @param data the device data
     * @return if the sequence number is valid, return true; otherwise return false
     */
    private static boolean isSequenceNumberValid(DeviceData data) {
        int devId = DataFormatter.byteArray2Int(data.getDeviceId());
        Logger.debug(TAG, String.format(Locale.ENGLISH, "Now check sequence number of device: %d.", devId));

        // The seconds since the epoch are truncated to int to match the stored format.
        int currentDatatime = (int) (System.currentTimeMillis() / 1000);
        int sequenceNumber = data.getSequenceNumber();

        String currentValue = String.format(Locale.ENGLISH, "%s#%s", currentDatatime, sequenceNumber);
        String savedValue = devSequenceNumbers.get(devId);
        Logger.info(TAG, String.format(Locale.ENGLISH, "Current value: %s; existed value: %s", currentValue, savedValue));
        // The new value is stored before any checks, so even a rejected record becomes the
        // reference for the next call.
        devSequenceNumbers.put(devId, currentValue);

        // The first sighting of a device, or a sighting right after the cache was cleared, is
        // always accepted.
        if (savedValue == null || savedValue.length() == 0) {
            return true;
        }

        // Parse exsited saved value, like "lastReceivedDatatime#sequenceNumber
        String[] valuesSplitBy = savedValue.split("#");
        Logger.info(TAG, String.format(Locale.ENGLISH, "valuesSplitBy # length: %s", valuesSplitBy.length));

        // A stored value that does not split into exactly two parts rejects the record, and it has
        // already been overwritten above.
        if (valuesSplitBy.length != 2) {
            return false;
        }

        try {
            int lastSequenceNumber = Integer.parseInt(valuesSplitBy[1]);
            int lastReceivedTimestamp = Integer.parseInt(valuesSplitBy[0]);

            Logger.info(TAG, String.format(Locale.ENGLISH, "lastReceivedTimestamp: %s, lastSequenceNumber: %s",
                lastReceivedTimestamp, lastSequenceNumber));

            // 序列号增量与时间增量（秒）之差达到阈值时，视为无效数据
            int finalValue = sequenceNumber - lastSequenceNumber - (currentDatatime - lastReceivedTimestamp);
            Logger.info(TAG, String.format(Locale.ENGLISH, "finalValue: %s", finalValue));
            // For example, with stored "100#20" and now 103: sequence 24 gives 24-20-3=1 and
            // passes. Sequence 30 gives 30-20-3=7 and is rejected.
            if (Math.abs(finalValue) >= SEQUENCE_TIME_THRESHOLD) {
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "Get NumberFormatException when judge sequence number.");
            return false;
        }

        return true;
    }
}
