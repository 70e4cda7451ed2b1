/*
 * Syncs the library with the server's folio list. doWork sends GET server/folios, with
 * If-Modified-Since set to the stored Last-Modified value when there is one, and stops on 304. On
 * 200 it parses an array of {id, productId, title, free} objects, creates folios for unknown ids,
 * updates and keeps known ones, and marks the rest not to persist; new folios and the response's
 * Last-Modified are stored with the operation key, then the library is persisted.
 */
package it.taldelix.ilmagazine.library.operation;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioFactory;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Brings the library in line with the server's folio list: new folios are added, known ones
 * updated, and the ones the server no longer lists are marked not to be kept.
 */
public class LibraryUpdate extends Operation<Void> {

    @Inject
    SettingsService _settingsService;

    @Inject
    FolioFactory _folioFactory;

    private final LibraryModel _libraryModel;

    LibraryUpdate(LibraryModel libraryModel) {
        super(true);
        _libraryModel = libraryModel;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        String lastModified = _libraryModel.getServerLastModifiedDate();
        HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getServerUrl() + "/folios").openConnection();
        try {
            // No stored date means a full fetch; the header value is sent back exactly as the
            // server gave it.
            if (lastModified != null) {
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                DpsLog.d(DpsLogCategory.LIBRARY, "The folio list has not changed since %s", lastModified);
                // Returning inside the try still disconnects but skips persist, since nothing
                // changed.
                return;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Folio list request failed: HTTP " + status);
            }
            JSONArray list = new JSONArray(CharStreams.toString(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8)));
            // A cancel after the body is read leaves the library untouched.
            if (isCancelled()) {
                return;
            }

            // What is left in this copy after the loop is what the server no longer lists.
            Map<String, Folio> unlisted = _libraryModel.getFolios().clone();
            List<Folio> added = new ArrayList<Folio>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                FolioDescriptor descriptor = new FolioDescriptor();
                descriptor.id = json.getString("id");
                descriptor.productId = json.getString("productId");
                descriptor.title = json.getString("title");
                // A missing field throws JSONException and ends the update before new folios are
                // added or the date stored; known folios earlier in the list keep their updates.
                descriptor.free = json.getBoolean("free");

                // Removing from the copy both finds a known folio and takes it off the unlisted
                // set; an id listed twice finds nothing the second time and a second folio is
                // created.
                Folio folio = unlisted.remove(descriptor.id);
                if (folio == null) {
                    added.add(_folioFactory.createFolio(descriptor));
                } else {
                    folio.updateWith(_key, descriptor);
                    // A folio earlier marked not to persist and listed again is set back to
                    // persist.
                    folio.setShouldPersist(_key, true);
                }
            }
            for (Folio folio : unlisted.values()) {
                folio.setShouldPersist(_key, false);
            }
            _libraryModel.addFolios(_key, added);
            _libraryModel.setServerLastModifiedDate(_key, connection.getHeaderField("Last-Modified"));
        } finally {
            connection.disconnect();
        }
        _libraryModel.persist();
    }
}
