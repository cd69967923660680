package com.hihonor.magicvoice.phoneaction.navigation.poistorage;

/**
 * Poi Info Storage Factory, used to provide poi storage instance to other class.
 *
 */
public abstract class PoiInfoStorageFactory {
    private static PoiInfoStorageInterface poiInfoStorage = null;

    private PoiInfoStorageFactory() {

    }

    /**
     * Create a PoiInfoStorageFactory instance.
     */
    public static PoiInfoStorageInterface createStorageTool() {
        // Created lazily on the first call. Every later call returns that same instance.
        if (poiInfoStorage == null) {
            poiInfoStorage = new PoiInfoDbStorage();
        }
        return poiInfoStorage;
    }
}
