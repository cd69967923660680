/*
 * Holds an image feature vector with its model version and two float parameters, and moves it
 * either as a Parcelable or as a Bundle through encode and decode. decode refills this same
 * instance from a result Bundle. It prefers a whole ImageFeatureVector parcelled under the
 * image-text match output key. Otherwise it falls back to the separate entries that encode writes.
 * It then returns this instance wrapped with the result code in a VisionResult.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageFeatureVector implements IDataProcessor<ImageFeatureVector>, Parcelable {
    /**
     * These keys are shared only by encode and the fallback branch of decode, so renaming one
     * breaks round-trips between them.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";
    private static final String BUNDLE_KEY_VECTOR = "key_vector";
    private static final String BUNDLE_KEY_ALPHA = "key_alpha";
    private static final String BUNDLE_KEY_BETA = "key_beta";

    /**
     * 图片向量模型版本号
     */
    private String mModelVersion;

    /**
     * 图像特征向量
     */
    private float[] mFeatureVector;

    private float mAlpha;

    private float mBeta;

    public ImageFeatureVector() {
    }

    public ImageFeatureVector(String modelVersion, float[] featureVector,
            float alpha, float beta) {
        this.mModelVersion = modelVersion;
        this.mFeatureVector = featureVector;
        this.mAlpha = alpha;
        this.mBeta = beta;
    }

    /**
     * Reads version, vector, alpha and beta in the order writeToParcel writes them.
     */
    protected ImageFeatureVector(Parcel in) {
        mModelVersion = in.readString();
        // A null array written by writeFloatArray comes back as null, so the vector can be null
        // after unparcelling.
        mFeatureVector = in.createFloatArray();
        mAlpha = in.readFloat();
        mBeta = in.readFloat();
    }

    public String getModelVersion() {
        return mModelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements changes this
     * object.
     */
    public float[] getFeatureVector() {
        return mFeatureVector;
    }

    public void setFeatureVector(float[] featureVector) {
        this.mFeatureVector = featureVector;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float mAlpha) {
        this.mAlpha = mAlpha;
    }

    public float getBeta() {
        return mBeta;
    }

    public void setBeta(float mBeta) {
        this.mBeta = mBeta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mModelVersion);
        dest.writeFloatArray(mFeatureVector);
        dest.writeFloat(mAlpha);
        dest.writeFloat(mBeta);
    }

    public static final Creator<ImageFeatureVector> CREATOR = new Creator<ImageFeatureVector>() {
        @Override
        public ImageFeatureVector createFromParcel(Parcel in) {
            return new ImageFeatureVector(in);
        }

        @Override
        public ImageFeatureVector[] newArray(int size) {
            return new ImageFeatureVector[size];
        }
    };

    @Override
    public Bundle encode() {
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_ALPHA, mAlpha);
        bundle.putFloat(BUNDLE_KEY_BETA, mBeta);
        bundle.putFloatArray(BUNDLE_KEY_VECTOR, mFeatureVector);
        bundle.putString(BUNDLE_KEY_VERSION, mModelVersion);
        return bundle;
    }

    @Override
    public VisionResult<ImageFeatureVector> decode(Bundle data) {
        int resultCode;
        if (null != data) {
            // Lets the Bundle find this class when getParcelable below rebuilds the parcelled
            // vector.
            data.setClassLoader(ImageFeatureVector.class.getClassLoader());
            // An absent resultCode reads as 0.
            resultCode = data.getInt(BundleKey.RESULT_CODE);
            Parcelable parcelable = data.getParcelable(BundleKey.IMAGE_TEXT_MATCH_OUTPUT);
            // instanceof also rejects null, so a missing output entry falls through to the per-key
            // branch.
            if (parcelable instanceof ImageFeatureVector) {
                ImageFeatureVector vector = (ImageFeatureVector) parcelable;
                mModelVersion = vector.getModelVersion();
                mFeatureVector = vector.getFeatureVector();
                mAlpha = vector.getAlpha();
                mBeta = vector.getBeta();
            } else {
                // Missing entries leave the vector and version null and alpha and beta at 0.
                mFeatureVector = data.getFloatArray(BUNDLE_KEY_VECTOR);
                mAlpha = data.getFloat(BUNDLE_KEY_ALPHA);
                mBeta = data.getFloat(BUNDLE_KEY_BETA);
                mModelVersion = data.getString(BUNDLE_KEY_VERSION);
            }
        } else {
            // A null Bundle gives the fixed code 101 and leaves the current fields untouched.
            resultCode = 101;
        }
        // The result wraps this instance, not a copy, so decoding again also changes results
        // returned earlier.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public String toString() {
        return "ImageFeatureVector{"
                + "mModelVersion='"
                + mModelVersion
                + '\''
                + printFeatureVector()
                + ", mAlpha="
                + mAlpha
                + ", mBeta="
                + mBeta
                + '}';
    }

    /**
     * Logs only the length and first element to keep output short; an empty array prints just its
     * size.
     */
    private String printFeatureVector() {
        if (mFeatureVector == null) {
            return "null";
        }
        return ", mFeatureVector size ="
                + mFeatureVector.length
                + (mFeatureVector.length > 0 ? ", mFeatureVector[0] = " + mFeatureVector[0] : "");
    }
}
