/*
 * Holds string constants that name engines; a client passes one of these names when looking up or
 * checking an engine.
 */
package com.hihonor.mcs.intelligence.visionkit.api.engine;

/**
 * Engine Class
 */
public class EngineName {
    public static final String IMAGE_FEATURE_EXTRACT = "image_feature_extract_engine";

    public static final String TEXT_FEATURE_EXTRACT = "text_feature_extract_engine";

    public static final String ORDER_CLASSIFY = "order_classify_engine";

    private EngineName() {
    }

}
