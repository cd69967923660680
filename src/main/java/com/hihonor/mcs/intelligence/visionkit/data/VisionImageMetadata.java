/*
 * Holds an image's height, width, rotation and format, fixed once built through the nested
 * Builder, since the constructor is private. Nothing is validated: VisionImage only decodes stored
 * bytes when width and height are nonzero and the format equals ImageFormat.NV21.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

public final class VisionImageMetadata {
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;
    /**
     * Marks a format that was never set; it differs from ImageFormat.NV21, so such metadata
     * decodes to no bitmap.
     */
    private static final int DEFAULT_FORMAT = -1;

    private int mHeight = 0;
    private int mWidth = 0;
    private int mRotation = 0;
    private int mFormat = DEFAULT_FORMAT;

    /**
     * Copies the builder's values, so later setter calls on the same builder don't change an
     * instance already built.
     */
    private VisionImageMetadata(Builder builder) {
        this.mHeight = builder.mHeight;
        this.mWidth = builder.mWidth;
        this.mRotation = builder.mRotation;
        this.mFormat = builder.mFormat;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Setters return the builder for chaining and accept any int; nothing restricts rotation to
     * the ROTATION_ constants.
     */
    public static class Builder {
        private int mHeight = 0;
        private int mWidth = 0;
        private int mRotation = 0;
        private int mFormat = DEFAULT_FORMAT;

        public Builder setHeight(int h) {
            this.mHeight = h;
            return this;
        }

        public Builder setWidth(int w) {
            this.mWidth = w;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.mRotation = rotation;
            return this;
        }

        /**
         * setFormat
         *
         * @param format int
         * @return builder
         */
        public Builder setFormat(int format) {
            this.mFormat = format;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several differing metadata
         * objects.
         */
        public VisionImageMetadata build() {
            return new VisionImageMetadata(this);
        }
    }
}
