package com.hihonor.searchservice.common.model;

/**
 * Search features a client can switch on or off.
 */
public enum SwitchType {
    LOCAL_SEARCH(0),
    CLOUD_SEARCH(1),
    RECOMMEND(2);

    private final int type;

    SwitchType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
