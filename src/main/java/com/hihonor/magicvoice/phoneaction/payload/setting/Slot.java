package com.hihonor.magicvoice.phoneaction.payload.setting;

/**
 * One named slot of a Settings.Action intent; value is the JSON value as Gson reads it.
 */
public class Slot {
    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
