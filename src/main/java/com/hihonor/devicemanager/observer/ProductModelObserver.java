package com.hihonor.devicemanager.observer;

/**
 * Product model change observer
 *
 */
public interface ProductModelObserver {

    /**
     * update
     *
     * @param productModel product model
     */
    void onDeviceModelUpdated(String productModel);
}
