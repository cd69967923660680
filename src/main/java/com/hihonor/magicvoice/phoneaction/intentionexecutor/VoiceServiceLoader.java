/*
 * Builds instances of a required type S from class names taken from two sources: the caller's list
 * and the lines of an asset file read as UTF-8. getServiceList merges both sources, cuts text from
 * '#' onward, trims spaces and drops blank entries. It then loads each name through the context's
 * class loader, falling back to the thread or system loader, and instantiates it with its
 * no-argument constructor. Names that cannot be found, are not subtypes of the service type, or
 * fail to construct are logged and skipped. The result keeps input order, with the caller's names
 * first, and duplicate names give duplicate instances.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class VoiceServiceLoader<S> {
    /**
     * default UTF-8
     */
    private static final String DEFAULT_CHARSET_NAME = "UTF-8";
    /**
     * VoiceServiceLoader
     */
    private static final String TAG = "VoiceServiceLoader";
    /**
     * Every loaded class must be assignable to this type, and it also performs the cast of each
     * new instance.
     */
    private Class<S> service;

    /**
     * to load the VoiceService
     *
     * @param service service
     */
    public VoiceServiceLoader(Class<S> service) {
        this.service = service;
    }

    /**
     * getServiceList
     *
     * @param context       context
     * @param fileName      fileName
     * @param classNameList classNameList to be check
     * @return List<S>
     */
    public List<S> getServiceList(Context context, String fileName, List<String> classNameList) {
        /**
         * get class name from configure file
         */
        List<String> classNames = new ArrayList<>();
        // The caller's names come first, so their instances come before those from the file; a
        // null classNameList makes addAll throw NullPointerException.
        classNames.addAll(classNameList);
        String res = getContentsFromAssets(context, fileName, DEFAULT_CHARSET_NAME);
        if (!TextUtils.isEmpty(res)) {
            // Splits on LF or CRLF, so files with CRLF line endings leave no trailing carriage
            // return on names; split also drops trailing empty strings, so a final newline adds no
            // entry.
            String[] classLines = res.split("\\r?\\n");
            classNames.addAll(Arrays.asList(classLines));
        }

        /*
         * remove empty entries, '#' comments and redundant spaces; create instance;
         * drop the entries that could not be created.
         */
        return classNames.stream()
                .filter(className -> !TextUtils.isEmpty(className))
                .map(className -> removeHash(className))
                .filter(className -> !TextUtils.isEmpty(className))
                .map(className -> createServiceInstance(context, className))
                .filter(item -> item.isPresent()).map(item -> item.get())
                .collect(Collectors.toList());
    }

    /**
     * Returns the whole asset as text, or an empty string when an argument is null or empty, the
     * asset manager is missing, opening or reading throws, or the read size differs from the
     * buffer size; the caller treats empty as no entries.
     */
    private static String getContentsFromAssets(Context context, String fileName, String charsetName) {
        MvLog.info(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charsetName)) {
            MvLog.warn(TAG, "invalid input param.");
            return "";
        }

        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            MvLog.error(TAG, "assetManager is null");
            return "";
        }

        try (InputStream inputStream = assetManager.open(fileName)) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            size = inputStream.read(buffer);
            // The content is kept only when this single read filled the buffer exactly; otherwise
            // the method logs the buffer length and falls through to the empty result.
            if (size == buffer.length) {
                return new String(buffer, charsetName);
            } else {
                MvLog.error(TAG, "read failed: " + buffer.length);
            }
        } catch (IOException e) {
            MvLog.error(TAG, "IOException");
        }
        return "";
    }

    /**
     * Cuts from the first '#' and then trims, e.g. "  com.a.B  # note" becomes "com.a.B", and a
     * line holding only a comment becomes empty and is filtered out afterwards.
     */
    private static String removeHash(String className) {
        int idx = className.indexOf('#');
        if (idx >= 0) {
            className = className.substring(0, idx);
        }
        return className.trim();
    }

    /**
     * createServiceInstance
     *
     * @param context   context
     * @param className className
     * @return Optional<S>
     */
    @SuppressWarnings("unchecked")
    private Optional<S> createServiceInstance(Context context, String className) {
        try {
            MvLog.info(TAG, "createService " + className);
            ClassLoader classLoader = getClassLoader(context);
            if (classLoader == null) {
                MvLog.warn(TAG, "cannt get ClassLoader");
                return Optional.empty();
            }
            Class<?> newService =
                    Class.forName(className, false, classLoader);
            // The subtype check comes before instantiation, so a mismatched class yields an empty
            // Optional instead of a ClassCastException.
            if (service.isAssignableFrom(newService)) {
                return Optional.ofNullable(
                  service.cast(newService.newInstance()));
            } else {
                MvLog.error(TAG, "can not cast " + className);
            }
            // CHECKSTYLE:OFF
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "ClassNotFoundException, cant create class "
                    + className);
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "IllegalAccessException, cant create instance of "
                    + className);
        } catch (InstantiationException e) {
            MvLog.error(TAG, "InstantiationException, cant create instance of "
                    + className);
        } catch (Throwable e) {
            MvLog.error(TAG, "failed to createServiceInstance with " + className);
        }
        return Optional.empty();
    }

    /**
     * Picks the first non-null of the context's loader, the thread context loader and the system
     * loader; a null context goes straight to the thread loader.
     */
    private ClassLoader getClassLoader(Context context) {
        ClassLoader cl = null;
        if (context != null) {
            cl = context.getClassLoader();
        }
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }
        return cl;
    }
}
