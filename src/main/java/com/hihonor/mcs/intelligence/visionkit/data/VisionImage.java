package com.hihonor.mcs.intelligence.visionkit.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.ByteArray;
import com.hihonor.mcs.intelligence.visionkit.utils.YuvUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Holds one image source: a Bitmap, an NV21 byte array or a ByteBuffer. getBitmap prefers the
 * Bitmap and otherwise decodes the bytes with the metadata.
 */
public class VisionImage {
    private static final String TAG = "VisionImage";

    private Bitmap mBitmap;
    private ByteBuffer mByteBuffer;
    private byte[] mBytes;
    private VisionImageMetadata mMetadata;

    public VisionImage() {
    }

    private VisionImage(Bitmap imageObj, ByteBuffer bb, byte[] data,
            VisionImageMetadata metaData) {
        mBitmap = imageObj;
        mByteBuffer = bb;
        mBytes = data;
        mMetadata = metaData;
    }

    /**
     * This method is used for MediaImage
     *
     * @param mediaImage Image object from android.media
     * @return VisionImage Object which encapsulates android.media.Image
     */
    private static VisionImage fromMediaImage(Image mediaImage) {
        // Passes rotation 1 to the public overload.
        return fromMediaImage(mediaImage, 1);
    }

    /**
     * This method is used for MediaImage with rotate
     *
     * @param mediaImage Image object from android.media
     * @param rotate rotation
     * @return VisionImage Object which encapsulates android.media.Image
     */
    public static VisionImage fromMediaImage(Image mediaImage, int rotate) {
        if (mediaImage == null) {
            throw new IllegalArgumentException("image is null");
        }
        Bitmap bitmap;
        // JPEG and YUV_420_888 are the only accepted formats. Any other format, or a null image,
        // throws, while the other factories log and return null.
        if (mediaImage.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = mediaImage.getPlanes()[0].getBuffer();
            // The array is sized by the buffer's capacity and filled from its current position, so
            // the JPEG plane is expected to start at position 0.
            byte[] imageBytes = new byte[buffer.capacity()];
            buffer.get(imageBytes);
            bitmap = BitmapFactory
                    .decodeByteArray(imageBytes, 0, imageBytes.length, null);
        } else if (mediaImage.getFormat() == ImageFormat.YUV_420_888) {
            // true asks for NV21 chroma order (V before U) in the copied bytes.
            ByteArray byteArray =
                    BitmapUtils.getDataFromImage(Objects.requireNonNull(mediaImage), true);
            bitmap = YuvUtil.yuvToBitmapAdapterDirection(byteArray.getData(), mediaImage.getWidth(),
                    mediaImage.getHeight(), rotate);
        } else {
            throw new IllegalArgumentException("image format only support JPEG and "
                    + "YUV_420_888");
        }
        // Only the decoded bitmap is kept; the original planes and format are not retained.
        return new VisionImage(bitmap, null, null, null);
    }

