/*
 * Holds three text feature vectors (base, finetune and one stored under the origin key) with a
 * model version, and transfers them as a Parcelable or as a Bundle through encode and decode.
 * decode refills this instance, first from a whole TextFeatureVector under the image-text match
 * output key and otherwise from the separate entries encode writes. It then returns the same
 * instance with the result code in a VisionResult.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TextFeatureVector implements IDataProcessor<TextFeatureVector>, Parcelable {

    /**
     * The version key string equals ImageFeatureVector's, so both classes read and write the same
     * Bundle entry for the version.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";
    private static final String BUNDLE_KEY_BASE_FEATURE = "base_feature_vector";
    private static final String BUNDLE_KEY_FT_FEATURE = "ft_feature_vector";
    private static final String BUNDLE_KEY_ORI_FEATURE = "origin_feature_vector";

    private String mModelVersion;

    /**
     * base model feature vector
     */
    private float[] mBaseFeatureVector;

    /**
     * finetune model feature vector
     */
    private float[] mFtFeatureVector;

    private float[] mOriFeatureVector;

    /**
     * Arrays are read before the version string, the reverse of ImageFeatureVector, and this order
     * must match writeToParcel here.
     */
    protected TextFeatureVector(Parcel in) {
        mBaseFeatureVector = in.createFloatArray();
        mFtFeatureVector = in.createFloatArray();
        mOriFeatureVector = in.createFloatArray();
        mModelVersion = in.readString();
    }

    public static final Creator<TextFeatureVector> CREATOR = new Creator<TextFeatureVector>() {
        @Override
        public TextFeatureVector createFromParcel(Parcel in) {
            return new TextFeatureVector(in);
        }

        @Override
        public TextFeatureVector[] newArray(int size) {
            return new TextFeatureVector[size];
        }
    };

    /**
     * Leaves every field null until decode or the setters fill them.
     */
    public TextFeatureVector() {

    }

    public TextFeatureVector(String version, float[] baseFeatureVector, float[] ftFeatureVector,
            float[] oriFeatureVector) {
        this.mModelVersion = version;
        this.mBaseFeatureVector = baseFeatureVector;
        this.mFtFeatureVector = ftFeatureVector;
        this.mOriFeatureVector = oriFeatureVector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mBaseFeatureVector);
        dest.writeFloatArray(mFtFeatureVector);
        dest.writeFloatArray(mOriFeatureVector);
        dest.writeString(mModelVersion);
    }

    public float[] getBaseFeatureVector() {
        return mBaseFeatureVector;
    }

    public float[] getFtFeatureVector() {
        return mFtFeatureVector;
    }

    public float[] getOriFeatureVector() {
        return mOriFeatureVector;
    }

    public void setBaseFeatureVector(float[] b) {
        mBaseFeatureVector = b;
    }

    public void setFtFeatureVector(float[] ft) {
        mFtFeatureVector = ft;
    }

    public void setOriFeatureVector(float[] ori) {
        mOriFeatureVector = ori;
    }

    public String getModelVersion() {
        return mModelVersion;
    }

    public void setModelVersion(String version) {
        this.mModelVersion = version;
    }

    @Override
    public Bundle encode() {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        bundle.putFloatArray(BUNDLE_KEY_BASE_FEATURE, getBaseFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_FT_FEATURE, getFtFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_ORI_FEATURE, getOriFeatureVector());
        return bundle;
    }

    @Override
    public VisionResult<TextFeatureVector> decode(Bundle data) {
        int resultCode;
        if (null != data) {
            // Lets getParcelable below rebuild a TextFeatureVector from this Bundle.
            data.setClassLoader(getClass().getClassLoader());
            // An absent resultCode reads as 0.
            resultCode = data.getInt(BundleKey.RESULT_CODE);
            Parcelable parcelable = data.getParcelable(BundleKey.IMAGE_TEXT_MATCH_OUTPUT);
            if (parcelable instanceof TextFeatureVector) {
                TextFeatureVector vector = (TextFeatureVector) parcelable;
                // The arrays are taken by reference from the unparcelled object, not copied.
                mBaseFeatureVector = vector.getBaseFeatureVector();
                mFtFeatureVector = vector.getFtFeatureVector();
                mOriFeatureVector = vector.getOriFeatureVector();
                mModelVersion = vector.getModelVersion();
            } else {
                // Missing keys give null arrays and a null version.
                mBaseFeatureVector = data.getFloatArray(BUNDLE_KEY_BASE_FEATURE);
                mFtFeatureVector = data.getFloatArray(BUNDLE_KEY_FT_FEATURE);
                mOriFeatureVector = data.getFloatArray(BUNDLE_KEY_ORI_FEATURE);
                mModelVersion = data.getString(BUNDLE_KEY_VERSION);
            }
        } else {
            // A null Bundle gives the fixed code 101 and keeps the previous field values.
            resultCode = 101;
        }
        // Returns this instance, so a later decode call also changes this result's contents.
        return new VisionResult<>(resultCode, this);
    }
}
