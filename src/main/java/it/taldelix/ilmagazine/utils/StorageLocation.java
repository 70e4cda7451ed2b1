package it.taldelix.ilmagazine.utils;

import java.io.File;

/**
 * A storage volume the app keeps folios on.
 */
public class StorageLocation {
    private final File _root;

    StorageLocation(File root) {
        _root = root;
    }

    public File getRoot() {
        return _root;
    }

    public boolean canWrite() {
        return _root.canWrite();
    }
}
