/*
 * Rotates semi-planar YUV frames by right angles and turns them into ARGB_8888 bitmaps by
 * compressing them to JPEG and decoding the result. The rotation indexing expects a full-size luma
 * plane followed by one chroma plane of interleaved byte pairs at half resolution in each
 * direction: width*height*3/2 bytes in all, with even width and height. rotateYuv dispatches to
 * one of three rotation routines. yuvToBitmapAdapterDirection rotates by 90 for any nonzero
 * orientation and swaps width and height before the conversion.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * YUV还原工具
 */

public class YuvUtil {
    private static final int CIRCLE_DEGREE = 360;

    private static final int PORTRAIT_ROTATE_DEGREE = 90;

    private static final int BOTTOMUP_ROTATE_DEGREE = 180;

    private static final int REVERSE_PORTRAIT_ROTATE_DEGREE = 270;

    /**
     * This is the JPEG quality used by the four-argument overload.
     */
    private static final int QUALITY = 100;

    private static final int DOUBLE = 2;

    private static final int TRIPLE = 3;

    private YuvUtil() {}

    /**
     * YUV数据旋转
     *
     * @param yuv yuv数据
     * @param width 宽
     * @param height 高
     * @param rotate 旋转角度
     * @return byte[] 旋转后yuv数据
     */
    public static byte[] rotateYuv(byte[] yuv, int width, int height, int rotate) {
        // Java's remainder keeps the sign, so 450 becomes 90, but -90 stays -90 and falls to the
        // default case.
        int offsetMod = rotate % CIRCLE_DEGREE;
        switch (offsetMod) {
            case PORTRAIT_ROTATE_DEGREE:
                return rotateYuv90(yuv, width, height);
            case BOTTOMUP_ROTATE_DEGREE:
                return rotateYuv180(yuv,width,height);
            case REVERSE_PORTRAIT_ROTATE_DEGREE:
                return rotateYuv270(yuv, width, height);
            default:
                // The same array is returned for 0 and for any other angle, not a copy.
                return yuv;
        }
    }

    private static byte[] rotateYuv90(byte[] yuv, int width, int height) {
        // The output has the same length, with its rows height wide and width tall.
        byte[] result = new byte[yuv.length];
        int index = 0;
        int uvSize = width * height;
        // For a 90-degree clockwise turn, each output row is a source column read bottom to top.
        // With width 4 and height 2, the first output row is yuv[4] then yuv[0].
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                result[index++] = yuv[width * j + i];
            }
        }

        // index continues from width*height, so the chroma starts right after the luma. Each
        // column step moves one two-byte pair, read bottom-up, which keeps each pair interleaved.
        for (int i = 0; i < width; i += DOUBLE) {
            for (int j = height / DOUBLE - 1; j >= 0; j--) {
                result[index++] = yuv[uvSize + width * j + i];
                result[index++] = yuv[uvSize + width * j + i + 1];
            }
        }

        return result;
    }

    private static byte[] rotateYuv180(byte[] yuv, int width, int height) {
        byte[] result = new byte[yuv.length];
        int uvSize = width * height;
        // Because index runs in row-major order, it equals i*width+j, so every luma byte lands at
        // its mirrored position uvSize-1-index.
        int offset = uvSize - 1;
        int index = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                result[offset - index++] = yuv[i * width + j];
            }
        }
        // offset is now the last byte of the frame. With width 4 and height 2, uvSize is 8 and
        // offset is 11, so the first pair (8, 9) is written to 10 and 11.
        offset = (uvSize * TRIPLE) / DOUBLE - 1;
        index = 0;
        for (int i = 0; i < height/DOUBLE; i++) {
            for (int j = 0; j < width; j+=DOUBLE) {
                // chroma pairs keep their order while the pairs are reversed
                result[offset - index - 1]  = yuv[uvSize + (width * i + j)];
                result[offset - index]  = yuv[uvSize + (width * i + j + 1)];
                index += DOUBLE;
            }
        }
        return result;
    }

    private static byte[] rotateYuv270(byte[] yuv, int width, int height) {
        byte[] result = new byte[yuv.length];
        int index = 0;
        int uvSize = width * height;
        int pos ;
        // For a 270-degree turn, output row k is source column width-1-k read top to bottom; pos
        // advances one source row per step.
        for (int i = width - 1; i >= 0; i--) {
            pos = 0;
            for (int j = 0; j < height; j++) {
                result[index++] = yuv[pos + i];
                pos += width;
            }
        }

        // Chroma columns step down by two from width-2, so each pair is copied from an even start.
        for (int i = width - DOUBLE; i >= 0; i-=DOUBLE) {
            pos = 0;
            for (int j = 0; j < height/DOUBLE; j++) {
                result[index++] = yuv[uvSize + pos + i];
                result[index++] = yuv[uvSize + pos + i + 1];
                pos += width;
            }
        }
        return result;
    }

    /**
     * yuv转bitmap
     *
     * @param yuvData yuv数据
     * @param width 宽
     * @param height 高
     * @param format 数据格式
     * @param quality 压缩质量
     * @return android.graphics.Bitmap
     */
    public static Bitmap yuvToBitmap(byte[] yuvData, int width, int height, int format, int quality) {
        // Passing null strides lets YuvImage use the format's default row strides; the whole frame
        // is compressed, then decoded at full size because inSampleSize is 1.
        YuvImage yuvImage = new YuvImage(yuvData, format, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        yuvImage.compressToJpeg(new Rect(0, 0, width, height), quality, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
        FileUtils.closeSilently(baos);
        return bmp;
    }

    /**
     * 校正yuv转bitmap
     *
     * @param yuvData yuv数据
     * @param width 宽
     * @param height 高
     * @param format 数据格式
     * @param quality 压缩质量
     * @param orientation 方向
     * @return android.graphics.Bitmap
     */
    public static Bitmap yuvToBitmapAdapterDirection(byte[] yuvData, int width, int height, int format, int quality, int orientation) {
        // An empty buffer gives null without any conversion.
        if (yuvData.length == 0) {
            return null;
        } else {
            Bitmap bitmap;
            // Only orientation 0 keeps the frame; every other value rotates by 90 and passes
            // height as the new width.
            if(orientation == 0){ //横屏
                bitmap = yuvToBitmap(yuvData, width, height, format, quality);
            }else { //竖屏
                byte[] rotateYuv = rotateYuv(yuvData, width, height, PORTRAIT_ROTATE_DEGREE);
                bitmap = yuvToBitmap(rotateYuv, height, width, format, quality);
            }
            return bitmap;
        }
    }

    /**
     * 校正yuv转bitmap
     *
     * @param yuvData yuv数据
     * @param width 宽
     * @param height 高
     * @param orientation 方向
     * @return android.graphics.Bitmap
     */
    public static Bitmap yuvToBitmapAdapterDirection(byte[] yuvData, int width, int height, int orientation) {
        // Uses NV21 and quality 100 by default.
        return yuvToBitmapAdapterDirection(yuvData, width, height, ImageFormat.NV21, QUALITY, orientation);
    }

}