    /**
     * This method is used for Bitmap object
     *
     * @param bitmap Bitmap object
     * @return VisionImage Object which encapsulates bitmap.
     */
    public static VisionImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            VisionLog.error(TAG, "bitmap is null");
            return null;
        }
        return new VisionImage(bitmap, null, null, null);
    }

    /**
     * This method is used for Bitmap Uri
     *
     * @param context app Context
     * @param uri the URI of bitmap
     * @return VisionImage Object which encapsulates bitmap.
     */
    public static VisionImage fromFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            VisionLog.error(TAG, "context or uri is null");
            return null;
        }
        InputStream inputStream = null;
        Bitmap bm;
        try {
            // If the stream cannot be decoded, the result still wraps a null bitmap rather than
            // returning null, unlike fromBitmap.
            inputStream = context.getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            VisionLog.error(TAG, "file not found");
            bm = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VisionLog.error(TAG, "close bitmap stream failed!");
                }
            }
        }

        return new VisionImage(bm, null, null, null);
    }

    /**
     * This method is used for Image byte array
     *
     * @param imageData image byte array
     * @param metadata VisionImageMetadata
     * @return VisionImage Object which encapsulates image bytes.
     */
    public static VisionImage fromByteArray(byte[] imageData, VisionImageMetadata metadata) {
        if (imageData == null) {
            VisionLog.error(TAG, "byteArray is null");
            return null;
        }
        return new VisionImage(null, null, imageData, metadata);
    }

    /**
     * This method is used for Image byte buffer
     *
     * @param imageBuffer image byte buffer
     * @param metadata VisionImageMetadata
     * @return VisionImage Object which encapsulates image bytes.
     */
    private static VisionImage fromByteBuffer(ByteBuffer imageBuffer,
            VisionImageMetadata metadata) {
        if (imageBuffer == null) {
            VisionLog.error(TAG, "byteBuffer is null");
            return null;
        }
        return new VisionImage(null, imageBuffer, null, metadata);
    }

    /**
     * This method is used to change the bit map of image
     *
     * @param bitmap bitmap object
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * This method is used to get the bit map of image
     *
     * @return bitmap object
     */
    public Bitmap getBitmap() {
        // Without a bitmap, this decodes again on every call and does not cache the result.
        if (mBitmap != null) {
            return mBitmap;
        } else {
            return getBitmapFromBytes();
        }
    }

    /**
     * This method is used to get the byte buffer of image
     *
     * @return byte buffer
     */
    private ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * This method is used to get byte array of image
     *
     * @return byte array
     */
    public byte[] getByteArray() {
        return mBytes;
    }

    /**
     * This method is used to get VisionImageMetadata object
     *
     * @return VisionImageMetadata object
     */
    public VisionImageMetadata getMetadata() {
        return mMetadata;
    }

    /**
     * This method is used to set VisionImageMetadata object
     *
     * @param meta VisionImageMetadata object
     */
    public void setMetadata(VisionImageMetadata meta) {
        this.mMetadata = meta;
    }

    /**
     * This method is used to convert the bit map of image
     *
     * @param bitmapConfig target config
     * @return status code
     */
    public int convertBitmapConfig(Bitmap.Config bitmapConfig) {
        // 200 matches RESULT_INPUT_ILLEGAL and 0 matches RESULT_SUCCESS.
        if (mBitmap == null) {
            return 200;
        } else {
            // This replaces the held bitmap with a mutable copy in the new config. The previous
            // bitmap is not recycled here.
            mBitmap = mBitmap.copy(bitmapConfig, true);
            return 0;
        }
    }

    private boolean checkMetadata() {
        // Only zero is rejected; negative sizes pass this check.
        if ((mMetadata == null) || (mMetadata.getHeight() == 0) || (mMetadata.getWidth() == 0)) {
            return false;
        }
        return true;
    }

    private Bitmap getBitmapFromBytes() {
        Bitmap finalBitmap = null;
        if (!checkMetadata()) {
            return finalBitmap;
        }

        // NV21 is the only format decoded from bytes. Any other format yields null.
        if (mMetadata.getFormat() == ImageFormat.NV21) {
            // A non-empty byte array takes precedence over the buffer.
            if (mBytes != null && mBytes.length != 0) {
                finalBitmap = BitmapUtils.decodeNv21ToBitmap(mBytes, mMetadata.getWidth(),
                        mMetadata.getHeight());
            } else {
                if (mByteBuffer == null || mByteBuffer.remaining() == 0) {
                    return finalBitmap;
                }
                byte[] mByteArray = new byte[mByteBuffer.remaining()];
                // Reading advances the buffer's position, so a later call with only a buffer finds
                // nothing remaining and returns null.
                mByteBuffer.get(mByteArray);
                finalBitmap =
                        BitmapUtils.decodeNv21ToBitmap(mByteArray, mMetadata.getWidth(),
                                mMetadata.getHeight());
            }
        }
        return finalBitmap;
    }
}
