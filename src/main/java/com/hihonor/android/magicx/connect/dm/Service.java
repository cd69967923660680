/*
 * Wraps a library service, exposing its id and title and wrapping its properties as Property
 * objects, either all at once in a map or one at a time by id.
 */
package com.hihonor.android.magicx.connect.dm;

import java.util.HashMap;
import java.util.Map;

public class Service {

    private final com.hihonor.devicemanager.Service impl;

    Service(final com.hihonor.devicemanager.Service impl) {
        this.impl = impl;
    }

    public String getId() {
        return this.impl.getServiceId();
    }

    public String getTitle() {
        return this.impl.getTitle();
    }

    public Map<String, Property> getProperties() {
        final Map<String, com.hihonor.devicemanager.Property> map =
                this.impl.getProperties();
        // A null library map becomes an empty map, so callers need no null check.
        if (map == null) {
            return new HashMap<>();
        }
        // Builds a new map with the same keys, so adding or removing entries leaves the library's
        // map untouched. Each Property still writes through to its library object.
        final Map<String, Property> propertyMap = new HashMap<>();
        map.forEach(
                (id, componentProperty) -> {
                    propertyMap.put(id, new Property(componentProperty));
                });
        return propertyMap;
    }

    public Property getProperty(final String propertyId) {
        final com.hihonor.devicemanager.Property property =
                this.impl.obtainProperty(propertyId);
        return property == null ? null : new Property(property);
    }
}
