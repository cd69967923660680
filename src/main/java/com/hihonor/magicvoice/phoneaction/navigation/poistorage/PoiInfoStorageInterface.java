package com.hihonor.magicvoice.phoneaction.navigation.poistorage;

import android.os.Bundle;

import java.util.Optional;

/**
 * Interface for operating poi data storage, providing storage, query deletion, and more.
 *
 */
public interface PoiInfoStorageInterface {
    /**
     * Owner id.
     */
    String OWNER_ID = "HiVoice";

    /**
     * Table name.
     */
    String TABLE_NAME_POI = "entities_navigationPOI";

    /**
     * Thread name about poi storage query.
     */
    String THREAD_NAME = "NavigationPoi";

    /**
     * Storage query name.
     */
    String QUERY_ADDRESS = "queryAddress";

    /**
     * Storage detail address.
     */
    String DETAIL_ADDRESS = "detailAddress";

    /**
     * Operate success flag.
     */
    int SUCCESS = 0;

    /**
     * update flag.
     */
    int UPDATE = 0;

    /**
     * remove flag.
     */
    int REMOVE = 1;

    /**
     * clear flag.
     */
    int CLEAR = 2;

    /**
     * Maximum storage allowed.
     */
    int LIMIT_SIZE = 1000;

    /**
     * Logically clear all encrypted storage.
     */
    void clearPoiData();

    /**
     * Query upstream address.
     *
     * @param queryKey addressName.
     * @return addressValue.
     */
    Optional<String> queryPoiData(String queryKey);

    /**
     * Query and remove the earliest data in the local cache.
     *
     * @param extras bundle extras.
     */
    void clearEarliestPoiData(final Bundle extras);

    /**
     * Check the storage limit and update the local cache.
     *
     * @param addressName  addressName.
     * @param addressValue new addressValue.
     */
    void updatePoiData(String addressName, String addressValue);

    /**
     * Delete data about queryAddress.
     *
     * @param queryKey addressName.
     */
    void removePoiData(String queryKey);
}
