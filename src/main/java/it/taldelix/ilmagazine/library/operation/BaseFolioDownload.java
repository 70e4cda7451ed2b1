/*
 * Downloads one folio as a zip archive and installs it. doWork first checks that the folio is
 * free, has an entitlement type or the user is subscribed, then streams GET
 * server/folios/id/archive through a ZipInputStream, writing each entry under folios/id on the
 * internal volume. Only when all entries are written and the operation was not cancelled are
 * installed, viewable and the volume id set with the operation key, and the folio persisted.
 */
package it.taldelix.ilmagazine.library.operation;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Downloads a folio's archive from the server and unpacks it under folios/&lt;id&gt;/ of the
 * internal storage, then marks the folio installed and viewable. Only a free, entitled or
 * subscribed folio is downloaded.
 */
public class BaseFolioDownload extends Operation<Void> {
    private static final String VOLUME_ID = "internal";

    @Inject
    SettingsService _settingsService;

    @Inject
    StorageUtils _storageUtils;

    @Inject
    LibraryModel _libraryModel;

    private final Folio _folio;

    BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        setOwner(_folio);
    }

    @Override
    protected void doWork() throws Throwable {
        // An empty entitlement type counts as none: a paid folio with "" and no subscription is
        // refused before any network call.
        if (!_folio.isFree() && Strings.isNullOrEmpty(_folio.getEntitlementType()) && !_libraryModel.isCurrentlySubscribed()) {
            throw new IllegalStateException("Folio " + _folio.getId() + " is neither free, entitled nor subscribed");
        }

        File folder = new File(new File(_storageUtils.getLocation(VOLUME_ID).getRoot(), "folios"), _folio.getId());
        HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getServerUrl() + "/folios/" + _folio.getId() + "/archive").openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Archive request failed: HTTP " + connection.getResponseCode());
            }
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Checked between entries: a cancel returns with the entries written so far on
                    // disk, without marking the folio installed.
                    if (isCancelled()) {
                        return;
                    }
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // A file entry can come before any entry for its folder, so parent folders
                        // are made for each file.
                        file.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // The copy stops at the end of the current entry, since ZipInputStream
                            // reports end of stream there.
                            ByteStreams.copy(zip, out);
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                zip.close();
            }
        } finally {
            connection.disconnect();
        }
        // A cancel arriving after the last entry still keeps the folio from being marked
        // installed.
        if (isCancelled()) {
            return;
        }

        _folio.setInstalled(_key, true);
        _folio.setViewable(_key, true);
        _folio.setVolumeId(_key, VOLUME_ID);
        _folio.persist();
    }
}
