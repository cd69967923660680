/*
 * Serves one file over Binder: a caller asks for an open descriptor of the wrapped file in a given
 * mode and gets it back as a ParcelFileDescriptor.
 */
package com.hihonor.magicvoice.file;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * FileDescriptionBinder
 */
public class FileDescriptionBinder extends IFileDescriptionBinder.Stub {
    final File mFile;

    public FileDescriptionBinder(final File file) {
        mFile = file;
    }

    @Override
    public ParcelFileDescriptor openFileDescriptor(final int mode) throws RemoteException {
        try {
            return ParcelFileDescriptor.open(mFile, mode);
        } catch (final FileNotFoundException ex) {
            // An open failure becomes an unchecked exception carrying only the message, because
            // the interface method declares only RemoteException.
            throw new RuntimeException(ex.getMessage());
        }
    }
}
