// Stand-in for the Amap (Gaode) data-service SDK annotation com.autonavi.data.service.json.JsonObjectAnnotation,
// which no registry serves.
package com.autonavi.data.service.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class that the map app's data service turns into JSON and back.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonObjectAnnotation {
}
