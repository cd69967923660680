package com.hihonor.wakeup.coordination.nearby;

import com.hihonor.wakeup.coordination.data.WakeupCoordinateCarrier;

/**
 * NearbyProxy
 *
 */
public interface NearbyProxy {
    /**
     * init
     */
    void init();

    /**
     * release
     */
    void release();

    /**
     * setCoodinatorFlag
     *
     * @param coodinatorFlag is coordinate across devices
     */
    void setCoodinatorFlag(boolean coodinatorFlag);

    /**
     * setCoordinateCarrier
     *
     * @param coordinateCarrier coordinateCarrier
     */
    void setCoordinateCarrier(WakeupCoordinateCarrier coordinateCarrier);

    /**
     * startCoordinateScan
     *
     * @return boolean
     */
    boolean startCoordinateScan();

    /**
     * getDevices
     *
     * @return devices
     */
    int getDevices();

    /**
     * startCoordinateAdvertise
     *
     * @param content content
     * @return set result
     */
    boolean startCoordinateAdvertise(byte[] content);

    /**
     * startChangeCoordinateAdvertise
     *
     * @param content content
     * @param advertiseTimeout advertiseTimeout
     */
    void startChangeCoordinateAdvertise(byte[] content, int advertiseTimeout);

    /**
     * stopCoordinateAdvertise
     */
    void stopCoordinateAdvertise();

    /**
     * stopCoordinateScan
     */
    void stopCoordinateScan();
}
