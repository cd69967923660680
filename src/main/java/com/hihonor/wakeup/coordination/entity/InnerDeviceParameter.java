/*
 * Adds four priority-related ints that the parser fills from bytes 12–14. Its setters return
 * InnerDeviceParameter for chaining within this type only.
 */
package com.hihonor.wakeup.coordination.entity;

public class InnerDeviceParameter extends BasicDeviceParameter {
    /**
     * The signed byte 12 in version 0; bits 1–4 of byte 12, 0–15, in versions 1 and 2.
     */
    private int highPriority;
    private int normalPriority;
    /**
     * Byte 14 in version 0; bit 0 of byte 12 in versions 1 and 2.
     */
    private int negativePriority;
    /**
     * Version 0 parsing sets it from the low six bits of byte 12.
     */
    private int reservedColumn;

    public int getHighPriority() {
        return highPriority;
    }

    public InnerDeviceParameter setHighPriority(int highPriority) {
        this.highPriority = highPriority;
        return this;
    }

    public int getNormalPriority() {
        return normalPriority;
    }

    public InnerDeviceParameter setNormalPriority(int normalPriority) {
        this.normalPriority = normalPriority;
        return this;
    }

    public int getNegativePriority() {
        return negativePriority;
    }

    public InnerDeviceParameter setNegativePriority(int negativePriority) {
        this.negativePriority = negativePriority;
        return this;
    }

    public int getReservedColumn() {
        return reservedColumn;
    }

    public InnerDeviceParameter setReservedColumn(int reservedColumn) {
        this.reservedColumn = reservedColumn;
        return this;
    }


}
