/*
 * Static helpers turn images between forms: a Bitmap to Base64 JPEG text, NV21 bytes to an
 * ARGB_8888 bitmap, and the cropped planes of a YUV_420_888 Image into one interleaved array,
 * which VisionImage passes on to YuvUtil. Other helpers work out scale factors and sample sizes
 * and resize, rotate or convert bitmaps, either through Bitmap APIs or through a native resize
 * from the OpencvResize_Android library. The only shared state is isLoadJni, set once by the
 * static initializer when the class loads and read by resizeByOpencv to decide whether to fall
 * back to returning its input.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;
import android.util.Base64;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private static final float YUV_DISPLACEMENT_FACTOR = 1.164f;

    private static final float YUV_RED_FACTOR = 1.596f;

    private static final float YUV_GREEN_FACTOR = 0.813f;

    private static final float YUV_BLACK_FACTOR = 2.018f;

    private static final float YUV_GREEN_DECREASE_FACTOR = 0.391f;

    private static final int YUV_TRANSFER_MEDIUM = 255;

    /**
     * 128 is the midpoint subtracted from each U and V sample; divided by TIMES_BIT_TO_BYTE it
     * also gives 16, the luma floor in decodeNv21ToBitmap.
     */
    private static final int YUV_TOTAL_DIGIT = 128;

    /**
     * Opaque alpha in the top byte, combined into every pixel built here, so the results are never
     * transparent.
     */
    private static final int RGBA_TRANSFER_MEDIUM = 0xff000000;

    private static final int TIMES_BIT_TO_BYTE = 8;

    /**
     * Sample size returned for a nonpositive scale; rotateBitmap also uses it minus one as the
     * zero rotation.
     */
    private static final int DEFAULTINSAMPLESIZE = 1;

    private static final int HALF_INT_DIGIT = 8;

    private static final int INT_DIGIT = 16;

    private static final int INT_DIGIT_24 = 24;

    private static final int NEXT_POWER_2 = 2;

    private static final int NEXT_POWER_4 = 4;

    private static final int NEXT_POWER_8 = 8;

    private static final int NEXT_POWER_16 = 16;

    private static final int NEXT_POWER_MAX = 30;

    private static final int BUFFER_OFFSET = 2;

    private static final int QUALITY_HIGH = 100;

    private static final int COMPUTE_SAMPLE_SIZE = 8;

    private static final int LONG_INT_DIGIT = 255;

    /**
     * Written only by the static initializer, so it records whether the native library loaded when
     * the class was first used.
     */
    private static boolean isLoadJni = false;

    static {
        VisionLog.info(TAG, "resize static");
        try {
            // Runs once per class load; an UnsatisfiedLinkError is caught so the rest of the class
            // stays usable and only the native resize is disabled.
            System.loadLibrary("OpencvResize_Android");
            VisionLog.info(TAG, "load jni successfully");
            isLoadJni = true;
        } catch (UnsatisfiedLinkError e) {
            isLoadJni = false;
            VisionLog.error(TAG, "WARNING: could not load library OpencvResize_Android! url: "
                    + e.getMessage());
        }
    }

    private BitmapUtils() {
    }

    /**
     * Some bitmaps report a null config; ARGB_8888 is substituted so callers always get a usable
     * value.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * encodeImage
     *
     * @param bitmap bitmap
     * @return string
     */
    public static String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String encodeImage = "";
        // Compresses at quality 100, then encodes with NO_WRAP so the text has no line breaks; if
        // the stream throws, the empty string is returned, while a null bitmap gives null.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_HIGH, outputStream);
            encodeImage = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (IOException exception) {
            VisionLog.error(TAG, "failed to encode image!!");
        }
        return encodeImage;
    }

    /**
     * 按照大小压缩bitmap
     *
     * @param bitmap 原始的bitmap
     * @param maxSize 压缩后的大小
     * @return compressedBitmap 压缩后的bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            VisionLog.error(TAG, "bitmap is null");
            return null;
        }
        Matrix matrix = new Matrix();
        int size = bitmap.getByteCount();
        if (size <= 0) {
            VisionLog.error(TAG, "bitmap is empty");
            return null;
        }
        // Byte count grows with area, so the square root gives a per-side factor: a 1000x1000
        // ARGB_8888 bitmap (4,000,000 bytes) with maxSize 1,000,000 gets scale 0.5 and becomes
        // 500x500. A maxSize above the current size gives a scale over 1 and enlarges.
        float scale = (float) Math.sqrt((float) maxSize / size);
        VisionLog.info(TAG, "compressSize=" + scale);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * resizeBitmap
     *
     * @param inputBitmap inputBitmap
     * @param wantWidth wantWidth
     * @param wantHeight wantHeight
     * @param subsamplingConfig subsamplingConfig
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap inputBitmap, int wantWidth, int wantHeight,
            Bitmap.Config subsamplingConfig) {
        Bitmap bitmap;
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap is null");
            return null;
        }
        VisionLog.debug(TAG, "resizeBitmap started");
        final long start = System.currentTimeMillis();
        // Scales without filtering; when configs differ, a converted copy is scaled and then
        // recycled, which leaves inputBitmap alone because transToArgbConfig copies whenever
        // configs differ.
        if (inputBitmap.getConfig() == subsamplingConfig) {
            bitmap = Bitmap.createScaledBitmap(inputBitmap, wantWidth, wantHeight, false);
        } else {
            Bitmap scaleOriginBitmap = transToArgbConfig(inputBitmap, subsamplingConfig);
            bitmap = Bitmap.createScaledBitmap(scaleOriginBitmap, wantWidth, wantHeight, false);
            scaleOriginBitmap.recycle();
        }
        VisionLog.debug(TAG,
                "resizeBitmap stopped, cost " + (System.currentTimeMillis() - start) + " ms.");
        return bitmap;
    }

    /**
     * 计算从原始到目标大小的缩放比例
     *
     * @param originWidth originWidth originWidth
     * @param originHeight originHeight
     * @param maxSideLength maxSideLength
     * @return scale
     */
    public static float getScaleBySideLength(int originWidth, int originHeight, int maxSideLength) {
        // Taking the smaller ratio fits the longer side: 4000x3000 with maxSideLength 1000 gives
        // min(0.25, 0.333) = 0.25. A zero origin side gives an infinite ratio through float
        // division, so the other side decides.
        float scaleWidth = (float) maxSideLength / originWidth;
        float scaleHeight = (float) maxSideLength / originHeight;
        return Math.min(scaleWidth, scaleHeight);
    }

    /**
     * 计算缩放的顺倍数
     *
     * @param scale scale
     * @return SampleSize
     */
    public static int computeSampleSize(float scale) {
        if (scale > 0f) {
            // For example, scale 0.3 gives ceil(3.33) = 4, which nextPowerOf2 keeps, since an
            // exact power of two stays as it is. 0.5 gives 2 and 0.2 gives 5, which becomes 8.
            int roundedScale = Math.max((int) Math.ceil(1 / scale), 1);
            // Above 8 the value is rounded up to a multiple of 8 instead: scale 0.08 gives
            // ceil(12.5) = 13, and (13 + 7) / 8 * 8 = 16.
            return (roundedScale <= NEXT_POWER_8)
                    ? nextPowerOf2(roundedScale)
                    : (roundedScale + NEXT_POWER_8 - 1) / NEXT_POWER_8 * NEXT_POWER_8;
        } else {
            return DEFAULTINSAMPLESIZE;
        }
    }

    /**
     * byteArrToIntArr
     *
     * @param inputBitmap inputBitmap
     * @param maskByte maskByte
     * @return int[]
     */
    public static int[] byteArrToIntArr(Bitmap inputBitmap, byte[] maskByte) {
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap is null");
            return null;
        }
        // The mask needs exactly one byte per pixel; any other length returns null before any
        // pixel is read.
        if (maskByte.length != inputBitmap.getWidth() * inputBitmap.getHeight()) {
            VisionLog.error(TAG, "maskByte is illegal");
            return null;
        }
        int[] intValues = new int[inputBitmap.getWidth() * inputBitmap.getHeight()];
        for (int i = 0; i < intValues.length; ++i) {
            // Each byte is copied into red, green and blue under opaque alpha, so a byte 0x40
            // gives 0xFF404040.
            intValues[i] = RGBA_TRANSFER_MEDIUM | maskByte[i] << INT_DIGIT
                    | maskByte[i] << HALF_INT_DIGIT | maskByte[i];
        }
        return intValues;
    }

    /**
     * NV21 to Bitmap
     *
     * @param inputByte NV21 data
     * @param width width
     * @param height height
     * @return Bitmap
     */
    public static Bitmap decodeNv21ToBitmap(byte[] inputByte, int width, int height) {

        // Expects NV21: width*height luma bytes, then interleaved V,U pairs, one pair per 2x2
        // block, so for even dimensions the array needs at least size + size / 2 bytes.
        int size = width * height;
        int[] decodeMask = new int[size];

        for (int scanRow = 0; scanRow < height; ++scanRow) {
            for (int scanCol = 0; scanCol < width; ++scanCol) {
                int pixelRough = (YUV_TRANSFER_MEDIUM
                        & ((int) inputByte[scanRow * width + scanCol]));
                // Luma row r uses chroma row r >> 1, and scanCol & ~1 picks the pair's start so
                // columns 2 and 3 share one pair; the pair's first byte (V in NV21) drives red and
                // green, the second (U) drives green and blue.
                int uvFactorRed = (YUV_TRANSFER_MEDIUM
                        & ((int) inputByte[size + (scanRow >> 1) * width + (scanCol & ~1) + 0]));
                int uvFactorGreen = (YUV_TRANSFER_MEDIUM
                        & ((int) inputByte[size + (scanRow >> 1) * width + (scanCol & ~1) + 1]));
                // Luma below 16 is raised to 16 before the offset is removed, so middleRough is
                // never negative.
                float middleRough = Math
                        .max(pixelRough, YUV_TOTAL_DIGIT / TIMES_BIT_TO_BYTE) - YUV_TOTAL_DIGIT
                        / TIMES_BIT_TO_BYTE;
                int redParam = Math.round(
                        YUV_DISPLACEMENT_FACTOR * middleRough + YUV_RED_FACTOR * (uvFactorRed
                                - YUV_TOTAL_DIGIT));
                int greenParam = Math.round(YUV_DISPLACEMENT_FACTOR * middleRough
                        - YUV_GREEN_FACTOR * (uvFactorRed - YUV_TOTAL_DIGIT)
                        - YUV_GREEN_DECREASE_FACTOR * (uvFactorGreen - YUV_TOTAL_DIGIT));
                int blueParam = Math.round(YUV_DISPLACEMENT_FACTOR * middleRough
                        + YUV_BLACK_FACTOR * (uvFactorGreen - YUV_TOTAL_DIGIT));
                // Each channel is clamped to 0..255 so the shifted fields cannot overlap: Y 16
                // with U = V = 128 gives 0xFF000000, and Y 235 gives 1.164 * 219 ≈ 255, or
                // 0xFFFFFFFF.
                redParam = redParam < 0 ? 0 : Math.min(redParam, YUV_TRANSFER_MEDIUM);
                greenParam = greenParam < 0 ? 0 : Math.min(greenParam, YUV_TRANSFER_MEDIUM);
                blueParam = blueParam < 0 ? 0 : Math.min(blueParam, YUV_TRANSFER_MEDIUM);
                // redParam goes to bits 16-23 and blueParam to bits 0-7 of the ARGB pixel int.
                decodeMask[(scanRow * width + scanCol)] =
                        RGBA_TRANSFER_MEDIUM + (redParam << INT_DIGIT) + (greenParam
                                << HALF_INT_DIGIT) + blueParam;
            }
        }

        // setPixels uses width as the row stride, matching the row-major order of decodeMask.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        resultBitmap.setPixels(decodeMask, 0, width, 0, 0, width, height);
        return resultBitmap;

    }

    /**
     * Copies the cropped planes of an Image into a byte array
     *
     * @param image Image
     * @param isBnv21OrNv12 isBnv21OrNv12
     * @return ByteArray
     */
    public static ByteArray getDataFromImage(Image image, boolean isBnv21OrNv12) {

        final int uBufferNum = 2;
        final int vBufferNum = 1;

        // Only the crop rectangle is copied. The output is sized from the format's bits per pixel;
        // for YUV_420_888 that is 12, so a 4x2 crop gets 12 bytes: 8 luma and 4 chroma.
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        ByteArray data =
                ByteArray.obtainByteArray(width * height * ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE);
        // Scratch row for chroma rows whose samples have gaps, sized by the luma plane's stride.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        int outputStride = 1;
        int channelUoffset = 0;
        int channelVoffset = 0;
        for (int channelIndex = 0; channelIndex < planes.length; channelIndex++) {
            ByteBuffer buffer = planes[channelIndex].getBuffer();
            int rowStride = planes[channelIndex].getRowStride();
            int pixelStride = planes[channelIndex].getPixelStride();
            // Chroma planes are half size in both axes, so the crop origin and size are halved for
            // every plane after the first.
            final int shift = (channelIndex == 0) ? 0 : 1;
            final int widthNew = crop.width() >> shift;
            final int heightNew = crop.height() >> shift;
            ((Buffer) buffer).position((crop.top >> shift) * rowStride + (crop.left >> shift) * pixelStride);
            for (int row = 0; row < heightNew; row++) {
                final int length;
                // When samples sit one byte apart (12 / 8 = 1 for YUV_420_888), a row is copied in
                // one bulk get; after the luma plane this leaves channelOffset at width*height,
                // and the chroma cursors start there, V first when isBnv21OrNv12 is true and U
                // first otherwise.
                if (pixelStride == ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE) {
                    length = (ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE) * widthNew;
                    buffer.get(data.getData(), channelOffset, length);
                    channelOffset += length;
                    channelUoffset = (isBnv21OrNv12) ? channelOffset + outputStride
                            : channelOffset;
                    channelVoffset = (isBnv21OrNv12) ? channelOffset : channelOffset + outputStride;
                } else {
                    // With gaps between samples, only the span from the first to the last sample
                    // is read, then every pixelStride-th byte goes to alternate output slots.
                    length = (ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE)
                            + (widthNew - 1) * pixelStride;
                    buffer.get(rowData, 0, length);
                    // Plane 1 feeds the U cursor and plane 2 the V cursor, each stepping by 2 to
                    // interleave; in the 4x2 example with isBnv21OrNv12 true, V lands at 8 and 10
                    // and U at 9 and 11.
                    if (channelIndex == uBufferNum - 1) {
                        for (int col = 0; col < widthNew; col++) {
                            data.getData()[channelUoffset] = rowData[col * pixelStride];
                            channelUoffset += 2;
                        }
                    }
                    if (channelIndex == uBufferNum - 1 + vBufferNum) {
                        for (int col = 0; col < widthNew; col++) {
                            data.getData()[channelVoffset] = rowData[col * pixelStride];
                            channelVoffset += 2;
                        }
                    }
                }

                // The position is not advanced after the last row, because a plane's buffer can
                // end right after its last sample and moving past its limit would throw.
                if (row < heightNew - 1) {
                    ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }
            }
        }
        return data;
    }

    /**
     * checkImageValid
     *
     * @param image image
     * @return valid
     */
    public static boolean checkImageValid(Bitmap image) {
        return image != null && !image.isRecycled();
    }

    /**
     * checkImageValid
     *
     * @param image image
     * @return valid
     */
    public static boolean checkImageValid(VisionImage image) {
        // When the VisionImage holds no bitmap, getBitmap decodes one from its bytes, so this
        // check can cost a full conversion.
        return image != null && image.getBitmap() != null && !image.getBitmap().isRecycled();
    }

    /**
     * rotateBitmap
     *
     * @param bitmap the source bitmap
     * @param rotation the rotation of the degree
     * @param w int
     * @param h int
     * @return the bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, int w, int h) {
        // DEFAULTINSAMPLESIZE - 1 is 0, so a zero rotation returns the same instance, not a copy.
        if (rotation == DEFAULTINSAMPLESIZE - 1) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(rotation);
        // w and h select the source region from the top-left corner; the rotation is applied
        // without filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
    }

    /**
     * transToArgbConfig
     *
     * @param bitmap before convert
     * @return after convert
     */
    public static Bitmap transToArgbConfig(Bitmap bitmap, Bitmap.Config bitmapConfig) {
        // Returns the same instance when configs already match, otherwise a mutable copy, so
        // callers must check identity before recycling the result.
        return bitmap.getConfig() != bitmapConfig ? bitmap.copy(bitmapConfig, true) : bitmap;
    }

    private static native Bitmap opencvResize(int newWidth, int newHeight, Bitmap bitmap);

    /**
     * resizeByOpencv
     *
     * @param image image
     * @param newWidth newWidth
     * @param newHeight newHeight
     * @return Bitmap
     */
    public static Bitmap resizeByOpencv(Bitmap image, int newWidth, int newHeight) {
        // Every early exit returns the input itself: library not loaded, invalid or recycled
        // image, a nonpositive target size, or a target equal to the current size.
        if (!isLoadJni) {
            VisionLog.error(TAG, "load opencv so fail");
            return image;
        }
        if (!checkImageValid(image) || newWidth <= 0 || newHeight <= 0) {
            VisionLog.error(TAG, "image is null");
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width == newWidth && height == newHeight) {
            return image;
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            // The native call receives an ARGB_8888 bitmap; an UnsatisfiedLinkError raised during
            // the call also falls back to the input.
            Bitmap tmpbmp = transToArgbConfig(image, Bitmap.Config.ARGB_8888);
            Bitmap bmp = opencvResize(newWidth, newHeight, tmpbmp);
            VisionLog.info(TAG,
                    "compressBitmap: spendTime/ms:" + (SystemClock.elapsedRealtime() - startTime));
            return bmp;
        } catch (UnsatisfiedLinkError e) {
            VisionLog.error(TAG, "opencvResize native exception is " + e);
            return image;
        }
    }

    // For inputs in (0, 2^30], returns the smallest power of two not less than the input.
    private static int nextPowerOf2(int n) {
        // Outside (0, 2^30] the decrement is skipped, so 0 passes through the shifts unchanged and
        // returns 1.
        if (n > 0 && n <= 1 << NEXT_POWER_MAX) {
            n -= 1;
        }
        // These shifts copy the highest set bit into every lower bit. For example, 5 becomes 4
        // (100), then 7, and returns 8; 4 becomes 3 (011), stays 3, and returns 4.
        n |= n >> NEXT_POWER_16;
        n |= n >> NEXT_POWER_8;
        n |= n >> NEXT_POWER_4;
        n |= n >> NEXT_POWER_2;
        n |= n >> 1;
        return n + 1;
    }
}
