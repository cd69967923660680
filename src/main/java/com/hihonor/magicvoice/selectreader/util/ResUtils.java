package com.hihonor.magicvoice.selectreader.util;

import android.graphics.drawable.Drawable;

import com.hihonor.magicvoice.app.ReaderModuleApplication;

import java.util.Optional;

/**
 * Res工具类
 */
public class ResUtils {
    private ResUtils() {
    }

    /**
     * getDrawable
     *
     * @param id drawable res id
     * @return 非空 Drawable
     */
    public static Optional<Drawable> getDrawable(int id) {
        // Before the app context exists, every getter returns a fallback: an empty Optional, 0 or
        // "".
        if (ReaderModuleApplication.getAppContext() != null) {
            return Optional.of(ReaderModuleApplication.getAppContext().getDrawable(id));
        }
        return Optional.empty();
    }

    /**
     * getColor
     *
     * @param id color res id
     * @return color
     */
    public static int getColor(int id) {
        if (ReaderModuleApplication.getAppContext() != null) {
            return ReaderModuleApplication.getAppContext().getColor(id);
        }
        // 0 is also the value of a fully transparent color, so callers cannot tell it from a real
        // color.
        return 0;
    }

    /**
     * getDimensionPixelSize
     *
     * @param id dimen res id
     * @return pixel size
     */
    public static int getDimensionPixelSize(int id) {
        if (ReaderModuleApplication.getAppContext() != null) {
            return ReaderModuleApplication.getAppContext().getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * getString
     *
     * @param id string res id
     * @return String
     */
    public static String getString(int id) {
        if (ReaderModuleApplication.getAppContext() != null) {
            return ReaderModuleApplication.getAppContext().getString(id);
        }
        return "";
    }

    /**
     * getQuantityString
     *
     * @param id quantity string res id
     * @param quantity quantity
     * @return String
     */
    public static String getQuantityString(int id, int quantity) {
        if (ReaderModuleApplication.getAppContext() != null) {
            // The quantity selects the plural form and is also the format argument, e.g. "%d
            // items" with 3 gives "3 items".
            return ReaderModuleApplication.getAppContext().getResources().getQuantityString(id, quantity, quantity);
        }
        return "";
    }
}
