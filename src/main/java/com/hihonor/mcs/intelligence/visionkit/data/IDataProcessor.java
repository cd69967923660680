package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;

/**
 * data process interface
 *
 * @param <TResult> result
 */
public interface IDataProcessor<TResult> {
    /**
     * encode
     *
     * @return bundle
     */
    Bundle encode();

    /**
     * decode
     *
     * @param data data
     * @return result
     */
    VisionResult<TResult> decode(Bundle data);
}
