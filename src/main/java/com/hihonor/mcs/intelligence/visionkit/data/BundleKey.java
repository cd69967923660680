/*
 * Collects the string constants used as Bundle keys and as function identifier values; in this
 * package both feature-vector decoders read the resultCode entry and then the
 * image_text_match_output entry.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

public class BundleKey {
    /**
     * common key
     */
    public static final String RESULT_CODE = "resultCode";
    public static final String CLIENT_DIED_BINDER_KEY = "client_died_binder";
    public static final String RESOURCE_INFO_KEY = "resource_info";
    public static final String CLIENT_INFO_KEY = "client_info";
    public static final String INPUT_FUNCTION_KEY = "input_function_key";
    public static final String INPUT_IMAGE_KEY = "input_image_key";
    public static final String FIX_WIDTH = "fix_width";
    public static final String FIX_HEIGHT = "fix_height";
    /**
     * 图文匹配算法
     */
    public static final String IMAGE_TEXT_MATCH_TEXT_INPUT = "image_text_match_text_input";

    /**
     * This image input key pairs with the text input key above, and the output key below is the
     * one both ImageFeatureVector.decode and TextFeatureVector.decode look up first.
     */
    public static final String IMAGE_TEXT_MATCH_IMAGE_INPUT = "image_text_match_image_input";
    /**
     * 图文匹配算法输出结果
     */
    public static final String IMAGE_TEXT_MATCH_OUTPUT = "image_text_match_output";

    public static final String ORDER_CLASSIFY_OUTPUT = "order_classify_output";

    public static final String FUN_VALUE_ORDER_CLASSIFY = "fun_order_classify";

    /**
     * 更新图像特征值算法标识
     */
    public static final String FUN_VALUE_UPDATE_IMAGE_FEATURE = "updateImageFeature";

    /**
     * 图像特征值算法标识
     */
    public static final String FUN_VALUE_IMAGE_FEATURE_EXTRACT = "imageFeatureExtract";

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private BundleKey() {
    }
}
