// Stand-in for the Amap (Gaode) data-service SDK annotation com.autonavi.data.service.json.JsonFieldAnnotation,
// which no registry serves.
package com.autonavi.data.service.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key a field is read from and written to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonFieldAnnotation {
    String jsonFieldKey();
}
