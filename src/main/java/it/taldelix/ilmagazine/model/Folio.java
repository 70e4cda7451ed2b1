package it.taldelix.ilmagazine.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.foliomodel.SupportedOrientations;
import it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.library.operation.BaseFolioDownload;
import it.taldelix.ilmagazine.library.operation.Operation;
import it.taldelix.ilmagazine.library.operation.OperationOwner;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;
import it.taldelix.ilmagazine.persistence.Persistable;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.persistence.PostConstruct;
import it.taldelix.ilmagazine.persistence.datatypes.FolioPartType;
import it.taldelix.ilmagazine.persistence.datatypes.OperationType;
import it.taldelix.ilmagazine.utils.ModificationKey;
import it.taldelix.ilmagazine.utils.StorageLocation;
import it.taldelix.ilmagazine.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A folio of the library (or one opened from a folder). Its server fields and state are stored in
 * the database (see res/raw/ormlite_config); its title, orientations, binding and articles come
 * from its Folio.xml, which an installed library folio reads from its own folder when first asked.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl<Folio> implements Persistable, PostConstruct, OperationOwner {

    @DatabaseField(columnName = "id", id = true)
    private String _id;
    @DatabaseField(columnName = "productId")
    private String _productId;
    @DatabaseField(columnName = "title")
    private String _title;
    @DatabaseField(columnName = "free")
    private boolean _free;
    @DatabaseField(columnName = "entitlementType")
    private String _entitlementType;
    @DatabaseField(columnName = "subscriberId")
    private String _subscriberId;
    @DatabaseField(columnName = "subscriberType")
    private String _subscriberType;
    @DatabaseField(columnName = "viewable")
    private boolean _viewable;
    @DatabaseField(columnName = "volumeId")
    private String _volumeId;
    @DatabaseField(columnName = "shouldPersist")
    private boolean _shouldPersist = true;
    @DatabaseField(columnName = "scrollPosition")
    private int _scrollPosition = ScrollPosition.BEGINNING.getFocusIndex();
    /** The parts by id; the articles once Folio.xml has been read. */
    @DatabaseField(columnName = "parts", persisterClass = FolioPartType.class)
    private Map<String, FolioPart> _parts = new LinkedHashMap<String, FolioPart>();
    /** Stored as its class name; an operation does not outlive its process, so it reads back as null. */
    @DatabaseField(columnName = "currentStateChangingOperation", persisterClass = OperationType.class)
    private Operation<?> _currentStateChangingOperation;

    private List<Article> _articles;
    private SupportedOrientations _supportedOrientations = SupportedOrientations.NONE;
    private boolean _rightBinding;
    private File _rootFolder;
    private boolean _postConstructed = false;

    @Inject LibraryModel _libraryModel;
    @Inject StorageUtils _storageUtils;
    @Inject FolioXmlReader _folioXmlReader;

    Folio() {
    }

    Folio(String id) {
        _id = id;
    }

    public static Dao<Folio, String> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).createDao(Folio.class);
    }

    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    public void unpersist() throws SQLException {
        getDao().delete(this);
    }

    /**
     * Parts read back from the database are taken over by this folio.
     */
    @Override
    public synchronized void postConstruct() {
        _postConstructed = true;
        Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
        if (_parts != null) {
            for (FolioPart part : _parts.values()) {
                parts.put(part.getId(), new FolioPart(this, part.getId(), part.isInstalled()));
            }
        }
        _parts = parts;
    }

    @Override
    public synchronized boolean shouldPostConstruct() {
        return !_postConstructed;
    }

    /**
     * Accepts the folio's own key and the library's current key.
     */
    @Override
    public boolean validateKey(ModificationKey key) {
        return super.validateKey(key) || _libraryModel.validateKey(key);
    }

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _id;
    }

    public synchronized String getProductId() {
        return _productId;
    }

    public synchronized String getTitle() {
        return _title;
    }

    public synchronized boolean isFree() {
        return _free;
    }

    public synchronized String getEntitlementType() {
        return _entitlementType;
    }

    public synchronized boolean isViewable() {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _viewable;
            _viewable = viewable;
        }
        dispatchChange("viewable", old, viewable);
    }

    /**
     * -1 when the folio is not installed.
     */
    public int getInstalledVersion() {
        return isInstalled() ? 0 : -1;
    }

    public synchronized String getVolumeId() {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        synchronized (this) {
            change(changes, "volumeId", _volumeId, volumeId);
            _volumeId = volumeId;
        }
        dispatchChanges(changes);
    }

    /**
     * False once the server no longer lists the folio.
     */
    public synchronized boolean shouldPersist() {
        return _shouldPersist;
    }

    public void setShouldPersist(ModificationKey key, boolean shouldPersist) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _shouldPersist;
            _shouldPersist = shouldPersist;
        }
        dispatchChange("shouldPersist", old, shouldPersist);
    }

    public synchronized ScrollPosition getScrollPosition() {
        return new ScrollPosition(_scrollPosition);
    }

    public void setScrollPosition(ScrollPosition scrollPosition) {
        ScrollPosition old;
        synchronized (this) {
            old = getScrollPosition();
            _scrollPosition = scrollPosition.getFocusIndex();
        }
        dispatchChange("scrollPosition", old, scrollPosition);
    }

    public boolean isRightBinding() {
        synchronized (this) {
            loadFolioXml();
            return _rightBinding;
        }
    }

    public SupportedOrientations getSupportedOrientations() {
        synchronized (this) {
            loadFolioXml();
            return _supportedOrientations;
        }
    }

    /**
     * Empty while the articles are unknown (a library folio that is not installed).
     */
    public List<Article> getArticles() {
        synchronized (this) {
            loadFolioXml();
            return _articles != null ? _articles : Collections.<Article>emptyList();
        }
    }

    /**
     * The parts by id: the articles once they are known.
     */
    public Map<String, FolioPart> getPartsMap() {
        synchronized (this) {
            loadFolioXml();
            return _parts;
        }
    }

    /**
     * For a folio opened from a folder, that folder; for a library folio, folios/&lt;id&gt;/ under
     * the storage location of its volume (null while it has no known location).
     */
    public synchronized File getRootFolder() {
        if (_rootFolder != null) {
            return _rootFolder;
        }
        StorageLocation location = _volumeId == null ? null : _storageUtils.getLocation(_volumeId);
        return location == null ? null : new File(new File(location.getRoot(), "folios"), _id);
    }

    /**
     * An installed folio whose articles are not known reads its own Folio.xml. A failure is
     * logged and leaves the articles unknown.
     */
    private void loadFolioXml() {
        if (_articles != null || !isInstalled()) {
            return;
        }
        File rootFolder = getRootFolder();
        if (rootFolder == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(new File(rootFolder, "Folio.xml"));
            try {
                _folioXmlReader.readFolioXml(in, rootFolder, this);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Could not read the Folio.xml of folio %s", _id);
        }
    }

    /**
     * Called by FolioXmlReader with what the folio's Folio.xml declares. The articles become the
     * folio's parts, keeping the installed flags stored for their ids.
     */
    public void applyFolioXml(String title, SupportedOrientations orientations, boolean rightBinding, File rootFolder, List<Article> articles) {
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        synchronized (this) {
            change(changes, "title", _title, title);
            _title = title;
            _supportedOrientations = orientations;
            _rightBinding = rightBinding;
            _rootFolder = rootFolder;
            Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
            for (Article article : articles) {
                FolioPart stored = _parts.get(article.getId());
                if (stored != null && stored.isInstalled()) {
                    article.setInstalled(getModificationKey(), true);
                }
                parts.put(article.getId(), article);
            }
            _parts = parts;
            _articles = articles;
        }
        dispatchChanges(changes);
    }

    /**
     * Applies the descriptor's non-null fields (its id excepted). Returns true when a field
     * changed; the changes are dispatched.
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor) {
        checkKey(key);
        List<PropertyChange<Folio>> changes = applyDescriptor(descriptor);
        dispatchChanges(changes);
        return !changes.isEmpty();
    }

    synchronized List<PropertyChange<Folio>> applyDescriptor(FolioDescriptor descriptor) {
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        _productId = update(changes, "productId", _productId, descriptor.productId);
        _title = update(changes, "title", _title, descriptor.title);
        _free = update(changes, "free", _free, descriptor.free);
        _entitlementType = update(changes, "entitlementType", _entitlementType, descriptor.entitlementType);
        _subscriberId = update(changes, "subscriberId", _subscriberId, descriptor.subscriberId);
        _subscriberType = update(changes, "subscriberType", _subscriberType, descriptor.subscriberType);
        return changes;
    }

    /**
     * The new value, its change recorded; the old value when no new one is given.
     */
    private <V> V update(List<PropertyChange<Folio>> changes, String name, V oldValue, V newValue) {
        if (newValue == null) {
            return oldValue;
        }
        change(changes, name, oldValue, newValue);
        return newValue;
    }

    private void change(List<PropertyChange<Folio>> changes, String name, Object oldValue, Object newValue) {
        if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
            changes.add(new PropertyChange<Folio>(this, name, oldValue, newValue));
        }
    }

    public boolean isDownloading() {
        return getCurrentStateChangingOperation() instanceof BaseFolioDownload;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    /**
     * A state-changing operation gets the folio's own key and becomes the current one; only one
     * may run at a time.
     */
    @Override
    public void registerOperation(Operation<?> operation) {
        if (!operation.isStateChanging()) {
            return;
        }
        synchronized (this) {
            if (_currentStateChangingOperation != null) {
                throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
            }
            _currentStateChangingOperation = operation;
            operation.provideKey(getModificationKey());
        }
        dispatchChanges(PropertyChange.createList(this, "currentStateChangingOperation", null, operation));
    }

    @Override
    public void operationComplete(Operation<?> operation) {
        synchronized (this) {
            if (_currentStateChangingOperation != operation) {
                return;
            }
            _currentStateChangingOperation = null;
        }
        dispatchChanges(PropertyChange.createList(this, "currentStateChangingOperation", operation, null));
    }
}
