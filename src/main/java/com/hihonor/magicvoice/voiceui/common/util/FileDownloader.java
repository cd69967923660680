/*
 * Downloads one resource over HTTPS into a named file and reports the outcome to an optional
 * DownloadResourceListener. downloadResource checks the INTERNET permission and parses the URL. It
 * then opens an HttpsURLConnection with SecureSSLSocketFactory and the default hostname verifier,
 * creates the destination file and streams the body into it. On success the listener gets the full
 * file path and the directory; after a URL, size or IO failure it gets two nulls, and on a size or
 * IO failure the partial file is deleted. Download start time, size and end time are reported to
 * DevOpsReportUtils along the way.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.devops.DevOpsReportUtils;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * https download.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    private static final int MAX_LENGTH = 4096;

    private static final int END = -1;

    /**
     * 500 MiB, that is 524,288,000 bytes; reaching it ends the write as a failure.
     */
    private static final int MAX_DATA_LENGTH = 500 * 1024 * 1024;

    private FileDownloader() {
    }

    public static void downloadResource(String downloadUrl, String destDirectory, String fileName,
            DownloadResourceListener listener) {
        MvLog.debug(TAG, "downloadUrl= " + downloadUrl + "destDirectory= " +
                destDirectory + ", fileName= " + fileName);
        int permission = ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
                        Manifest.permission.INTERNET);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "downloadResource no permission");
            return;
        }
        // The start time is recorded before the URL is parsed, so it is set even when the download
        // later fails.
        long startTime = System.currentTimeMillis();
        DevOpsReportUtils.setCardDownloadStartTime(startTime);
        URL url;
        URI uri;
        try {
            url = new URL(downloadUrl);
            uri = url.toURI();
        } catch (MalformedURLException | URISyntaxException exception) {
            MvLog.error(TAG, "url or uri exception");
            onDownloadEnd(listener, null, null);
            return;
        }
        // A URL that parses but has no host is reported to the listener as a failure before any
        // connection is opened.
        if (uri.getHost() == null) {
            MvLog.debug(TAG, "host is null");
            onDownloadEnd(listener, null, null);
            return;
        }
        // Only https URLs give a connection here; other schemes, a missing scheme or a failed SSL
        // setup give null.
        HttpURLConnection urlConnection = getConnection(uri, url).orElse(null);

        if (urlConnection == null) {
            MvLog.error(TAG, "urlConnection is null.");
            return;
        }
        // creat new file with destDirectory and fileName
        final File destFile = FileUtil.createNewFile(destDirectory, fileName).orElse(null);
        if (destFile == null || !destFile.exists()) {
            MvLog.debug(TAG, "creat file failed");
            return;
        }
        // Try-with-resources closes both streams when the block exits, so finallyProcess runs only
        // after they are closed.
        try (InputStream is = urlConnection.getInputStream();
                OutputStream os = Files.newOutputStream(destFile.toPath());) {
            if (!isWriteFileSuccess(urlConnection, is, os)) {
                downloadException(destFile, listener, urlConnection);
                return;
            }
            MvLog.debug(TAG, "download succeed, use time: "
                    + (System.currentTimeMillis() - startTime));
            // The end time is only recorded after a complete write whose size was checked.
            DevOpsReportUtils.setCardDownloadEndTime(System.currentTimeMillis());
        } catch (IOException exception) {
            downloadException(destFile, listener, urlConnection);
            return;
        }
        finallyProcess(destDirectory, fileName, listener, urlConnection);
    }

    // IOException process.
    private static void downloadException(File destFile, DownloadResourceListener listener,
            HttpURLConnection urlConnection) {
        MvLog.warn(TAG, "IO exception");
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        try {
            if (destFile != null) {
                if (destFile.delete()) {
                    MvLog.info(TAG, "delete file success");
                }
            }
        } catch (SecurityException securityException) {
            MvLog.warn(TAG, "delete file exception");
        }
        onDownloadEnd(listener, null, null);
    }

    // write to file process.
    private static boolean isWriteFileSuccess(HttpURLConnection urlConnection, InputStream is, OutputStream os)
            throws IOException {
        int totalLength = 0;
        // getContentLength returns -1 when the server sends no length. That can never equal the
        // byte count, so such a download is treated as a failure.
        int fileSize = urlConnection.getContentLength();
        DevOpsReportUtils.setCardDownloadSize(fileSize);
        byte[] bytes = new byte[MAX_LENGTH];
        // Reads up to 4096 bytes per pass until read returns -1. For a 10000-byte body the passes
        // write 4096, 4096 and 1808 bytes, for a total of 10000, which then matches a
        // Content-Length of 10000.
        for (int length = is.read(bytes); length != END; length = is.read(bytes)) {
            os.write(bytes, 0, length);
            totalLength += length;
            // The check comes after the write, so the file may hold slightly more than the limit
            // when the loop stops; the caller then deletes it.
            if (totalLength >= MAX_DATA_LENGTH) {
                MvLog.error(TAG, "download resource out of max length");
                return false;
            }
        }
        os.flush();
        if (fileSize != totalLength) {
            MvLog.error(TAG, "download size is not equal file size");
            return false;
        }
        return true;
    }

    // finally process.
    private static void finallyProcess(String destDirectory, String fileName, DownloadResourceListener listener,
            HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        // On the success path the connection is closed, and the listener receives the joined path
        // of destDirectory and fileName plus destDirectory itself.
        onDownloadEnd(listener, FileUtil.buildFileFullPathName(destDirectory, fileName), destDirectory);
    }

    private static Optional<HttpURLConnection> getConnection(URI uri, URL url) {
        String protocol = uri.getScheme();
        if (protocol == null) {
            MvLog.debug(TAG, "getScheme is null");
            return Optional.empty();
        }
        // The scheme comparison ignores case, so "HTTPS" is accepted too.
        if ("https".equalsIgnoreCase(protocol)) {
            try {
                Optional<HttpsURLConnection> httpsOption = openHttpsUrlConnection(url);
                if (httpsOption.isPresent()) {
                    MvLog.debug(TAG, "use https url download");
                    return Optional.ofNullable(httpsOption.get());
                } else {
                    MvLog.error(TAG, "build security connection failed");
                    return Optional.empty();
                }
            } catch (IOException exception) {
                MvLog.debug(TAG, "IO exception");
                return Optional.empty();
            }
        } else {
            MvLog.debug(TAG, "not https url");
            return Optional.empty();
        }
    }

    private static void onDownloadEnd(DownloadResourceListener listener, String filePath, String destDirectory) {
        if (listener != null) {
            listener.onDownloadEnd(filePath, destDirectory);
        }
    }

    private static Optional<HttpsURLConnection> openHttpsUrlConnection(URL url) throws IOException {
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            SecureSSLSocketFactory
                    sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            // The socket factory supplies the TLS setup and the platform default verifier checks
            // the host name; any exception while building the factory makes the method return
            // empty.
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            URLConnection conn = url.openConnection();
            // If openConnection does not return an HttpsURLConnection, empty is returned and no
            // SSL settings are applied.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) conn;
                httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
                httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
                return Optional.of(httpsUrlConnection);
            } else {
                MvLog.info(TAG, "not HttpsURLConnection, stop");
                return Optional.empty();
            }
        } catch (IllegalAccessException | KeyStoreException | CertificateException | NoSuchAlgorithmException
                | KeyManagementException exception) {
            MvLog.error(TAG, "build ssl socket fail.");
        }
        return Optional.empty();
    }

    /**
     * On failure the listener receives null for both filePath and destDirectory.
     */
    public interface DownloadResourceListener {
        /**
         * onDownloadEnd.
         *
         * @param filePath File storage path after download end
         * @param destDirectory Directory the file was downloaded into
         */
        void onDownloadEnd(String filePath, String destDirectory);
    }
}
