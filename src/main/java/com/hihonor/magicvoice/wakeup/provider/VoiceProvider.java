/*
 * Serves one read-only zip file through openFile to two allowed caller packages; query, getType,
 * insert, delete and update return fixed empty results. openFile rejects a null uri, a decoded
 * path containing "../", and any other caller, then acts only when the fileName query parameter
 * equals WakeupVoice.zip. In that case a lazily created ZipFileUtil builds the zip and its path is
 * opened read-only.
 */
package com.hihonor.magicvoice.wakeup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.wakeup.util.ZipFileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 该类用于提供唤醒语音zip文件
 */
public class VoiceProvider extends ContentProvider {
    private static final String TAG = "VoiceProvider";

    private static final String AUTHORITY = "com.hihonor.magicvoice.service.voice.provider";

    private static final String PATH_ZIP = "voiceZip";

    private static final String VOICE_ZIP_FILE_NAME = "WakeupVoice.zip";

    private static final int ZIP_INFO = 1;

    private static final String BETA_CLUB = "com.hihonor.betaclub";

    /**
     * Maps the voiceZip path under AUTHORITY to ZIP_INFO; any other URI resolves to NO_MATCH.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private ZipFileUtil zipService;

    static {
        uriMatcher.addURI(AUTHORITY, PATH_ZIP, ZIP_INFO);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.EMPTY;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri == null) {
            MvLog.error(TAG, "uri is null.");
            return null;
        }
        // The path is decoded before the check, so a percent-encoded "../" is caught as well as a
        // literal one.
        String path = Uri.decode(uri.getPath());
        if (path.contains("../")) {
            MvLog.error(TAG, "uri is illegal.");
            return null;
        }
        MvLog.info(TAG, "openFile " + uri);
        // getCallingPackage gives the package of the app making this request; only these two
        // package names may continue.
        if (!BETA_CLUB.equals(getCallingPackage()) && !"com.hihonor.voicedemo".equals(getCallingPackage())) {
            MvLog.error(TAG, "calling package is illegal");
            return null;
        }

        MvLog.info(TAG, "openFile " + uri);
        // Only this query parameter selects the file; apart from the "../" check, the URI path
        // plays no part in the choice, and a missing or different fileName falls through to null.
        String fileName = uri.getQueryParameter("fileName");
        if (VOICE_ZIP_FILE_NAME.equals(fileName)) {
            String fileZipPath = getZipService().zipFiles();
            // An empty path from zipFiles is treated as failure and yields no descriptor.
            if ("".equalsIgnoreCase(fileZipPath)) {
                return null;
            }
            // deleteFolder runs once the zip path is known and before the zip is opened; the file
            // opened afterwards is the one at fileZipPath.
            getZipService().deleteFolder();
            return ParcelFileDescriptor.open(new File(fileZipPath), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return null;
    }

    /**
     * Builds the helper on first use with the provider's context and reuses it on later calls.
     */
    private ZipFileUtil getZipService() {
        if (zipService == null) {
            zipService = new ZipFileUtil(getContext());
        }
        return zipService;
    }
}
