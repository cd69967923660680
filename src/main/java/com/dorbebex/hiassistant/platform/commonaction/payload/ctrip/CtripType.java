/*
 * Maps the Ctrip category strings "train", "air", "sceneSpots" and "hotel" to enum constants.
 * getType(String) scans values() in declaration order and returns the first constant whose string
 * matches, or an empty Optional when none does.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.ctrip;

import java.util.Optional;

/**
 * 携程类型
 */
public enum CtripType {
    /**
     * 火车票
     */
    TRAIN("train"),
    /**
     * 机票
     */
    AIR("air"),
    /**
     * 景点
     */
    SCENE("sceneSpots"),
    /**
     * 酒店
     */
    HOTELS("hotel");

    private String type;

    CtripType(String type) {
        this.type = type;
    }

    /**
     * get type
     *
     * @param type type
     * @return Optional<CtripType>
     */
    public static Optional<CtripType> getType(String type) {
        for (CtripType ctripType : CtripType.values()) {
            // The match is exact and case-sensitive. A null argument matches nothing, because
            // equals(null) is false.
            if (ctripType.getType().equals(type)) {
                return Optional.of(ctripType);
            }
        }
        return Optional.empty();
    }

    public String getType() {
        return type;
    }

    /**
     * Enum constants are singletons, so this changes the string that getType(String) matches for
     * every caller.
     */
    public void setType(String type) {
        this.type = type;
    }
}
