// Stand-in for the Amap (Gaode) data-service SDK annotation com.autonavi.data.service.json.JsonListFiledAnnotation,
// which no registry serves.
package com.autonavi.data.service.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key of a field that holds a list.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonListFiledAnnotation {
    String jsonListFieldKey();
}
