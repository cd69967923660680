/*
 * Wraps a library property and forwards reads and writes of its id and value straight to it, so
 * the setters change the wrapped object itself.
 */
package com.hihonor.android.magicx.connect.dm;

public class Property {

    private final com.hihonor.devicemanager.Property impl;

    Property(final com.hihonor.devicemanager.Property impl) {
        this.impl = impl;
    }

    public String getId() {
        return this.impl.getPropertyId();
    }

    public void setId(final String id) {
        this.impl.setPropertyId(id);
    }

    public Object getValue() {
        return this.impl.getPropertyValue();
    }

    public void setValue(final Object object) {
        this.impl.setPropertyValue(object);
    }
}
