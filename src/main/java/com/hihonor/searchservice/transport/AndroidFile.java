package com.hihonor.searchservice.transport;

import java.io.File;
import java.io.Serializable;

/**
 * A file a document refers to. A file the search service cannot read itself (access false) is
 * sent to it before the document, under its unique name.
 */
public class AndroidFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String filePath;

    private final String uniqueFileName;

    private final boolean access;

    public AndroidFile(String filePath, String uniqueFileName, boolean access) {
        this.filePath = filePath;
        this.uniqueFileName = uniqueFileName;
        this.access = access;
    }

    public AndroidFile(File file, boolean access) {
        this(file.getAbsolutePath(), file.lastModified() + "_" + file.getName(), access);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUniqueFileName() {
        return uniqueFileName;
    }

    public boolean isAccess() {
        return access;
    }
}
