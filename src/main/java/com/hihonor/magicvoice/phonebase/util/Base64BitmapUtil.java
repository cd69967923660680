/*
 * Converts between Base64 text and Bitmap: decoding goes from Base64 to bytes to BitmapFactory,
 * and encoding compresses to PNG and Base64-encodes the bytes. Failures yield an empty Optional or
 * an empty string instead of an exception.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Optional;

/**
 * 图片在bitmap与base64之间相互转换的帮助类
 */
public class Base64BitmapUtil {
    private static final String TAG = "Base64BitmapUtil";

    private Base64BitmapUtil() {
    }

    /**
     * base64字符串转bitmap
     *
     * @param base64String 待转换的base64字符串
     * @return Optional<Bitmap> 转换后的bitmap
     */
    public static Optional<Bitmap> base64ToBitmap(String base64String) {
        if (StringUtils.isEmpty(base64String)) {
            MvLog.error(TAG, "base64String is empty");
            return Optional.empty();
        }

        byte[] decodedString;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught here.
            decodedString = Base64.decode(base64String, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "IllegalArgumentException occur");
            return Optional.empty();
        }

        // BitmapFactory returns null when the bytes are not a decodable image, and ofNullable
        // turns that into an empty Optional.
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0,
                decodedString.length);
        return Optional.ofNullable(decodedBitmap);
    }

    /**
     * bitmap转base64字符串
     *
     * @param bitmap 待转换的bitmap
     * @return String 转换后的base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so it is rejected like null.
        if (bitmap == null || bitmap.isRecycled()) {
            MvLog.warn(TAG, "bitmap is null or recycled");
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();
        // The DEFAULT flag inserts line breaks into the output; decoding with DEFAULT accepts
        // them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
