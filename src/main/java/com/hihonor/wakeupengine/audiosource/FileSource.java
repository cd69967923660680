/*
 * Replays a raw file as an audio source, reading 1280-byte chunks with a 10 ms pause after each
 * and a 10 MiB limit. internalStart opens the stream, and readBuf returns the byte count, -1 at
 * end of file (which the base loop treats as end of stream) or E_NREAD_FAIL on an I/O error or
 * once the limit is passed. internalStop closes the stream.
 */
package com.hihonor.wakeupengine.audiosource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSource extends AudioSource {
    private static final Logger LOGGER = Logger.getLogger("FileSource");

    private static final int READ_BUF_INTERVAL = 10;

    private static final int BUF_SIZE = 1280;

    /**
     * 10 × 1024 × 1024 bytes.
     */
    private static final int FILE_SIZE_MAX = 10485760;

    private FileInputStream mFileInStrm;

    private String mFilePath;

    private int mBytesRead;

    public FileSource(String filePath) {
        mMinBufSize = BUF_SIZE;
        mFilePath = filePath;
        mBuf = new byte[mMinBufSize];
        mBytesRead = 0;
    }

    protected int internalStart() {
        if (mFilePath == null) {
            LOGGER.log(Level.WARNING, "file path is null");
            // A null path reports E_NFILE_NOT_FOUND (-3), which start passes to onError.
            return AudioSourceErrCode.E_NFILE_NOT_FOUND;
        }

        try {
            mFileInStrm = new FileInputStream(mFilePath);
            return AudioSourceErrCode.E_NSUCC;
        } catch (FileNotFoundException fileNotFoundException) {
            LOGGER.log(Level.WARNING, "FileNotFoundException");
            return AudioSourceErrCode.E_NFILE_NOT_FOUND;
        }
    }

    protected int readBuf(byte[] buf) {
        int num;

        if (mFileInStrm != null) {
            try {
                // Returns -1 at end of file and may return fewer than 1280 bytes on the last
                // chunk.
                num = mFileInStrm.read(buf);
            } catch (IOException iOException) {
                LOGGER.log(Level.WARNING, "IOException");
                return AudioSourceErrCode.E_NREAD_FAIL;
            }
        } else {
            num = -1;
        }

        try {
            Thread.sleep(READ_BUF_INTERVAL); // pace file reads like live capture
        } catch (InterruptedException interruptedException) {
            LOGGER.log(Level.WARNING, "InterruptedException");
        }
        // Running total across reads; once it passes the limit, E_NREAD_FAIL (-5) is returned and
        // the base loop reports it through onError.
        mBytesRead += num;
        if (mBytesRead > FILE_SIZE_MAX) {
            LOGGER.log(Level.WARNING, "File is too large, return");
            return AudioSourceErrCode.E_NREAD_FAIL;
        }
        return num;
    }

    protected void internalStop() {
        if (mFileInStrm != null) {
            try {
                mFileInStrm.close();
                // Cleared only when close succeeds; after a failed close the field still holds the
                // stream.
                mFileInStrm = null;
            } catch (IOException iOException) {
                LOGGER.log(Level.WARNING, "IOException");
            }
        }
    }
}
