package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.api.engine.EngineName;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.BundleKey;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResultCode;

import java.util.Map;

/**
 * Client of the vision engine's image feature extraction: turns an image into a feature vector.
 * Calls block on the engine, so they must not run on the main thread.
 */
public class ImageFeatureExtractor extends VisionBinderClient {
    private static final String TAG = "ImageFeatureExtractor";

    private static final int KEEP_ALIVE_SECONDS = 60;

    private static final int PREPARE_WAIT_MS = 3000;

    private static final int PROCESS_WAIT_MS = 5000;

    public ImageFeatureExtractor(Context context, Map<Object, Object> configMap) {
        super(context, EngineName.IMAGE_FEATURE_EXTRACT, KEEP_ALIVE_SECONDS, configMap);
    }

    /**
     * Whether this device's vision engine offers image feature extraction.
     *
     * @param context context
     * @return the ability
     */
    public static FeatureAbility getAvailability(Context context) {
        return EngineInfoUtil.getAvailability(context, EngineName.IMAGE_FEATURE_EXTRACT);
    }

    /**
     * Prepares the engine; 0 when it is ready.
     *
     * @return a VisionResultCode
     */
    public int prepare() {
        if (isMainThread()) {
            throw new IllegalStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        return open(new Bundle(), PREPARE_WAIT_MS);
    }

    /**
     * Extracts the feature vector of an image.
     *
     * @param image the image
     * @return the code and the vector
     */
    public VisionResult<ImageFeatureVector> extract(VisionImage image) {
        if (isMainThread()) {
            throw new IllegalStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        if (image == null || image.getBitmap() == null) {
            return new VisionResult<>(VisionResultCode.RESULT_INPUT_ILLEGAL, null);
        }
        Bitmap bitmap = getTargetBitmap(image);
        Bundle data = new Bundle();
        data.putString(BundleKey.INPUT_FUNCTION_KEY, BundleKey.FUN_VALUE_IMAGE_FEATURE_EXTRACT);
        data.putParcelable(BundleKey.INPUT_IMAGE_KEY, bitmap);
        Bundle result = process(data, PROCESS_WAIT_MS);
        return new ImageFeatureVector().decode(result);
    }

    /**
     * Releases the engine and the binding.
     */
    public void release() {
        close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
