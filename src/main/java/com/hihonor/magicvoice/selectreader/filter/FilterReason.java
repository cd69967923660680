/*
 * Pairs each filter reason constant with a fixed integer code, which getValue returns.
 */
package com.hihonor.magicvoice.selectreader.filter;

public enum FilterReason {
    NO_FILTER(0),
    FREEFROM_CLICK_READ_UNSUPPORT(1);

    private int value;

    FilterReason(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
