/*
 * Supplies the access URL from a static override, falling back to a "base_url" default read from
 * config.properties on the class path. It also holds the application Context. AuthUtil stores that
 * Context here during authentication, and ClearTokenUtil reads it back to rebuild the
 * VoiceAccessService configuration.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * 获取接入URL管理类
 **/
public class AccessUrlUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(HeaderUtil.class);

    /**
     * Resolved during class initialisation. The RuntimeException thrown by readProperties on an
     * IOException therefore surfaces from the first use of this class, not from a later call.
     */
    private static final String BASE_URL = readProperties("base_url");

    /**
     * Set only through setAccessUrl. While it is null, getAccessUrl returns BASE_URL, so passing
     * null to setAccessUrl restores the default.
     */
    private static String accessUrl = null;

    /**
     * Populated by AuthUtil.init on each authentication call. It stays null until one of those
     * calls has run.
     */
    private static Context appContext = null;

    private AccessUrlUtil() {
    }

    /**
     * 获取接入URL
     *
     * @return String 接入URL
     */
    public static String getAccessUrl() {
        if (accessUrl == null) {
            return BASE_URL;
        }
        return accessUrl;
    }

    /**
     * 获取appContext
     *
     * @return Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置appContext
     *
     * @param appContext appContext
     */
    public static void setAppContext(Context appContext) {
        AccessUrlUtil.appContext = appContext;
    }

    /**
     * 设置accessUrl
     *
     * @param accessUrl accessUrl
     */
    public static void setAccessUrl(String accessUrl) {
        LOG.debug(String.format(Locale.ROOT, "set accessUrl:  %s", accessUrl));
        AccessUrlUtil.accessUrl = accessUrl;
    }

    /**
     * Loads the class-path config.properties on every call. The named key's value is returned, or
     * null when the key is absent. A null name gives an empty string without reading the file.
     */
    private static String readProperties(String name) {
        Properties props = new Properties();
        LOG.info(String.format(Locale.ROOT, "readProperties"));

        if (name == null) {
            LOG.error("read properties error, the prop name is null");
            return "";
        }
        try (InputStream in = AccessUrlUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
            props.load(in);
        } catch (IOException e) {
            LOG.error("prop load error" + e.getMessage());
            throw new RuntimeException(e);
        }
        return props.getProperty(name);
    }

}
