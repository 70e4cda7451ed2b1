/*
 * Exercises LibraryModel and Folio directly, without a server: loading and persisting through
 * their DAOs, and the ModificationKey rule that guards every change. KeyHolder is an operation
 * started with the model or a folio as owner; it never runs its work, so it stays current and its
 * key stays valid, and tests pass that key to the guarded setters. After persisting, the DAO
 * object caches are cleared so the next reads build new objects from the stored rows, as a
 * restarted process would.
 */
package it.taldelix.ilmagazine.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.library.operation.Operation;
import it.taldelix.ilmagazine.library.operation.OperationOwner;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.model.Subscription;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;
import it.taldelix.ilmagazine.utils.ModificationKey;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LibraryModelTest extends AppTestCase {

    /** A state-changing operation that keeps the key its owner hands it; it never runs. */
    static class KeyHolder extends Operation<Void> {
        KeyHolder(OperationOwner owner) throws DoubleStartException {
            super(true);
            setOwner(owner);
            // The executor given to start drops the Runnable, so doWork never runs and the
            // operation stays current with its owner until operationComplete ends it.
            start(r -> { });
        }

        /**
         * Exposes the protected key the owner handed to this operation.
         */
        ModificationKey key() {
            return _key;
        }

        @Override
        protected void doWork() {
        }
    }

    /**
     * Only id and title are set; the model's factory creates the folio, so it is tied to this
     * model.
     */
    private static Folio folio(LibraryModel model, String id) {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = id;
        descriptor.title = "Title " + id;
        return model._folioFactory.createFolio(descriptor);
    }

    @Test
    public void loadsWhatTheDatabaseHoldsAndDropsFoliosNoLongerListed() throws Exception {
        LibraryModel model = get(LibraryModel.class);
        // A key taken from an operation owned by the model is the one the model and its folios
        // accept.
        ModificationKey key = new KeyHolder(model).key();
        Folio kept = folio(model, "kept");
        kept.setViewable(key, true);
        kept.setVolumeId(key, "internal");
        kept.setScrollPosition(new ScrollPosition(2));
        Folio unlisted = folio(model, "unlisted");
        // Not persisted and not installed: on load it is dropped, and its row is deleted (checked
        // below).
        unlisted.setShouldPersist(key, false);
        Folio installed = folio(model, "installed");
        // Not persisted but installed: it survives the load, and reads back with installed version
        // 0.
        installed.setShouldPersist(key, false);
        installed.setInstalled(key, true);
        for (Folio folio : Arrays.asList(kept, unlisted, installed)) {
            folio.persist();
        }
        // Two rows share the id "sub"; both load, and the one with no end date makes the library
        // currently subscribed.
        new Subscription("sub", new Date(0), new Date(1000)).persist();
        new Subscription("sub", new Date(2000), null).persist();
        // A new process reads the rows, not the objects written.
        Folio.getDao().clearObjectCache();
        Subscription.getDao().clearObjectCache();

        // clone gives a plain copy of the folio map for the assertions below.
        Map<String, Folio> folios = model.getFolios().clone();
        assertEquals(new HashSet<>(Arrays.asList("kept", "installed")), folios.keySet());
        Folio read = folios.get("kept");
        assertNotSame(kept, read);
        assertEquals("Title kept", read.getTitle());
        assertTrue(read.isViewable() && read.shouldPersist() && !read.isInstalled());
        assertEquals("internal", read.getVolumeId());
        assertEquals(new ScrollPosition(2), read.getScrollPosition());
        assertEquals(0, folios.get("installed").getInstalledVersion());
        assertNull(Folio.getDao().queryForId("unlisted"));
        // The loaded folio is wired: the library's key changes it.
        read.setViewable(key, false);

        assertEquals(2, model.getSubscriptions().values().size());
        assertTrue(model.isCurrentlySubscribed());
    }

    @Test
    public void changesNeedTheCurrentKeyAndArePersisted() throws Exception {
        LibraryModel model = get(LibraryModel.class);
        Folio folio = folio(model, "f1");
        List<Folio> folioList = Collections.singletonList(folio);
        Subscription subscription = new Subscription("sub", new Date(), null);
        List<Subscription> subscriptions = Collections.singletonList(subscription);
        // A freshly made key belongs to no operation, so every guarded call, including the folio's
        // setInstalled, throws IllegalArgumentException.
        ModificationKey wrong = new ModificationKey();
        assertThrows(IllegalArgumentException.class, () -> model.addFolios(wrong, folioList));
        assertThrows(IllegalArgumentException.class, () -> model.removeFolios(wrong, folioList));
        assertThrows(IllegalArgumentException.class, () -> model.addSubscriptions(wrong, subscriptions));
        assertThrows(IllegalArgumentException.class, () -> model.removeSubscriptions(wrong, subscriptions));
        assertThrows(IllegalArgumentException.class, () -> folio.setInstalled(wrong, true));

        List<Folio> added = new ArrayList<>();
        List<Folio> removed = new ArrayList<>();
        List<Object> subscribed = new ArrayList<>();
        // The listeners record each batch added or removed and, from changed events, the new value
        // whenever the first change is isCurrentlySubscribed.
        model.getFolios().getAddSignal().add(added::addAll);
        model.getFolios().getRemoveSignal().add(removed::addAll);
        model.getChangedSignal().add(changes -> {
            if (changes.get(0).getPropertyName().equals("isCurrentlySubscribed")) {
                subscribed.add(changes.get(0).getNewValue());
            }
        });

        KeyHolder operation = new KeyHolder(model);
        ModificationKey key = operation.key();
        model.addFolios(key, folioList);
        model.addSubscriptions(key, subscriptions);
        assertEquals(folioList, added);
        assertTrue(model.isCurrentlySubscribed());
        // persist writes the folio row and the subscription row, read back through the DAOs.
        model.persist();
        assertEquals("Title f1", Folio.getDao().queryForId("f1").getTitle());
        assertEquals(1, Subscription.getDao().countOf());

        // The folio's own key (given to an operation it owns) may remove it from the library.
        ModificationKey folioKey = new KeyHolder(folio).key();
        model.removeFolios(folioKey, folioList);
        // Subscriptions still need the library's key.
        model.removeSubscriptions(key, subscriptions);
        assertEquals(folioList, removed);
        assertNull(model.getFolios().get("f1"));
        assertFalse(model.isCurrentlySubscribed());
        // One true on adding the open subscription, one false on removing it.
        assertEquals(Arrays.asList(true, false), subscribed);

        // Once its operation is done, the key no longer opens the library.
        model.operationComplete(operation);
        assertThrows(IllegalArgumentException.class, () -> model.addFolios(key, folioList));
    }

    @Test
    public void installedFolioReadsItsArticlesFromItsFolderAndKeepsTheirFlags() throws Exception {
        LibraryModel model = get(LibraryModel.class);
        ModificationKey key = new KeyHolder(model).key();
        Folio folio = folio(model, "free1");
        // The volume id is set before getRootFolder is asked for the folio's folder.
        folio.setVolumeId(key, "internal");
        File root = folio.getRootFolder();
        root.mkdirs();
        Files.copy(new File("stubs/server/data/folios/free1/Folio.xml").toPath(), new File(root, "Folio.xml").toPath());
        // Folio.xml is already in place, yet no articles exist until the folio is marked
        // installed.
        assertTrue(folio.getArticles().isEmpty());
        folio.setInstalled(key, true);
        // Installing reads the copied Folio.xml: parts are keyed by article id, in file order.
        assertEquals(Arrays.asList("a1", "a2", "a3"), new ArrayList<>(folio.getPartsMap().keySet()));
        assertEquals("Intervista", folio.getArticles().get(2).getTitle());
        folio.getPartsMap().get("a2").setInstalled(key, true);
        folio.persist();
        Folio.getDao().clearObjectCache();

        Folio read = Folio.getDao().queryForId("free1");
        // The title comes from Folio.xml, not from the descriptor's "Title free1", so installing
        // replaced it.
        assertEquals("Numero Gratuito", read.getTitle());
        assertFalse(read.getPartsMap().get("a1").isInstalled());
        assertTrue(read.getPartsMap().get("a2").isInstalled());
    }
}
